package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.WallpaperServer

object TestSupport {
    /** Starts the backend once per JVM on a free port; points wallpapers.baseUrl at it. */
    @JvmStatic
    @Synchronized
    fun startBackend(): String {
        val url = System.getProperty("wallpapers.testBackend")
            ?: "http://127.0.0.1:${WallpaperServer.start(0).address.port}/".also { System.setProperty("wallpapers.testBackend", it) }
        System.setProperty("wallpapers.baseUrl", url)
        return url
    }

    /** Gives the active network NET_CAPABILITY_INTERNET, or takes it away. */
    @JvmStatic
    fun setOnline(online: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }
}
