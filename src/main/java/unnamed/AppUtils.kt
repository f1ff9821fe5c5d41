/*
 * Gives Java callers one-call access to Kotlin helpers: ContextCompat colours and coroutine
 * launch.
 */
package unnamed

import android.content.Context
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** Small helpers the Java screens call: a colour from resources, and launch with default start. */
object AppUtils {
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    /** `mask` marks the defaulted arguments of the call site; only `start` is ever defaulted. */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(context, block = block)
}
