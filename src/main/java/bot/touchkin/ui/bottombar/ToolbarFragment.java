/*
 * A fragment whose whole view is the chat action bar layout, inflated into the given container.
 */
package bot.touchkin.ui.bottombar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import bot.wysa.research.R;

public class ToolbarFragment extends Fragment {

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passing false leaves attaching the view to the fragment framework, which adds it to the
        // container itself.
        return layoutInflater.inflate(R.layout.chat_action_bar, viewGroup, false);
    }
}
