/*
 * Shows a full-screen dialog where the user types a journal entry, checks that it is not blank,
 * and on save hands the text and the dialog's mode to the host activity through
 * JourneyEditListener; onAttach must bind that listener before any save can reach it.
 */
package bot.touchkin.ui.journey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import bot.wysa.research.R;

/**
 * The mode field is set by the caller before show(); the back button only dismisses.
 */
public class JourneyListEditFragment extends DialogFragment {
    String mode;
    JourneyEditListener listener;

    /**
     * The first argument is the fragment's root view, which holds the edit text; the emptiness
     * test uses trimmed text, but the listener receives the text as typed. When mode is null the
     * toast still shows, but the dialog stays open and nothing is sent.
     */
    private void onSaveClicked(View v, View view) {
        EditText editText = v.findViewById(R.id.journal_edit_text);
        String content = editText.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), "Journal content is empty", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "Journal Saved", Toast.LENGTH_SHORT).show();
            if (mode != null) {
                dismiss();
                submitEntry(editText.getText().toString());
            }
        }
    }

    private void onBackClicked(View v) {
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement JourneyEditListener, or this cast throws when the
        // dialog attaches.
        listener = (JourneyEditListener) context;
    }

    /**
     * Expects a non-null mode; the save path calls it only after checking that. A delete always
     * sends an empty message, and any unrecognised mode returns false without notifying the
     * listener.
     */
    public boolean submitEntry(String message) {
        if (mode.equals("ADD_CARDS")) {
            listener.onCardsChanged(message, mode);
            return true;
        } else if (mode.equals("EDIT_CARDS")) {
            listener.onCardsChanged(message, mode);
            return true;
        } else if (mode.equals("DELETE_CARDS")) {
            listener.onCardsChanged("", "DELETE_CARDS");
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ListDetails);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.forNowsliderDialog;
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Title removal is requested here, before the inflated view becomes the dialog's
            // content, since window features can only be requested before content is set.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.journal_edit_list_fragment, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Window window = getDialog().getWindow();
        if (window != null) {
            // Done after super.onStart(), once the dialog's window is showing, so the dialog fills
            // the screen.
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View saveButton = view.findViewById(R.id.journal_save_btn);
        View backButton = view.findViewById(R.id.journal_back_btn);
        saveButton.setOnClickListener(v -> onSaveClicked(view, v));
        backButton.setOnClickListener(v -> onBackClicked(v));

    }

    public interface JourneyEditListener {
        void onCardsChanged(String m1, String m2);
    }
}
