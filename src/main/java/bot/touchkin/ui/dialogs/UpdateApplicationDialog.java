/*
 * A full-screen dialog with a transparent background that asks for an app update. Its update
 * button passes the activity to ActivityHelper.openStore, and its close button dismisses the
 * dialog. The show overload adds the fragment to a transaction the caller supplies, commits it,
 * and returns the commit id, which it also keeps in resultCode.
 */
package bot.touchkin.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import bot.touchkin.utils.ActivityHelper;
import bot.wysa.research.R;

/*
 * DialogFragment displays the update application dialog.
 *
 * The dialog asks the user to update the application.
 * */
public class UpdateApplicationDialog extends DialogFragment {

    // id returned by the transaction commit
    private int resultCode;

    TextView titleView, secondTitleView;
    private View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be dropped before the dialog's content is set, so this runs
        // first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = inflater.inflate(R.layout.update_application_dialog, container, false);
        titleView = rootView.findViewById(R.id.title_update_app);
        secondTitleView = rootView.findViewById(R.id.title_update_app);


        rootView.findViewById(R.id.update_app_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the store is opened here; this listener leaves the dialog showing.
                ActivityHelper.openStore(getActivity());
            }
        });


        rootView.findViewById(R.id.close_update_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Fills the screen in both directions; this is skipped when the dialog has no window.
        if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // The transaction is committed inside this method, so the caller must not commit it again,
        // since a second commit throws IllegalStateException.
        transaction.add(this, tag);
        resultCode = transaction.commit();
        return resultCode;
    }
}
