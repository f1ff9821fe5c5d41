/*
 * Covers the intro pager with its dots, and the settings screen's two outcomes: backend values or
 * the no-internet card. launch builds a fresh MainActivity and waits for the expected start
 * destination. openSettings starts at home and navigates to settings.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import unnamed.*
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.TestSupport.until

@RunWith(RobolectricTestRunner::class)
class IntroSettingsTest {
    private lateinit var activity: MainActivity

    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)!!
    private fun nav() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    private fun launch(destination: Int) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until { nav().currentDestination?.id == destination }
    }

    private fun openSettings() {
        activity = TestSupport.launchAtHome().get()
        nav().navigate(R.id.settingsFragment)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun introDotsFollowThePagerAndTheLastPageOpensHome() {
        launch(R.id.introFragment)
        val pager = view<ViewPager2>(R.id.viewPager)
        val dots = view<TabLayout>(R.id.dotsIndicator)
        // The sync runs both ways: a page change selects its dot, and a selected dot moves the
        // pager.
        pager.currentItem = 1
        assertEquals(1, dots.selectedTabPosition)
        dots.getTabAt(0)!!.select()
        assertEquals(0, pager.currentItem)
        // From page 0, three clicks pass pages 1 and 2 and then leave the last page for home.
        repeat(3) { view<View>(R.id.btnGetStarted).performClick() }
        until { nav().currentDestination?.id == R.id.homeFragment }
        // No back stack entry below home means the intro can't be returned to, and a new launch
        // then starts at home.
        assertNull(nav().previousBackStackEntry)
        launch(R.id.homeFragment)
    }

    @Test
    fun backendSettingsShowAndACardOpensItsLink() {
        TestSupport.startBackend()
        TestSupport.setOnline(true)
        openSettings()
        val settings = SettingsRepository.getInstance(activity).settings
        until { settings.value != null && view<View>(R.id.settingScrollView).isShown }
        view<View>(R.id.cardPrivacy).performClick()
        // The privacy card opens an activity whose data is exactly the link from the loaded
        // settings.
        assertEquals(settings.value!!.privacyPolicy, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun offlineShowsTheNoInternetCard() {
        val backend = TestSupport.startBackend()
        System.setProperty("wallpapers.baseUrl", "http://127.0.0.1:1/")
        try {
            openSettings()
            until { SettingsRepository.getInstance(activity).error.value != null && view<View>(R.id.layoutNoInternet).isShown }
        } finally {
            // The base URL is restored even if the wait fails, so later tests reach the backend.
            System.setProperty("wallpapers.baseUrl", backend)
        }
        assertFalse(view<View>(R.id.settingScrollView).isShown)
    }
}
