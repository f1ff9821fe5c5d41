/*
 * Checks the data layer against TestSupport's backend: HomeViewModel paging, refresh and category
 * filtering. It also checks that an unreachable base URL puts all three loaders into their error
 * state. settle waits until the list reaches a given size with no load running.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.CategoriesViewModel
import unnamed.HomeViewModel
import unnamed.PageState
import unnamed.SettingsRepository
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.TestSupport.until

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @Before
    fun setUp() {
        TestSupport.startBackend()
    }

    private fun HomeViewModel.settle(size: Int) = until { wallpapers.value?.size == size && isLoading.value == false }

    @Test
    fun pagesAppendUntilTheLastAndRefreshReplaces() {
        val vm = HomeViewModel()
        vm.setCategory(0)
        vm.loadWallpapers(false)
        vm.settle(12)
        val first = vm.wallpapers.value
        vm.loadNextPage()
        vm.loadNextPage() // dropped: a page is loading
        vm.settle(24)
        assertEquals(PageState.IDLE, vm.pageState.value)
        vm.loadNextPage()
        vm.settle(36)
        assertEquals(PageState.END, vm.pageState.value)
        // With the base URL unreachable, any request here would end in ERROR, so a state that
        // stays END shows that none was made.
        System.setProperty("wallpapers.baseUrl", "http://127.0.0.1:1/")
        vm.loadNextPage() // at the last page: no request, so no error
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PageState.END, vm.pageState.value)
        TestSupport.startBackend()
        // The backend is started again before the refresh. The refreshed page 1 must equal the
        // first one, which shows that a refresh replaces the list rather than appending.
        vm.loadWallpapers(true)
        vm.settle(12)
        assertEquals(first, vm.wallpapers.value)
    }

    @Test
    fun categoryFilterReturnsOnlyThatCategory() {
        val vm = HomeViewModel()
        vm.setCategory(2)
        vm.loadWallpapers(false)
        vm.settle(12)
        assertTrue(vm.wallpapers.value!!.all { it.categoryId == 2 })
        // Category 2 fits in one page, so the first load already reaches END.
        assertEquals(PageState.END, vm.pageState.value)
    }

    @Test
    fun unreachableBackendSetsTheErrorState() {
        System.setProperty("wallpapers.baseUrl", "http://127.0.0.1:1/")
        val vm = HomeViewModel()
        vm.loadWallpapers(false)
        val cats = CategoriesViewModel()
        cats.loadCategories()
        // A repository for this test's Application is created here and fetches at once, so it
        // fails as well.
        val repo = SettingsRepository.getInstance(RuntimeEnvironment.getApplication())
        until { vm.pageState.value == PageState.ERROR && cats.error.value != null && repo.error.value != null }
    }
}
