// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a load answers "no fill" on the main looper unless a test sets fill.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

/** A shown ad is closed by the user at once. */
class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Shows nothing, whereas the real ad stays on screen until the user closes it.
     */
    fun show(activity: Activity) {
        val callback = fullScreenContentCallback ?: return
        Handler(Looper.getMainLooper()).post { callback.onAdDismissedFullScreenContent() }
    }

    companion object {
        @JvmField var fill = false

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            val filled = fill
            Handler(Looper.getMainLooper()).post {
                if (filled) callback.onAdLoaded(InterstitialAd()) else callback.onAdFailedToLoad(LoadAdError.noFill())
            }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
