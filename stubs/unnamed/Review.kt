// Stand-in for the Play in-app review service internals (no Play Store here: the request fails at once).
package unnamed

import android.content.Context
import android.os.Handler
import android.util.Log
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.TaskCompletionSource

class ReviewManagerWrapper(@JvmField val client: ReviewClient)

/** With no Play Store there is no review service to bind, so no connection. */
class ReviewClient(context: Context) {
    @JvmField val packageName: String = context.packageName
    @JvmField val connection: ReviewServiceConnection? = null

    companion object {
        @JvmField val logger = ReviewLogger("PlayCore")
    }
}

class ReviewLogger(@JvmField val tag: String) {
    fun info(format: String, vararg args: Any?) {
        Log.i(tag, format.format(*args))
    }

    companion object {
        @JvmStatic
        fun error(tag: String, format: String, vararg args: Any?) = Log.e(tag, format.format(*args))
    }
}

class ReviewServiceConnection(val handler: Handler)

class ReviewTask {
    private val source = TaskCompletionSource<Any?>()
    fun setException(e: Exception) = source.setException(e)
    fun addOnCompleteListener(listener: OnCompleteListener<Any?>) = source.task.addOnCompleteListener(listener)
}

class ReviewTaskSource {
    @JvmField val task = ReviewTask()
}

class ReviewRequestCallback(client: ReviewClient, source: ReviewTaskSource, errorSource: ReviewTaskSource)

/** Nothing serves the request, so it fails. */
class ReviewServiceRequest(c: ReviewServiceConnection, s: ReviewTaskSource, val errors: ReviewTaskSource, cb: ReviewRequestCallback) : Runnable {
    override fun run() = errors.task.setException(ReviewException(Status(-100, "Review service not bound")))
}

object ReviewErrorCodes {
    @JvmField val messages = hashMapOf(-1 to "The Play Store app is either not installed or not the official version.")
    @JvmField val anchors = hashMapOf(-1 to "PLAY_STORE_NOT_FOUND")
}

class ReviewException(status: Status) : ApiException(status)
