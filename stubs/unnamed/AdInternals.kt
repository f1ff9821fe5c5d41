// Stand-in for the Google Mobile Ads SDK internals MainActivity names: request data, flags (off), executor, rewarded ads.
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/** Id 5: an empty ad request config. */
class ConfigHolder(id: Int)

class AdRequestData(config: ConfigHolder) : AdRequest() {
    val requestData get() = this
}

/** A load answers "no fill" on the main looper unless a test sets fill; a shown ad is watched and rewards 1. */
class RewardedAdClient(context: Context, adUnitId: String) {
    fun load(requestData: Any, callback: RewardedLoadCallback) = fill.let { filled ->
        Handler(Looper.getMainLooper()).post { if (filled) callback.onAdLoaded(this) else callback.onAdFailedToLoad(LoadAdError.noFill()) }
    }

    fun show(activity: Activity, onUserEarnedReward: (Int) -> Unit) = Handler(Looper.getMainLooper()).post { onUserEarnedReward(1) }

    companion object { @JvmField var fill = false }
}

object AdUtils {
    fun checkMainThread() = check(Looper.myLooper() == Looper.getMainLooper()) { "#008 Must be called on the main UI thread." }
    fun logInfo(message: String) = android.util.Log.i("Ads", message)
}

object AdFlags {
    val backgroundLoadFlag = "rewarded_load_in_background"
    fun initialize(context: Context) {}
}

object BooleanFlags { val backgroundLoading = AtomicBoolean(false) }

object FlagRegistry {
    val instance get() = this
    val reader get() = this
    fun read(flag: Any): Any = false
}

object AdExecutors { val background = Executors.newCachedThreadPool()!! }

/** Id 3: a rewarded load off the main thread. */
class AdLoadTask(val context: Context, val id: String, val request: AdRequestData, val callback: RewardedLoadCallback, type: Int, flag: Boolean) : Runnable {
    override fun run() {
        RewardedAdClient(context, id).load(request.requestData, callback)
    }
}
