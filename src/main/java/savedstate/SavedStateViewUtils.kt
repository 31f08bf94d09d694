package savedstate

import android.view.View
import androidx.savedstate.R
import androidx.savedstate.SavedStateRegistryOwner

object SavedStateViewUtils {
    /**
     * Stores the given [SavedStateRegistryOwner] as a tag on the view.
     *
     * @param view The view associated with this [SavedStateRegistryOwner].
     * @param owner The [SavedStateRegistryOwner] to associate with the `view`.
     */
    @JvmStatic
    fun setViewTreeOwner(view: View, owner: SavedStateRegistryOwner?) {
        // Passing null clears the owner stored under this tag id for the view.
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner)
    }
}
