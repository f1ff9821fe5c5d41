// Stand-in for Firebase Analytics: one instance per process; nothing is sent.
package com.google.firebase.analytics

class FirebaseAnalytics private constructor() {
    companion object {
        private val instance = FirebaseAnalytics()
        /**
         * The context is ignored, and unlike the real SDK, nothing is ever sent.
         */
        @JvmStatic fun getInstance(context: android.content.Context?) = instance
    }
}
