/*
 * Sets up edge-to-edge drawing. BarStyle wraps SystemBarStyle.auto around two scrim colours and a
 * night-mode test. An EdgeToEdgeImpl applies the styles and a per-API cutout mode to the window.
 * Inset listeners keep the toolbar and the bottom nav clear of the bars.
 */
package unnamed

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowInsets
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.google.firebase.analytics.FirebaseAnalytics

object SystemBarDefaults {
    /**
     * True only when the night bits of uiMode say yes; an undefined or "no" setting counts as
     * light.
     */
    val detectDarkMode = { r: Resources -> (r.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES }
}

class BarStyle(lightScrim: Int, darkScrim: Int, detectDarkMode: (Resources) -> Boolean) {
    val style = SystemBarStyle.auto(lightScrim, darkScrim, detectDarkMode)
}

object EdgeToEdgeDefaults {
    val lightScrim = Color.argb(0xe6, 0xff, 0xff, 0xff)
    val darkScrim = Color.argb(0x80, 0x1b, 0x1b, 0x1b)
    /**
     * The chosen implementation, null until something assigns it.
     */
    var impl: EdgeToEdgeImpl? = null
}

/** The companion holds the app's analytics instance. */
interface EdgeToEdgeImpl {
    fun setUp(status: BarStyle, nav: BarStyle, window: Window, view: View, statusDark: Boolean, navDark: Boolean)
    fun applyCutoutMode(window: Window) {}

    companion object {
        /**
         * Volatile, so a value set under analyticsLock is seen by threads that first read it
         * without the lock.
         */
        @Volatile
        var analytics: FirebaseAnalytics? = null
        val analyticsLock = Any()
    }
}

/** androidx.activity's edge-to-edge (it picks its own per-API steps); from API 28 content also fills the cutout. */
open class EdgeToEdgeLegacy(private val api: Int = 0) : EdgeToEdgeImpl {
    override fun setUp(status: BarStyle, nav: BarStyle, window: Window, view: View, statusDark: Boolean, navDark: Boolean) =
        (window.context as ComponentActivity).enableEdgeToEdge(status.style, nav.style)

    // cutout mode 1 = SHORT_EDGES (28), 3 = ALWAYS (30)
    override fun applyCutoutMode(window: Window) {
        // EdgeToEdgeApi29 gets 1 and EdgeToEdgeApi30 gets 3. The 23 and 26 classes, and the
        // default 0, leave the window unchanged.
        if (api >= 28) window.attributes.layoutInDisplayCutoutMode = if (api >= 30) 3 else 1
    }
}

class EdgeToEdgeApi23 : EdgeToEdgeLegacy(23)
class EdgeToEdgeApi26 : EdgeToEdgeLegacy(26)
class EdgeToEdgeApi28 : EdgeToEdgeLegacy(28)
class EdgeToEdgeApi29 : EdgeToEdgeLegacy(29)
class EdgeToEdgeApi30 : EdgeToEdgeLegacy(30)

/** Id 25: the toolbar sits below the status bar. */
class ToolbarInsetsListener(id: Int) : androidx.core.view.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat) =
        insets.also { v.updatePadding(top = it.getInsets(WindowInsetsCompat.Type.statusBars()).top) }
}

/** Drops the bottom nav's own inset padding. */
class BottomNavInsetsListener : View.OnApplyWindowInsetsListener {
    /**
     * Setting a framework listener replaces the view's own inset handling, so zero is applied on
     * every pass.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsets) = insets.also { v.updatePadding(bottom = 0) }
}
