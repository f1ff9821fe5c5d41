/*
 * Holds shared helpers for Robolectric tests: start the backend once per JVM, toggle the internet
 * capability of the shadow network, idle the main looper until a condition holds, and launch
 * MainActivity past its intro. The backend's URL is kept in system properties, so every test in
 * the JVM sees the same server.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics

import android.net.ConnectivityManager
import android.os.Looper
import android.net.NetworkCapabilities
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.WallpaperServer

object TestSupport {
    /** Starts the backend once per JVM on a free port; points wallpapers.baseUrl at it. */
    @JvmStatic
    @Synchronized
    fun startBackend(): String {
        // The wallpapers.testBackend property guards the start. The first call starts
        // WallpaperServer on port 0, so the OS picks a free port, and stores the URL. Later calls
        // reuse that URL, and @Synchronized stops two threads from both finding it unset and
        // starting two servers.
        val url = System.getProperty("wallpapers.testBackend")
            ?: "http://127.0.0.1:${WallpaperServer.start(0).address.port}/".also { System.setProperty("wallpapers.testBackend", it) }
        // This is set on every call, so a test that changed wallpapers.baseUrl gets it pointed
        // back at the shared server.
        System.setProperty("wallpapers.baseUrl", url)
        return url
    }

    /** Gives the active network NET_CAPABILITY_INTERNET, or takes it away. */
    @JvmStatic
    fun setOnline(online: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // Each call builds a new capabilities set, so the result doesn't depend on earlier calls.
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The change is keyed to the network that is active now, so it is seen by code that asks
        // for that network's capabilities.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Idles the main looper until [done] holds, for up to 5 s, while background threads post their results. */
    @JvmStatic
    fun until(done: () -> Boolean) {
        // One hundred rounds of idle, check and 50 ms sleep make up the 5 s. done is checked right
        // after each idle, so a result already posted ends the wait without a sleep.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    /** Launches the app past its intro (isFirstTimeLaunch = false), so it starts at Home. */
    @JvmStatic
    fun launchAtHome(): ActivityController<MainActivity> {
        // commit, unlike apply, finishes the write before it returns, so the flag is stored before
        // setup runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit().putBoolean("isFirstTimeLaunch", false).commit()
        // setup drives the activity through create, start, resume and visible. The extra idle then
        // runs whatever those steps posted to the main looper.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { shadowOf(Looper.getMainLooper()).idle() }
    }
}
