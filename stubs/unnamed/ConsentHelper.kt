// Stand-in for the app's consent manager over Google's User Messaging Platform: here no consent form is required.
package unnamed

import android.os.Handler
import android.os.Looper

class ConsentHelper private constructor() {
    @Volatile var canRequestAds = false

    fun gatherConsent(activity: android.app.Activity) {
        Handler(Looper.getMainLooper()).post { canRequestAds = true }
    }

    companion object {
        private val instance = ConsentHelper()
        @JvmStatic fun getInstance(context: android.content.Context) = instance
    }
}
