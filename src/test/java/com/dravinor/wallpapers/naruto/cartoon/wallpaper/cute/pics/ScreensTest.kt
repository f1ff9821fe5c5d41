/*
 * Runs the home and categories screens end to end in a real MainActivity against the test backend,
 * with TestSupport reporting the network online or offline. The tests cover the grid with its
 * full-width row and paging, the offline card with retry and swipe refresh, and copying a link and
 * opening a wallpaper. They also cover opening a category when the interstitial fills, gets no
 * fill, or is left while loading. The ActivityController is kept so a test can recreate the
 * activity.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics

import android.content.ClipboardManager
import android.os.Looper
import androidx.core.view.isVisible
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model.Wallpaper
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.categories.CategoriesFragment
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.home.HomeFragment
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.*
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.TestSupport.until

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private lateinit var c: ActivityController<MainActivity>
    private val a get() = c.get()

    private fun launch(online: Boolean = true): HomeFragment {
        TestSupport.startBackend()
        TestSupport.setOnline(online)
        c = TestSupport.launchAtHome()
        return shown()
    }
    private fun host() = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    /**
     * The main looper is drained first so navigation has settled. The cast to T is unchecked and
     * only fails where the result is used as the wrong type.
     */
    private fun <T> shown(): T = idle().let { host().childFragmentManager.primaryNavigationFragment as T }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Loaded means the real wallpapers adapter has replaced the placeholder and no load is
     * pending.
     */
    private fun HomeFragment.loaded() = until { binding!!.rvWallpapers.adapter === wallpapersAdapter && viewModel.isLoading.value == false }

    @Test
    fun browseBannerRowAndPaging() {
        val home = launch().apply { loaded() }
        val rv = home.binding!!.rvWallpapers
        val grid = rv.layoutManager as GridLayoutManager
        // The adapter holds one item more than the wallpapers.
        assertEquals(home.viewModel.wallpapers.value!!.size + 1, rv.adapter!!.itemCount)
        // The grid has three columns: position 5 is a single cell and position 6 fills the whole
        // row.
        assertEquals(listOf(3, 1, 3), listOf(grid.spanCount, grid.spanSizeLookup.getSpanSize(5), grid.spanSizeLookup.getSpanSize(6)))
        // Each long scroll reaches the end of the list and pulls the next page. Four rounds are
        // enough to reach the last of three pages.
        repeat(4) { rv.scrollBy(0, 9000); home.loaded() }
        assertEquals(PageState.END, home.viewModel.pageState.value)
        assertEquals(37, rv.adapter!!.itemCount) // 36 wallpapers + the banner
    }

    @Test
    fun offlineRetryAndSwipeRefresh() {
        val home = launch(online = false)
        val b = home.binding!!
        // Offline, the list stays hidden behind the no-internet card with the shimmer adapter in
        // place.
        assertTrue(b.layoutNoInternet.isVisible && !b.rvWallpapers.isVisible && b.rvWallpapers.adapter is ShimmerAdapter)
        b.btnRetry.performClick()
        // Retrying while still offline only shows the try-again toast.
        assertEquals(a.getString(R.string.no_inter_try_again), ShadowToast.getTextOfLatestToast())
        TestSupport.setOnline(true)
        b.btnRetry.performClick()
        home.loaded()
        val pageOne = home.viewModel.wallpapers.value!!
        assertTrue(!b.layoutNoInternet.isVisible && b.rvWallpapers.isVisible)
        b.rvWallpapers.scrollBy(0, 9000)
        home.loaded()
        assertTrue(home.viewModel.wallpapers.value!!.size > pageOne.size)
        // SwipeRefreshLayout offers no public way to fire its listener, so the private field is
        // read by reflection and onRefresh is called as a swipe would.
        val swipe = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (swipe.get(b.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh must bring back exactly page one and stop the spinner.
        until { home.viewModel.wallpapers.value == pageOne && !b.swipeRefreshLayout.isRefreshing }
    }

    @Test
    fun copyLinkAndOpenDetail() {
        val home = launch().apply { loaded() }
        val first = home.viewModel.wallpapers.value!![0]
        val cell = home.binding!!.rvWallpapers.findViewHolderForAdapterPosition(0)!!.itemView
        cell.performLongClick()
        val clip = a.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        val label = a.getString(R.string.copy_text)
        // A long press copies the image's full URL under the copy_text label and shows a toast
        // with that same label.
        assertEquals(listOf(label, ApiConfig.imageUrl(first.image), label),
            listOf(clip.description.label, clip.getItemAt(0).text, ShadowToast.getTextOfLatestToast()))
        cell.performClick()
        idle()
        assertEquals(R.id.previewFragment, host().navController.currentDestination!!.id)
        // A tap opens the preview with the tapped wallpaper as its argument.
        assertEquals(first, host().navController.currentBackStackEntry!!.arguments!!.getParcelable<Wallpaper>("wallpaper"))
    }

    @Test
    fun categoriesOpenFilteredHomeOnNoFillOrDismissedAd() {
        launch(online = false)
        a.binding.bottomNavigation.selectedItemId = R.id.categoriesFragment
        val offline = shown<CategoriesFragment>().binding!!
        assertTrue(offline.layoutNoInternet.isVisible)
        TestSupport.setOnline(true)
        offline.btnRetry.performClick()
        // Without fill and with fill, the tap must end on the category's filtered list with the
        // category title, and back returns to categories.
        for (fill in listOf(false, true)) {
            val cats = shown<CategoriesFragment>()
            until { cats.categoriesAdapter.itemCount == 3 && !cats.binding!!.layoutNoInternet.isVisible }
            val category = cats.viewModel.categories.value!![1]
            // fill decides whether the next interstitial load fills. It is reset right after the
            // click so later loads get no fill.
            InterstitialAd.fill = fill
            cats.binding!!.rvCategories.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            InterstitialAd.fill = false
            until { host().navController.currentDestination!!.id == R.id.categoryWallpapersFragment }
            val home = shown<HomeFragment>().apply { loaded() }
            assertEquals(category.title, a.supportActionBar!!.title)
            assertTrue(home.viewModel.wallpapers.value!!.all { it.categoryId == category.id })
            a.onBackPressedDispatcher.onBackPressed()
        }
    }

    @Test
    fun categoriesLoadOneAdAtATimeAndOpenNothingOnceLeft() {
        launch()
        a.binding.bottomNavigation.selectedItemId = R.id.categoriesFragment
        val cats = shown<CategoriesFragment>()
        until { cats.categoriesAdapter.itemCount == 3 }
        InterstitialAd.fill = true
        // Two taps while the first ad loads open a single screen, for the category tapped last.
        for (i in listOf(0, 2)) cats.binding!!.rvCategories.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        InterstitialAd.fill = false
        until { host().navController.currentDestination!!.id == R.id.categoryWallpapersFragment }
        idle()
        assertEquals(cats.viewModel.categories.value!![2].title, a.supportActionBar!!.title)
        a.onBackPressedDispatcher.onBackPressed()
        // Left while the ad loads: for another tab (no fill), then by a rotation (fill).
        for (fill in listOf(false, true)) {
            val left = shown<CategoriesFragment>()
            until { left.categoriesAdapter.itemCount == 3 }
            InterstitialAd.fill = fill
            left.binding!!.rvCategories.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            InterstitialAd.fill = false
            // Leaving while the ad loads, through another tab or a recreate, must open nothing:
            // the destination stays where the user went.
            if (fill) c.recreate() else a.binding.bottomNavigation.selectedItemId = R.id.homeFragment
            host().childFragmentManager.executePendingTransactions()
            idle()
            assertEquals(if (fill) R.id.categoriesFragment else R.id.homeFragment, host().navController.currentDestination!!.id)
            a.binding.bottomNavigation.selectedItemId = R.id.categoriesFragment
        }
    }
}
