/*
 * Drives the wallpaper detail screen inside the real activity. open reaches it from home or
 * favorites with a Wallpaper argument and waits for its progress bar to hide. One test shares,
 * downloads, applies and goes back. The other favorites an image, reopens it from the favorites
 * list and removes it.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics

import android.app.WallpaperManager.*
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model.Wallpaper
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.detail.WallpaperDetailFragment as Detail
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.favorites.FavoritesFragment as Favorites
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.TestSupport.until

@RunWith(RobolectricTestRunner::class)
class DetailFavoritesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: NavHostFragment
    private val shown get() = host.childFragmentManager.primaryNavigationFragment

    /**
     * Glide keeps a process-wide instance, so it is torn down after each test.
     */
    @After fun tearDown() = com.bumptech.glide.Glide.tearDown()

    private fun toast(text: String) = until { ShadowToast.getTextOfLatestToast() == text }

    private fun open(dest: Int, image: String): Detail {
        TestSupport.startBackend()
        host = TestSupport.launchAtHome().get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(dest)
        host.navController.navigate(R.id.action_globalHomeFragment_to_previewFragment, bundleOf("wallpaper" to Wallpaper(1, image, "Locked")))
        until { (shown as? Detail)?.binding?.progressBar?.isShown == false }
        return shown as Detail
    }

    @Test
    fun detailSharesDownloadsAppliesAndGoesBack() = with(open(R.id.homeFragment, "5.png").binding) {
        assertTrue(ivPremiumBadge.isShown)
        btnShare.performClick()
        // The chooser wraps the send intent, so the shared text is read from its EXTRA_INTENT. It
        // is the backend's base URL followed by the image's storage path.
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(TestSupport.startBackend() + "storage/5.png", send.getStringExtra(Intent.EXTRA_TEXT))
        btnDownload.performClick()
        toast("Wallpaper downloaded successfully")
        // The first insert the content resolver recorded must carry the image/jpeg type.
        assertEquals("image/jpeg", shadowOf(app.contentResolver).insertStatements[0].contentValues["mime_type"])
        // The first apply dialog is cancelled and the second picks both screens. So one success
        // toast is expected, and bitmaps for both the lock and the home screen.
        for (id in intArrayOf(R.id.btnCancel, R.id.btnBoth)) {
            btnApply.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
        }
        toast("Wallpaper applied successfully")
        for (flag in intArrayOf(FLAG_LOCK, FLAG_SYSTEM)) assertNotNull(shadowOf(getInstance(app)).getBitmap(flag))
        btnBack.performClick()
        assertEquals(R.id.homeFragment, host.navController.currentDestination!!.id)
    }

    @Test
    fun heartAddsToFavoritesWhichOpenAndRemove() {
        var f = open(R.id.favoritesFragment, "no.png")
        f.binding.btnDownload.performClick()
        // This image is expected not to load, so downloading before it has loaded only shows a
        // toast.
        toast("Wallpaper not loaded yet")
        f.binding.btnFavorite.performClick()
        assertEquals(R.drawable.ic_favorite, shadowOf(f.binding.btnFavorite.drawable).createdFromResId)
        f.binding.btnBack.performClick()
        // Back on favorites, one item must appear. A Wallpaper built from the image alone then
        // opens as a favorite again, without the premium badge.
        until { (shown as? Favorites)?.wallpaperAdapter?.itemCount == 1 }
        (shown as Favorites).wallpaperAdapter.clickListener(Wallpaper(image = "no.png"))
        until { (shown as? Detail)?.isFavorite == true }
        f = shown as Detail
        assertFalse(f.binding.ivPremiumBadge.isShown)
        f.binding.btnFavorite.performClick()
        assertEquals(R.drawable.ic_favorite_border, shadowOf(f.binding.btnFavorite.drawable).createdFromResId)
        f.binding.btnBack.performClick()
        // Removing the last favorite leaves the favorites screen on its empty state.
        until { (shown as? Favorites)?.binding?.emptyStateContainer?.isShown == true }
    }
}
