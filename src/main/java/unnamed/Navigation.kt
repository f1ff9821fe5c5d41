/*
 * Navigation listeners. ActionBarDestinationListener and NavBarDestinationListener keep the action
 * bar title, the up button and the bottom bar's checked item in step with the controller.
 * MainDestinationListener hides the app bar, banner and bottom nav on full-screen destinations,
 * and MainBackCallback decides between popping and finishing. Dialog destinations (FloatingWindow)
 * are skipped so the screen beneath keeps its state.
 */
package unnamed

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.navigation.FloatingWindow
import androidx.navigation.NavController
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.MainActivity
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R
import com.google.android.material.navigation.NavigationBarView
import java.lang.ref.WeakReference

/** The action bar shows the destination's label ({arguments} filled in), and up off the top level. */
class ActionBarDestinationListener(val activity: AppCompatActivity, val config: AppBarConfiguration) : OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        if (destination is FloatingWindow) return
        val bar = activity.supportActionBar ?: return
        @Suppress("DEPRECATION")
        destination.label?.let { bar.title = Regex("\\{(.+?)\\}").replace(it) { m -> arguments?.get(m.groupValues[1]).toString() } }
        // Up shows unless this destination, or any graph containing it, is top level.
        bar.setDisplayHomeAsUpEnabled(destination.hierarchy.none { it.id in config.topLevelDestinations })
    }
}

class ItemSelectedHandler(id: Int, val navController: NavController) : NavigationBarView.OnItemSelectedListener {
    /**
     * Returns whether navigation happened, which decides whether the bar selects the item.
     */
    override fun onNavigationItemSelected(item: MenuItem) = NavigationUI.onNavDestinationSelected(item, navController)
}

class NavBarDestinationListener(val view: WeakReference<NavigationBarView>, val navController: NavController) : OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // Held weakly so the controller does not keep the bar alive. Once the bar is collected,
        // the listener unregisters itself.
        val menu = view.get()?.menu ?: return navController.removeOnDestinationChangedListener(this)
        if (destination is FloatingWindow) return
        // An item is checked when its id matches the destination or any parent graph, so screens
        // inside a tab's nested graph keep that tab checked.
        for (i in 0 until menu.size()) menu.getItem(i).let { item -> if (destination.hierarchy.any { it.id == item.itemId }) item.isChecked = true }
    }
}

/** App bar, banner and bottom nav are hidden on the intro and the preview. */
class MainDestinationListener(val activity: MainActivity) : OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // Evaluated on every change, so leaving the intro or the preview shows the views again.
        val shown = destination.id != R.id.introFragment && destination.id != R.id.previewFragment
        with(activity.binding) {
            appBarLayout.isVisible = shown
            containerBanner.isVisible = shown
            bottomNavigation.isVisible = shown
        }
    }
}

/** Back pops a sub-screen; at the start screen it leaves the app. */
class MainBackCallback(val navController: NavController, val activity: MainActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // No previous entry means only the start destination remains. The callback is enabled from
        // creation, so it takes every back press.
        if (navController.previousBackStackEntry == null) activity.finish() else navController.popBackStack()
    }
}
