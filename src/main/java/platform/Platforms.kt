/*
 * Exposes one shared PlatformImplementations, a ThrowableCompat, as a static field for Java
 * callers.
 */
package platform

import compat.ThrowableCompat

object Platforms {
    @JvmField
    val implementation: PlatformImplementations = ThrowableCompat()
}
