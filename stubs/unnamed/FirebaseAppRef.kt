// Stand-in for Firebase's FirebaseApp: nothing initialises Firebase here, so the default app has no context.
package unnamed

class FirebaseAppRef private constructor(val context: android.content.Context?) {
    fun checkNotDeleted() {} // the stand-in app is never deleted

    companion object {
        private val default = FirebaseAppRef(null)
        /**
         * Returns an app with a null context, whereas the real FirebaseApp.getInstance throws
         * IllegalStateException when no default app has been initialised.
         */
        @JvmStatic fun getInstance() = default
    }
}
