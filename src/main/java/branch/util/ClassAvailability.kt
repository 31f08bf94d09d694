package branch.util

import io.branch.referral.BranchLogger

/**
 * Attempts to load the supplied className, returning true if it succeeds.
 */
fun isClassAvailable(className: String): Boolean {
    // Class.forName also runs the class's static initializer. Only ClassNotFoundException yields
    // false; other errors propagate.
    return try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        BranchLogger.d("Could not find $className. If expected, import the dependency into your app.")
        false
    }
}
