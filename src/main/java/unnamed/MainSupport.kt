package unnamed

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.splashscreen.SplashScreen
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.LiveData
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.MainActivity
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model.SettingsResponse
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.*

typealias CompatActivity = AppCompatActivity
typealias BindingUtils = ViewLookup
typealias ObservableData = LiveData<*>

/** The app's prefs ("app_prefs": isFirstTimeLaunch, hasRated); the (id, activity) form installs the splash screen. */
open class AppPreferences(context: Context, private val activity: Activity? = null) {
    constructor(id: Int, activity: Activity) : this(activity, activity)

    val prefs by lazy { context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)!! }

    open fun install() {
        with(SplashScreen) { activity!!.installSplashScreen() }
    }
}

class SplashScreenApi31(activity: Activity) : AppPreferences(11, activity)

class LayoutBinding(
    root: CoordinatorLayout, val appBarLayout: AppBarLayout, val bottomNavigation: BottomNavigationView,
    val containerBanner: LinearLayout, navHostFragment: FragmentContainerView, val toolbar: Toolbar, id: Int
)

object CollectionSizes { fun mapCapacity(n: Int) = if (n < 3) n + 1 else if (n < 1 shl 30) (n / 0.75f + 1f).toInt() else Int.MAX_VALUE }

/** Id 6: the app bar's top-level destinations; id 5: an empty ad request config. */
class ConfigHolder(id: Int, val topLevelDestinations: Set<Int> = emptySet())

object CoroutineBuilders {
    fun launchDefault(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int) =
        AppUtils.launch(scope, context ?: EmptyCoroutineContext, block, mask)
}

object Scopes { fun create(context: CoroutineContext) = CoroutineScope(context) }

object DispatchersHolder { val io get() = Dispatchers.IO }

class MainStartupTask(val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = MobileAds.initialize(activity)
}

/** Id 3: once settings with ad units arrive, consent is gathered. */
class ActivityAction(id: Int, val activity: MainActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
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
        activity.adHelper = null
    }
}

/** Shows a loaded rewarded ad; the reward adds pendingCredits, else the reward amount. */
class RewardedLoadCallback(val activity: MainActivity) {
    fun onAdLoaded(ad: RewardedAdClient) {
        activity.rewardedAd = ad
        activity.progressDialog?.dismiss()
        ad.show(activity) {
            activity.setCredits(activity.getCredits() + (activity.pendingCredits ?: it))
            activity.pendingCredits = null
        }
    }

    fun onAdFailedToLoad(error: LoadAdError) {
        activity.rewardedAd = null
        activity.progressDialog?.dismiss()
    }
}
