/*
 * Dialog for a single message, passed as the Serializable "message_data" argument, offering to
 * copy its text or toggle its star. onActivityCreated binds the message and gives this fragment to
 * the layout as its handler. onOptionClick reads the message from the tapped view's tag and either
 * copies the text or calls starMessage. starMessage posts the id, flips the local starred flag on
 * success and notifies the AckCallback. The listener is notified again in onDestroy with the final
 * starred value, so it may receive two calls for one toggle.
 */
package bot.touchkin.ui.coach;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import api.ApiClient;

import app.databinding.StarredMessageBinding;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.DataItem;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.ClipboardUtils;
import bot.wysa.research.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarredMessageDialog extends DialogFragment {

    StarredMessageBinding binding;
    private AckCallback listener;
    /**
     * Starts from the message's state, flips after a successful post, and is reported on destroy;
     * it stays false when no message was bound.
     */
    private boolean starred;


    public void onOptionClick(View v) {
        DataItem item = (DataItem) v.getTag();
        // The cancel view copies without the null checks that the text view's path applies.
        if (v == binding.cancel || (v == binding.text && item != null && item.getMessage() != null)) {
            trackMenuOption2(TranslationManager.getTranslation(getContext(), "copy_text", R.string.copy_text));

            ClipboardUtils.copyText(getActivity(), item.getMessage(), true);
            Toast.makeText(getActivity(), TranslationManager.getTranslation(getContext(), "text_copied_successfully", R.string.text_copied_successfully), Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
        } else {
            // The star path runs only when the tapped view carries a message tag.
            if ((v == binding.saveHelpful || v == binding.text1) && item != null) {
                trackMenuOption2(TranslationManager.getTranslation(getContext(), "add_to_starred_messages", R.string.add_to_starred_messages));
                starMessage(item);
            }
        }
    }

    private void trackMenuOption2(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("T_BOTTOM_MENU_OPTIONS_CHOSEN", bundle));
    }

    private void starMessage(DataItem message) {
        List<String> ids = new ArrayList<>();
        // A single-id list is posted to the same endpoint the activity uses to unstar several
        // messages.
        ids.add(message.getId());

        binding.loader.setVisibility(View.VISIBLE);
        Call call = ApiClient.getInstance().getCoachService().postStarredMessage(ids);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                binding.loader.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on failure, on success and on an error response alike.
                dismissAllowingStateLoss();
            }

            @Override
            public void onResponse(Call call, Response response) {
                binding.loader.setVisibility(View.GONE);
                if (response.body() != null && response.code() == 200) {
                    // The request toggles the star, so the new state is the opposite of the old one
                    starred = !(message.isStarred());
                    if (listener != null) {
                        listener.onAck(starred);
                    }
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), starred ? TranslationManager.getTranslation(getActivity(), "message_starred_successfully", R.string.message_starred_successfully) : TranslationManager.getTranslation(getActivity(), "message_un_starred_successfully", R.string.message_un_starred_successfully), Toast.LENGTH_SHORT).show();
                } else {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                }
                dismissAllowingStateLoss();
            }
        });
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    public void setListener(AckCallback ack) {
        listener = ack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // The window is adjusted through getDialog(), so the dialog must already exist when this
        // runs.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetTheme);
        // The window animation is taken from the paymentScreen style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.paymentScreen;
        binding = DataBindingUtil.inflate(inflater, R.layout.star_messages_dialog, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            // Sends the final state even if nothing was toggled: the message's initial flag, or
            // false when no message was bound.
            listener.onAck(starred);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The dialog fills the screen, and the transparent background set in onCreateView lets
            // the layout draw its own sheet.
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // With no "message_data", or a null message, dismissAllowingStateLoss() is called and the bindings are left
        // unset.
        if (bundle != null && bundle.containsKey("message_data")) {
            DataItem message = (DataItem) bundle.getSerializable("message_data");
            if (message != null) {
                binding.setHandler(this);
                binding.setDataItem(message);
                // The binding's starred variable receives the night-mode flag, not the message's
                // star state.
                binding.setStarred(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
                starred = message.isStarred();
                // The label offers removal for an already-starred message and addition otherwise.
                binding.text1.setText(message.isStarred() ? TranslationManager.getTranslation(getContext(), "remove_from_starred_messages", R.string.remove_from_starred_messages) :
                        TranslationManager.getTranslation(getContext(), "add_to_starred_messages", R.string.add_to_starred_messages));
            } else
                dismissAllowingStateLoss();

            // Tapping the backdrop view closes the dialog. This listener is attached even when the
            // message itself is null.
            binding.view.setOnClickListener(this::onCloseClick);
        } else {
            dismissAllowingStateLoss();
        }
    }
}
