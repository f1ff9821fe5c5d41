/*
 * Starts the local backend, marks the network as online, builds MainActivity, waits about two
 * seconds, and then prints what the first screen shows: the navigation destination, the toolbar
 * title and every visible text. It also writes a PNG of the window when the native graphics mode
 * is on. The backend and the network state are both set before MainActivity is built, so they are
 * already in place when the activity starts.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start command (`mvn -B -Pstart test`), not a test: it starts the backend stand-in on a free
 * local port, launches MainActivity under Robolectric, the app's host, and shows the first screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val baseUrl = TestSupport.startBackend()
        TestSupport.setOnline(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each of the twenty rounds sleeps 100 ms and then idles the main looper, which gives
        // background loads about 2 s to post their results. Unlike TestSupport.until, there is no
        // condition, so the screen is reported as it stands once that time is up.
        repeat(20) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }

        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val root = activity.window.decorView
        println("backend: $baseUrl")
        // Prints the destination's label if it has one, otherwise its resource entry name, and
        // prints null if the nav controller has no destination yet.
        println("destination: " + navHost.navController.currentDestination?.let { it.label ?: activity.resources.getResourceEntryName(it.id) })
        // isShown is false when the app bar or any ancestor isn't visible, so a title set on a
        // hidden toolbar is not reported.
        println("toolbar title: ${if (activity.binding.appBarLayout.isShown) activity.supportActionBar?.title else "(toolbar hidden)"}")
        println("visible texts: " + texts(root).joinToString(" | "))

        // Only Robolectric's NATIVE graphics mode renders real pixels, so a drawn bitmap would be
        // blank in any other mode.
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            // With the configured 360×640 dp screen at xhdpi's density of 2, a full-window decor
            // view is 720×1280 px.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screen.png")
            // PNG is lossless, so Android ignores the quality of 100. use closes the stream even
            // if compress throws.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: ${file.absolutePath}")
        } else {
            println("screen: no PNG, Robolectric's native graphics don't run on ${System.getProperty("os.arch")}")
        }
    }

    /**
     * Walks the tree depth-first in child order. A view that isn't shown drops its whole subtree,
     * and blank TextViews are skipped. For example, a shown layout holding a TextView "Home" and a
     * GONE TextView "Error" gives ["Home"].
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
