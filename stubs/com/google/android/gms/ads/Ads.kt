// Stand-in for the Google Mobile Ads SDK's public classes (no ad network here).
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}

open class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String) {
    companion object {
        @JvmStatic
        fun noFill() = LoadAdError(3, "No fill.")
    }
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
}
