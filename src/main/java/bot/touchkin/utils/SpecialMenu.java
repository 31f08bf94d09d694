/*
 * Shows a full-screen transparent dialog that overlays a chat message and lets the user give
 * feedback on it: thumbs up or down, a free-text note, a suggested replacement text, or a reported
 * issue. The message Content and a long-press flag come from the arguments, and the static
 * anchorView gives the screen position at which the message copy is drawn. Like,
 * dislike-with-note, note and edit all end in sendFeedback, which builds a JSON request, writes
 * the editor text into the Content, hands the Content to the target fragment and dismisses. Issue
 * reports go instead to the host activity through IssueListener, with the choices read from remote
 * config JSON.
 */
package bot.touchkin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import bot.touchkin.model.Content;
import bot.touchkin.storage.TranslationManager;
import bot.wysa.research.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ui.styles.AppFlags;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialMenu extends DialogFragment implements View.OnClickListener {
    /**
     * Static and shared by every instance; it must refer to the pressed message view before
     * onCreateView runs, which reads its screen position.
     */
    static View anchorView;
    /**
     * Read from the isLongpress argument; when true, the bottom feedback bar stays hidden.
     */
    boolean longPress;
    /**
     * Holds the choices from the last showIssueReporter call; onIssueChosen reads the tapped item
     * from it by position.
     */
    ArrayAdapter issueAdapter;
    /**
     * Editor of the most recently opened note or edit dialog. hideSoftInput and sendFeedback share
     * it, and opening either dialog replaces it.
     */
    EditText messageEditText;
    ProgressDialog progressDialog;
    LinearLayout bottomLayout;
    private View rootView;
    /**
     * The message under review, deserialized from the data argument; sendFeedback changes it and
     * passes it back.
     */
    private Content content;
    /**
     * The host activity, cast in onAttach; it receives the chosen issues.
     */
    private SpecialMenu.IssueListener listener;

    /**
     * Sets emoji status 1 for a like and 2 for a dislike. A like sends feedback at once, while a
     * dislike sends only after the user saves a non-empty note.
     */
    private void applyThumbFeedback(boolean thumbsUp, ImageView thumbView) {
        thumbView.clearAnimation();
        if (thumbsUp) {
            thumbView.setImageResource(R.drawable.ic_thumb_up_black_24dp);
            content.setEmojiStatus(1);
            sendFeedback(false, "like", null);
        } else {
            thumbView.setImageResource(R.drawable.ic_thumb_down_black_24dp);
            content.setEmojiStatus(2);
            showNoteDialog("dislike", "What didn't work for you?", "Tell menu_tool_selected");
        }
        thumbView.setVisibility(View.VISIBLE);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }

    /**
     * Does nothing until a note or edit dialog has created messageEditText.
     */
    private void hideSoftInput() {
        if (messageEditText != null) {
            InputMethodManager imm = (InputMethodManager) messageEditText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
    }

    /**
     * A missing or malformed issue_reporter config raises a JSONException, which is logged, and no
     * dialog opens.
     */
    private void onReportIssueClicked(View v) {
        try {
            showIssueReporter();
        } catch (JSONException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    /**
     * which is the tapped adapter position, so it maps straight to the issue string at that index;
     * the question id comes from the current Content.
     */
    private void onIssueChosen(DialogInterface dialog, int which) {
        listener.onIssueChosen((String) issueAdapter.getItem(which), content.getQuestionId());
    }

    /**
     * feedback is the label sent with the note (null for a plain note), hint is the dialog message
     * and title is its title. Saving empty text shows a toast, but the dialog still closes, since
     * AlertDialog buttons dismiss by default.
     */
    private void showNoteDialog(String feedback, String hint, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(hint);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.editor, null);
        messageEditText = view.findViewById(R.id.message_sm);
        // Posted, so it runs after d.show() below has attached the editor to a window; before that
        // the editor has no window token.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) messageEditText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(messageEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }
        }, 100);
        builder.setView(view);

        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                String msg = messageEditText.getText().toString();
                if (TextUtils.isEmpty(msg)) {
                    android.widget.Toast.makeText(getContext(), "Please enter some note", android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    sendFeedback(false, feedback, msg);
                    hideSoftInput();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                hideSoftInput();
            }
        });
        AlertDialog d = builder.create();
        d.show();
        // getButton returns the buttons only after show(), so the colors are set last.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            // The hosting context must implement IssueListener; otherwise attaching fails with a
            // ClassCastException that carries the context's description.
            listener = (SpecialMenu.IssueListener) ctx;
        } catch (ClassCastException e) {
            throw new ClassCastException(ctx.toString() + " must implement GetData");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Expects issue_reporter as an object with an issues array of strings; for example
     * {"issues":["A","B"]} gives two single-choice rows. An empty value or a missing array throws
     * a JSONException.
     */
    void showIssueReporter() throws JSONException {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        // dialog icon
        builderSingle.setIcon(R.drawable.ic_report_issue);
        builderSingle.setTitle("Report and issue :-");
        issueAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
        String issues = FirebaseRemoteConfig.getInstance().getString("issue_reporter");
        JSONObject object = new JSONObject(issues);
        JSONArray array = object.getJSONArray("issues");
        for (int i = 0; i < array.length(); i++) {
            issueAdapter.add(array.getString(i));
        }
        builderSingle.setNegativeButton("cancel", (dialog, which) -> dismissDialog(dialog, which));
        builderSingle.setAdapter(issueAdapter, (dialog, which) -> onIssueChosen(dialog, which));
        builderSingle.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before any content is added, so the title bar is removed here,
        // before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The arguments must hold the Content under data; isLongpress is false when absent.
        Bundle bundle = getArguments();
        content = (Content) bundle.getSerializable("data");
        longPress = bundle.getBoolean("isLongpress");
        rootView = inflater.inflate(R.layout.special_menu, container, false);
        rootView.setOnClickListener(this);
        TextView message = rootView.findViewById(R.id.message);

        ImageView imageView = rootView.findViewById(R.id.item_image);
        RelativeLayout scrollView = rootView.findViewById(R.id.image_view_container);
        TextView imageText = rootView.findViewById(R.id.image_text);
        ImageView messageImage = scrollView.findViewById(R.id.message_image);

        Rect position = new Rect();
        anchorView.getGlobalVisibleRect(position);
        View view = rootView.findViewById(R.id.item);
        View bottom = rootView.findViewById(R.id.bottom_sm);
        messageImage.setVisibility(View.GONE);

        // Shows the user's edited text when there is one, and the original value otherwise.
        if (TextUtils.isEmpty(content.getEdited())) {
            message.setText(content.getValue());
        } else {
            message.setText(content.getEdited());
        }


        int[] location = new int[2];
        // Screen coordinates are used because the window fills the screen (see onStart); the
        // bottom bar starts at the same point as the item.
        anchorView.getLocationOnScreen(location);

        // place the menu over the long-pressed message
        view.setX(location[0]);
        view.setY(location[1] - AppUtils.scaleByDensity(25.0F, getContext()));
        bottom.setX(view.getX());
        bottom.setY(view.getY());

        // The check looks at the original value, even when the edited text is the one shown.
        if (content.getValue().contains("http")) {
            Linkify.addLinks(message, Linkify.WEB_URLS);
        }

        rootView.findViewById(R.id.report_issue).setOnClickListener(view7 -> onReportIssueClicked(view7));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns false when an edit is required but the editor is empty, and true otherwise, even if
     * building the JSON fails. With isEditGiven the request holds only edited_text beside the
     * original; otherwise it holds any stored edit, note and feedback label. Both kinds add
     * content_index and question_id. The target fragment receives the updated Content as
     * RESULT_OK, and then the menu dismisses.
     */
    boolean sendFeedback(boolean isEditGiven, String feedBack, String note) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(TranslationManager.getTranslation(getContext(), "please_wait", R.string.please_wait));
        progressDialog.setCancelable(false);
        String editedText = null;
        if (messageEditText != null) {
            editedText = messageEditText.getText().toString();
        }
        if (TextUtils.isEmpty(editedText) && isEditGiven) {
            Toast.makeText(getActivity(), "Please enter something", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            return false;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("original_text", content.getValue());
            if (isEditGiven) {
                request.put("edited_text", editedText);
            } else {
                if (!TextUtils.isEmpty(content.getEdited())) {
                    request.put("edited_text", content.getEdited());
                }
                if (!TextUtils.isEmpty(note)) {
                    request.put("note", note);
                }
                if (!TextUtils.isEmpty(feedBack)) {
                    request.put("feedback", feedBack);
                }
            }
            request.put("content_index", content.getIndex());
            request.put("question_id", content.getQuestionId());

            // Copies the editor's current text into the Content whenever an editor exists,
            // whichever dialog created it.
            if (messageEditText != null) {
                content.setEdited(messageEditText.getText().toString());
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", content);
            intent.putExtras(bundle);
            // Calls the target fragment directly, so setTargetFragment must have been called on
            // this menu.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            dismiss();

        } catch (JSONException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard 100 ms after pausing; hideSoftInput skips the call when no editor
        // exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput();
            }
        }, 100);

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT for both sizes, so the dialog fills the screen and the message
            // copy can be placed at screen coordinates.
            window.setLayout(-1, -1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.like_sm).setOnClickListener(this);
        rootView.findViewById(R.id.dislike_sm).setOnClickListener(this);
        rootView.findViewById(R.id.edit_message_sm).setOnClickListener(this);
        rootView.findViewById(R.id.notes_sm).setOnClickListener(this);
        bottomLayout = rootView.findViewById(R.id.bottom_sm);
        // The feedback bar appears only when feedback is enabled and the menu was not opened by a
        // long press.
        if (!AppFlags.feedbackDisabled && !longPress) {
            ((LinearLayout) rootView.findViewById(R.id.bottom_msg_sm)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside cancels the dialog; a tap on rootView itself also dismisses it through
        // onClick.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // A tap on the background root dismisses; the other ids lead to feedback actions, and the
        // thumb image is looked up inside the tapped view.
        if (rootView == view) {
            SpecialMenu.this.dismiss();
        } else if (R.id.like_sm == view.getId()) {
            applyThumbFeedback(true, view.findViewById(R.id.thumbs_up));
        } else if (R.id.dislike_sm == view.getId()) {
            applyThumbFeedback(false, view.findViewById(R.id.thumbs_down));
        } else if (R.id.edit_message_sm == view.getId()) {
            // The editor is filled with the current edit or the original text, with the cursor at
            // the end. Save calls sendFeedback with isEditGiven, so an empty editor shows a toast
            // and nothing is sent.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Recommendation");
            builder.setMessage("Suggest another response by wysa");
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View eView = inflater.inflate(R.layout.editor, null);
            messageEditText = eView.findViewById(R.id.message_sm);
            if (TextUtils.isEmpty(content.getEdited())) {
                messageEditText.setText(content.getValue());
            } else {
                messageEditText.setText(content.getEdited());
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) messageEditText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(messageEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }
            }, 100);
            messageEditText.setSelection(messageEditText.getText().length());
            builder.setView(eView);
            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    sendFeedback(true, null, null);
                    hideSoftInput();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    hideSoftInput();
                }
            });
            AlertDialog d = builder.create();
            d.show();
            d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (R.id.notes_sm == view.getId()) {
            // A plain note has no feedback label, so the request carries only the note and any
            // stored edit.
            showNoteDialog(null, "Add any remark about this response", "Feedback");
        }
    }

    /**
     * Implemented by the host activity; it receives the chosen issue text and the message's
     * question id.
     */
    public interface IssueListener {
        void onIssueChosen(String issue, String questionId);
    }
}
