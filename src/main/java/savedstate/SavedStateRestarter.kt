/*
 * Wraps a SavedStateRegistry for one owner: create builds it, performRestore attaches it to the
 * owner's lifecycle if that has not happened yet and then restores, and performSave passes
 * straight through. Calls must come in that order, with attach done while the owner is INITIALIZED
 * and restore done before it reaches STARTED. The file-wide suppression lets this package call
 * library members that would otherwise be invisible to it, such as Recreator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Attaches a [SavedStateRegistry] to the lifecycle of its owner and forwards
 * restore and save calls to it.
 */
class SavedStateRestarter private constructor(private val owner: SavedStateRegistryOwner) {
    val controller = SavedStateRegistry()

    /**
     * Becomes true once performAttach finishes, so performRestore attaches only when no attach has
     * happened yet.
     */
    private var restored = false

    fun performAttach() {
        val lifecycle = owner.lifecycle
        // Attaching is only allowed while the owner's lifecycle is still INITIALIZED; any later
        // state throws.
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED) {
            throw IllegalStateException("Restarter must be created only during owner's " +
                    "initialization stage")
        }

        // Recreator is added as an observer before the registry attaches to the same lifecycle.
        lifecycle.addObserver(Recreator(owner))
        controller.performAttach(lifecycle)

        restored = true
    }

    /**
     * @param bundle saved state bundle
     */
    fun performRestore(bundle: Bundle?) {
        if (!restored) {
            performAttach()
        }
        val lifecycle = owner.lifecycle
        // Restore is rejected once the owner is STARTED or RESUMED; CREATED and INITIALIZED are
        // accepted.
        if (lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            throw IllegalStateException("performRestore cannot be called when owner is " + lifecycle.currentState)
        }
        controller.performRestore(bundle)
    }

    /**
     * @param outBundle bundle to save to
     */
    fun performSave(outBundle: Bundle) {
        controller.performSave(outBundle)
    }

    companion object {
        /**
         * JvmStatic lets Java callers write SavedStateRestarter.create(owner).
         */
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): SavedStateRestarter {
            return SavedStateRestarter(owner)
        }
    }
}
