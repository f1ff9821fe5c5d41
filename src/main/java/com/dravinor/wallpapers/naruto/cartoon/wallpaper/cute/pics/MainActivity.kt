/*
 * Hosts the app's single-activity navigation shell and its ad and credit helpers. onCreate
 * installs a splash screen, sets up edge-to-edge system bars and binds the layout. It then wires
 * the toolbar and bottom navigation bar to one NavController and picks the intro or home start
 * destination from preferences. After that it starts background startup work, analytics, settings
 * observation and back handling. The credit balance lives in the "wallpaper_prefs" preferences
 * file, where getCredits and setCredits read and write it and onCreate seeds it on first run,
 * while the ad methods read their unit ids from whatever settings value is current at call time.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.viewbinding.ViewBindings

import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model.AdMobSettings
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.lang.ref.WeakReference

import unnamed.ActionBarDestinationListener
import unnamed.ActivityAction
import unnamed.AdExecutors
import unnamed.AdFlags
import unnamed.AdLoadTask
import unnamed.AdRequestData
import unnamed.AdUtils
import unnamed.AppPreferences
import unnamed.BarStyle
import unnamed.BooleanFlags
import unnamed.BottomNavInsetsListener
import unnamed.CollectionSizes
import unnamed.ConfigHolder
import unnamed.ConsentHelper
import unnamed.EdgeToEdgeApi23
import unnamed.EdgeToEdgeApi26
import unnamed.EdgeToEdgeApi28
import unnamed.EdgeToEdgeApi29
import unnamed.EdgeToEdgeApi30
import unnamed.EdgeToEdgeDefaults
import unnamed.EdgeToEdgeImpl
import unnamed.EdgeToEdgeLegacy
import unnamed.FirebaseAppRef
import unnamed.FlagRegistry
import unnamed.InterstitialLoadCallback
import unnamed.ItemSelectedHandler
import unnamed.LayoutBinding
import unnamed.MainBackCallback
import unnamed.MainDestinationListener
import unnamed.MainStartupTask
import unnamed.NavBarDestinationListener
import unnamed.ObserverAdapter
import unnamed.PermissionHelper
import unnamed.RewardedAdClient
import unnamed.RewardedLoadCallback
import unnamed.SettingsRepository
import unnamed.SplashScreenApi31
import unnamed.SplashScreenLegacy
import unnamed.SystemBarDefaults
import unnamed.ToolbarInsetsListener

class MainActivity : AppCompatActivity() {

    /**
     * Set once in onCreate after every required view is found; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: LayoutBinding
    /**
     * Created in onCreate right after setContentView; the start-destination choice and rateApp
     * both read its prefs.
     */
    lateinit var preferenceManager: AppPreferences
    var adHelper: InterstitialAd? = null
    var rewardedAd: RewardedAdClient? = null
    var consentHelper: ConsentHelper? = null
    var pendingCredits: Int? = null
    var progressDialog: ProgressDialog? = null
    var permissionHelper: PermissionHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val sdkInt = Build.VERSION.SDK_INT
        (if (sdkInt >= 31) SplashScreenApi31(this) else SplashScreenLegacy(this)).install()
        super.onCreate(savedInstanceState)

        // Draw behind transparent system bars
        val detectDarkMode = SystemBarDefaults.detectDarkMode
        // Zero scrims for both light and dark leave the status bar fully transparent, while the
        // navigation bar gets the default light and dark scrims.
        val statusBarStyle = BarStyle(0, 0, detectDarkMode)
        val navigationBarStyle = BarStyle(EdgeToEdgeDefaults.lightScrim, EdgeToEdgeDefaults.darkScrim, detectDarkMode)
        val decorView = window.decorView
        // Both darkness flags come from the same detector applied to the same resources, so they
        // always agree.
        val statusBarIsDark = detectDarkMode.invoke(decorView.resources)
        val navigationBarIsDark = detectDarkMode.invoke(decorView.resources)
        // A cached implementation in EdgeToEdgeDefaults is reused; otherwise one is chosen by SDK
        // level, for example SDK 29 picks EdgeToEdgeApi29, and below 23 the legacy one is created
        // and also stored in the cache.
        var edgeToEdge: EdgeToEdgeImpl? = EdgeToEdgeDefaults.impl
        if (edgeToEdge == null) {
            edgeToEdge = if (sdkInt >= 30) {
                EdgeToEdgeApi30()
            } else if (sdkInt >= 29) {
                EdgeToEdgeApi29()
            } else if (sdkInt >= 28) {
                EdgeToEdgeApi28()
            } else if (sdkInt >= 26) {
                EdgeToEdgeApi26()
            } else if (sdkInt >= 23) {
                EdgeToEdgeApi23()
            } else {
                val legacy = EdgeToEdgeLegacy()
                EdgeToEdgeDefaults.impl = legacy
                legacy
            }
        }
        // setUp receives both styles, the window, the decor view and both dark flags; the cutout
        // mode is then applied to the same window.
        edgeToEdge.setUp(statusBarStyle, navigationBarStyle, window, decorView, statusBarIsDark, navigationBarIsDark)
        edgeToEdge.applyCutoutMode(window)

        // Bind the layout; the id of the first missing view is reported
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        // By the time the error at the end is thrown, missingId holds the id of the first lookup
        // that returned null; for example, with no bottomNavigationView in the layout the message
        // reports that view's resource name.
        var missingId = R.id.appBarLayout
        val appBarLayout = ViewBindings.findChildViewById(view, R.id.appBarLayout) as AppBarLayout?
        if (appBarLayout != null) {
            missingId = R.id.bottomNavbarContainer
            // The bottom navbar container is only checked for presence; it is not passed into the
            // binding.
            if ((ViewBindings.findChildViewById(view, R.id.bottomNavbarContainer) as LinearLayout?) != null) {
                missingId = R.id.bottomNavigationView
                val bottomNavigationView = ViewBindings.findChildViewById(view, R.id.bottomNavigationView) as BottomNavigationView?
                if (bottomNavigationView != null) {
                    missingId = R.id.container_banner
                    val bannerContainer = ViewBindings.findChildViewById(view, R.id.container_banner) as LinearLayout?
                    if (bannerContainer != null) {
                        // The root view is cast to CoordinatorLayout, so a layout with a different
                        // root type fails here with ClassCastException rather than with the
                        // missing-view error.
                        val rootLayout = view as CoordinatorLayout
                        missingId = R.id.nav_host_fragment
                        val navHostContainer = ViewBindings.findChildViewById(view, R.id.nav_host_fragment) as FragmentContainerView?
                        if (navHostContainer != null) {
                            val toolbar = ViewBindings.findChildViewById(view, R.id.toolbar) as Toolbar?
                            if (toolbar != null) {
                                binding = LayoutBinding(rootLayout, appBarLayout, bottomNavigationView, bannerContainer, navHostContainer, toolbar, 0)
                                setContentView(rootLayout)
                                preferenceManager = AppPreferences(this)

                                // The cast assumes nav_host_fragment holds a NavHostFragment; the
                                // graph and every destination listener below hang off its
                                // NavController.
                                val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                                val navController = navHostFragment.navController

                                // Use the toolbar as the support action bar
                                setSupportActionBar(binding.toolbar)

                                ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar, ToolbarInsetsListener(25))

                                // Top-level destinations
                                val topLevelIds = arrayOf(
                                    R.id.homeFragment,
                                    R.id.categoriesFragment,
                                    R.id.favoritesFragment,
                                    R.id.settingsFragment
                                )
                                // The four ids are deduplicated in order and copied into a plain
                                // set, which the AppBarConfiguration treats as the top-level
                                // destinations for the action-bar listener.
                                val orderedIds = LinkedHashSet<Int>(CollectionSizes.mapCapacity(topLevelIds.size))
                                for (id in topLevelIds) {
                                    orderedIds.add(id)
                                }
                                val topLevelDestinations = HashSet<Int>()
                                topLevelDestinations.addAll(orderedIds)
                                val appBarConfiguration = AppBarConfiguration(topLevelDestinations)
                                navController.addOnDestinationChangedListener(ActionBarDestinationListener(this, appBarConfiguration))

                                val navigationBar: NavigationBarView = binding.bottomNavigation
                                // Bottom-bar selections go through ItemSelectedHandler to the
                                // NavController, and NavBarDestinationListener reflects
                                // destination changes back onto the bar, holding it only through a
                                // WeakReference so the listener does not keep the view alive.
                                navigationBar.setOnItemSelectedListener(ItemSelectedHandler(12, navController))
                                val navigationBarView = WeakReference(navigationBar)
                                navController.addOnDestinationChangedListener(NavBarDestinationListener(navigationBarView, navController))
                                binding.bottomNavigation.setOnApplyWindowInsetsListener(BottomNavInsetsListener())

                                val navGraph = navController.navInflater.inflate(R.navigation.nav_graph)
                                // isFirstTimeLaunch defaults to true, so a fresh install with no
                                // stored value starts at introFragment, and any launch after the
                                // flag is stored as false starts at homeFragment.
                                val startDestination = if (preferenceManager.prefs.getBoolean("isFirstTimeLaunch", true)) {
                                    R.id.introFragment
                                } else {
                                    R.id.homeFragment
                                }
                                // The start destination is set on the inflated graph before
                                // setGraph, because the controller navigates to the graph's start
                                // destination when the graph is set.
                                navGraph.setStartDestination(startDestination)
                                navController.setGraph(navGraph, null)

                                navController.addOnDestinationChangedListener(MainDestinationListener(this))

                                // Startup work runs on the IO dispatcher in a new scope, with this
                                // activity passed in.
                                CoroutineScope(Dispatchers.IO).launch(block = MainStartupTask(this, null))

                                // Lazily create the shared analytics instance
                                if (EdgeToEdgeImpl.analytics == null) {
                                    synchronized(EdgeToEdgeImpl.analyticsLock) {
                                        if (EdgeToEdgeImpl.analytics == null) {
                                            val firebaseApp = FirebaseAppRef.getInstance()
                                            firebaseApp.checkNotDeleted()
                                            EdgeToEdgeImpl.analytics = FirebaseAnalytics.getInstance(firebaseApp.context)
                                        }
                                    }
                                }

                                val settings = SettingsRepository.provider.getInstance(this).settings
                                // Settings updates are observed with this activity as lifecycle
                                // owner, so delivery follows the activity's lifecycle.
                                settings.observe(this, ObserverAdapter(ActivityAction(3, this), 1))
                                // Registered with this activity as owner, so the callback is
                                // removed when the activity is destroyed.
                                onBackPressedDispatcher.addCallback(this, MainBackCallback(navController, this))
                                // getCredits returns -1 only when no balance was ever stored, so
                                // the first launch seeds 2 credits while a stored 0 stays 0.
                                if (getCredits() == -1) {
                                    setCredits(2)
                                }
                                return
                            }
                            missingId = R.id.toolbar
                        }
                    }
                }
            }
        }
        // Reached from any level of the lookup chain above; getResourceName turns missingId into
        // its full resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a dialog that is still open from outliving the activity's window.
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun getCredits(): Int {
        // Returns -1 as a sentinel when the "credits" key is absent, which onCreate uses to detect
        // the first run.
        return getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE).getInt("credits", -1)
    }

    /**
     * Loads an interstitial ad with the unit id from the current settings, or an empty id if none is set.
     */
    fun showInterstitialAd() {
        val adRequest = AdRequestData(ConfigHolder(5))

        val response = SettingsRepository.provider.getInstance(this).settings.value
        val admobs: AdMobSettings? = response?.admobs
        val intersialId = admobs?.intersialId ?: ""

        // The load is asynchronous; its outcome arrives in InterstitialLoadCallback, which is
        // given this activity.
        InterstitialAd.load(this, intersialId, adRequest, InterstitialLoadCallback(1, this))
    }

    /**
     * Loads a rewarded ad when the current settings provide a rewarded unit id.
     */
    fun showRewardedAd() {
        val adRequest = AdRequestData(ConfigHolder(5))
        val response = SettingsRepository.provider.getInstance(this).settings.value
        // A null settings value, admobs block or rewardedId each ends the method silently, with no
        // load and no callback.
        if (response != null) {
            val admobs = response.admobs
            if (admobs != null) {
                val rewardedId = admobs.rewardedId
                if (rewardedId != null) {
                    val loadCallback = RewardedLoadCallback(this)
                    // The main-thread check and flag initialization both run before either load
                    // path is chosen.
                    AdUtils.checkMainThread()
                    AdFlags.initialize(this)
                    // Load on a background executor when the flags allow it
                    if (BooleanFlags.backgroundLoading.get() as Boolean) {
                        val flag = AdFlags.backgroundLoadFlag
                        if (FlagRegistry.instance.reader.read(flag) as Boolean) {
                            AdExecutors.background.execute(AdLoadTask(this, rewardedId, adRequest, loadCallback, 3, false))
                            // Returning here stops the UI-thread load below from also running once
                            // the background task is queued.
                            return
                        }
                    }
                    AdUtils.logInfo("Loading on UI thread")
                    // The UI-thread path builds a fresh RewardedAdClient for the unit id, and this
                    // instance is not stored in the rewardedAd field.
                    RewardedAdClient(this, rewardedId).load(adRequest.requestData, loadCallback)
                }
            }
        }
    }

    fun setCredits(count: Int) {
        // apply commits to the in-memory preferences at once, so a following getCredits sees the
        // new value even while the disk write is still pending.
        getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE).edit().putInt("credits", count).apply()
    }

    companion object {
        const val INITIAL_MODE = 0

        /**
         * Opens the app's store page through the web link, falling back to the market link, and marks the app as rated.
         */
        @JvmStatic
        fun rateApp(activity: MainActivity) {
            val appPackageName = activity.packageName
            // The market intent is built up front but only started when no activity handles the
            // web link; its flags open it as a new document task that is kept out of history.
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            try {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName"))
                )
            } catch (e: ActivityNotFoundException) {
                // If this intent also finds no handler, the ActivityNotFoundException propagates
                // and hasRated is not written.
                activity.startActivity(marketIntent)
            }
            // hasRated is set to true as soon as either intent's startActivity returns, whichever
            // of the two was used.
            activity.preferenceManager.prefs.edit().putBoolean("hasRated", true).apply()
        }
    }
}
