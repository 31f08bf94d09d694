package functions

import platform.Platforms

/**
 * Adds [exception] to the suppressed exceptions of this throwable, unless both are the same instance.
 */
public fun Throwable.addSuppressedException(exception: Throwable) {
    // Skipping the same instance keeps a throwable from listing itself as suppressed.
    if (this !== exception) {
        Platforms.implementation.addSuppressed(this, exception)
    }
}
