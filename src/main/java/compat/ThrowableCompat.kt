/*
 * Attaches a suppressed exception to a cause. It calls Throwable.addSuppressed directly when the
 * SDK level is KitKat or later, and otherwise hands the work to the PlatformImplementations base.
 * The level is read once by reflection, when SdkVersion is first used.
 */
package compat

import android.os.Build.VERSION_CODES.KITKAT
import java.lang.reflect.Field
import platform.PlatformImplementations

open class ThrowableCompat : PlatformImplementations() {

    private fun isSdkAtLeast(sdk: Int): Boolean {
        // A null level counts as new enough, so where the Build class cannot be read the direct
        // call is taken.
        return SdkVersion.sdkInt == null || SdkVersion.sdkInt!! >= sdk
    }

    // Reads Build.VERSION.SDK_INT by reflection; null when it is unavailable or not positive
    private object SdkVersion {

        val sdkInt: Int?

        init {
            var version: Int?
            try {
                // Reflection avoids a direct link to android.os.Build, and the catch turns any
                // failure, such as a missing class, into null.
                val versionSdkClazz: Class<*> = Class.forName("android.os.Build\$VERSION")
                val sdkIntField: Field = versionSdkClazz.getField("SDK_INT")
                // get(null) reads the static field, and a non-Int result becomes null through the
                // safe cast.
                val result: Any? = sdkIntField.get(null)
                version = (result as? Int)
            } catch (e: Throwable) {
                version = null
            }

            sdkInt = if (version != null && version > 0) {
                version
            } else {
                null
            }
        }
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(KITKAT)) {
            cause.addSuppressed(exception)
            return
        }
        super.addSuppressed(cause, exception)
    }
}
