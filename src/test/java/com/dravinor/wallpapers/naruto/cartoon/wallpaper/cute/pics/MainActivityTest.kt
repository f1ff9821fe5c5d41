/*
 * Exercises MainActivity's own behaviour: the intro on first launch, credits seeded once, and
 * bottom tabs with titles and back handling. It also covers ad no-fill, the reward and rating.
 * launch either starts at home through TestSupport or builds a fresh activity and drains the main
 * looper.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics

import android.os.Looper
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0)
    private fun launch(started: Boolean = true): MainActivity {
        TestSupport.startBackend()
        return if (started) TestSupport.launchAtHome().get() else Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }
    private fun MainActivity.nav() = Navigation.findNavController(this, R.id.nav_host_fragment)
    private fun MainActivity.at() = nav().currentDestination!!.id

    @Test
    fun introFirstThenHomeCreditsSeededOnce() {
        val a = launch(false)
        assertEquals(R.id.introFragment, a.at())
        assertFalse(a.binding.appBarLayout.isShown || a.binding.bottomNavigation.isShown)
        assertEquals(2, a.getCredits())
        a.setCredits(0)
        // Credits start at 2 on first launch and are not reseeded later, so the 0 set here
        // survives the second launch.
        val b = launch()
        assertEquals(R.id.homeFragment, b.at())
        assertTrue(b.binding.appBarLayout.isShown && b.binding.bottomNavigation.isShown)
        assertEquals(0, b.getCredits())
    }

    @Test
    fun tabsTitleAndBack() {
        val a = launch()
        val bar = a.binding.bottomNavigation
        bar.selectedItemId = R.id.categoriesFragment
        assertEquals(R.id.categoriesFragment, a.at())
        a.nav().navigate(R.id.action_nav_categories_to_homeFragment, bundleOf("category_id" to 1, "category_title" to "Sky"))
        assertEquals("Sky", a.supportActionBar!!.title)
        // Two backs return to the home tab with its Home title and selected item. A third back
        // from home finishes the activity.
        repeat(2) { a.onBackPressedDispatcher.onBackPressed() }
        assertEquals("Home", a.supportActionBar!!.title)
        assertTrue(bar.selectedItemId == R.id.homeFragment && !a.isFinishing)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun noFillUnlessFilledRewardAddsCredits() {
        val a = launch()
        TestSupport.until { SettingsRepository.getInstance(a).settings.value != null }
        a.showInterstitialAd()
        a.showRewardedAd()
        idle()
        // With no fill, neither an interstitial nor a rewarded ad is kept.
        assertNull(a.adHelper ?: a.rewardedAd)
        RewardedAdClient.fill = true
        a.showRewardedAd()
        // fill is switched off straight after, so no later load fills. The earned reward raises
        // the seeded 2 credits to 3.
        RewardedAdClient.fill = false
        idle()
        assertEquals(3, a.getCredits())
    }

    @Test
    fun rateAppOpensStoreWritesHasRated() {
        val a = launch()
        MainActivity.rateApp(a)
        assertEquals("http://play.google.com/store/apps/details?id=" + a.packageName, shadowOf(a).nextStartedActivity.dataString)
        // Rating opens the store page for this package and records hasRated in app_prefs.
        assertTrue(prefs.getBoolean("hasRated", false))
    }
}
