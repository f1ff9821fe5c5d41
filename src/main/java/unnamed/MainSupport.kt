/*
 * Helpers for the main activity: preferences, splash install, ads SDK startup, and callbacks that
 * keep loaded ads on the activity. ActivityAction starts consent gathering once, when settings
 * with ad units arrive. The interstitial and rewarded callbacks store the ad and show it at once,
 * and the rewarded one adds credits.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.splashscreen.SplashScreen
import androidx.fragment.app.FragmentContainerView
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.MainActivity
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model.SettingsResponse
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.*

/** The app's prefs ("app_prefs": isFirstTimeLaunch, hasRated). */
open class AppPreferences(context: Context) {
    // The file is opened on first access, not when the object is built.
    val prefs by lazy { context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)!! }
}

open class SplashScreenLegacy(private val activity: Activity) {
    fun install() {
        // Must run in the activity's onCreate before super.onCreate, as the splash library
        // expects.
        with(SplashScreen) { activity.installSplashScreen() }
    }
}

class SplashScreenApi31(activity: Activity) : SplashScreenLegacy(activity)

class LayoutBinding(
    root: CoordinatorLayout, val appBarLayout: AppBarLayout, val bottomNavigation: BottomNavigationView,
    val containerBanner: LinearLayout, navHostFragment: FragmentContainerView, val toolbar: Toolbar, id: Int
)

/**
 * Sizes a hash map for n entries under the default load factor of 0.75: 2 gives 3, 6 gives 9, and
 * from 2^30 on the result is Int.MAX_VALUE.
 */
object CollectionSizes { fun mapCapacity(n: Int) = if (n < 3) n + 1 else if (n < 1 shl 30) (n / 0.75f + 1f).toInt() else Int.MAX_VALUE }

class MainStartupTask(val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * Starts SDK initialization and returns; the SDK finishes it asynchronously.
     */
    override suspend fun invoke(scope: CoroutineScope) = MobileAds.initialize(activity)
}

/** Id 3: once settings with ad units arrive, consent is gathered. */
class ActivityAction(id: Int, val activity: MainActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A null value, settings without ad units, or an existing helper all skip this, so consent
        // is gathered at most once per activity.
        if ((value as SettingsResponse?)?.admobs != null && activity.consentHelper == null)
            activity.consentHelper = ConsentHelper.getInstance(activity).also { it.gatherConsent(activity) }
    }
}

class PermissionHelper

class InterstitialLoadCallback(id: Int, val activity: MainActivity) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        activity.adHelper = ad
        ad.show(activity)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // A failed load clears the stored ad so an earlier one does not linger.
        activity.adHelper = null
    }
}

/** Shows a loaded rewarded ad; the reward adds pendingCredits, else the reward amount. */
class RewardedLoadCallback(val activity: MainActivity) {
    fun onAdLoaded(ad: RewardedAdClient) {
        activity.rewardedAd = ad
        activity.progressDialog?.dismiss()
        ad.show(activity) {
            // With 10 credits, pendingCredits of 5 and a reward of 1, the total becomes 15;
            // without pendingCredits it becomes 11. Clearing pendingCredits afterwards makes it
            // count once.
            activity.setCredits(activity.getCredits() + (activity.pendingCredits ?: it))
            activity.pendingCredits = null
        }
    }

    fun onAdFailedToLoad(error: LoadAdError) {
        activity.rewardedAd = null
        // The progress dialog closes on failure too, so the wait ends either way.
        activity.progressDialog?.dismiss()
    }
}
