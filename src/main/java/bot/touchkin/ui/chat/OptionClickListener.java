/*
 * Handles a tap on a chat answer option. Taps within one second of the last one are ignored;
 * otherwise the option and its question model are read from the view's tags. For a server_down
 * question the option only chooses how to reconnect. Otherwise, when online, it echoes the option
 * as a user message and hides the answer inputs, then either posts the option's payload to the
 * question's target URL or passes the option to the fragment's local action handler. Long-text
 * options without a payload send the collected speech text instead, and taps made while offline
 * only show a translated disconnect toast.
 */
package bot.touchkin.ui.chat;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import bot.touchkin.model.ChatModel;
import bot.touchkin.model.Content;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkChecker;
import bot.wysa.research.R;

import org.json.JSONObject;

class OptionClickListener implements View.OnClickListener {
    final ChatFragment outer;

    OptionClickListener(ChatFragment chatFragment) {
        this.outer = chatFragment;
    }

    /**
     * Runs when sendTrigger reports back, and applies the same option action that the local branch
     * uses.
     */
    private void handleOptionResult(ChatModel chatModel, Content content, ChatModel.Option option, View view, Boolean bool) {
        ChatFragment.handleOptionAction(this.outer, chatModel, content, option, view);
    }

    @Override
    public void onClick(View view) {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes; a tap 800
        // ms after the last one is dropped.
        if (SystemClock.elapsedRealtime() - ChatFragment.getLastMessageTime(this.outer) < 1000) {
            return;
        }
        ChatFragment.setLastMessageTime(this.outer, SystemClock.elapsedRealtime());
        ChatModel chatModel = (ChatModel) view.getTag(R.string.object);
        ChatModel.Option option = (ChatModel.Option) view.getTag(R.string.messageAction);
        ChatFragment.trackEvent(this.outer, "MESSAGE_SENT", chatModel.getQuestionType(), option.getContent().length());
        Content content = new Content();
        // Only these question types copy the option's type and value into the echoed message; for
        // any other type the content stays empty.
        if (chatModel.getQuestionType().matches("text|image|combo|long_text|server_down")) {
            content.setType(option.getType());
            content.setValue(option.getContent());
        }
        if (chatModel.getQuestionType().equalsIgnoreCase("server_down")) {
            String action = option.getAction();
            action.hashCode();
            // close_app reconnects with true, while restart_socket and every other action
            // reconnect with false.
            if (!action.equals("restart_socket")) {
                if (!action.equals("close_app")) {
                    ChatFragment.reconnect(this.outer, false);
                } else {
                    ChatFragment.reconnect(this.outer, true);
                }
            } else {
                ChatFragment.reconnect(this.outer, false);
            }
        } else if (NetworkChecker.isNetworkConnected(this.outer.getActivity())) {
            try {
                // The payload is parsed before any view changes, so a bad payload leaves the screen as it was.
                boolean sendsTrigger = option.getAction() == null || !option.getAction().matches("open_dass|sign_up|time_picker|date_picker|date_time_picker");
                // A long-text option without a payload sends the speech text instead, so no JSON
                // payload is built for it.
                boolean dictation = chatModel.getQuestionType().equalsIgnoreCase("long_text") && option.getPayload() == null;
                JSONObject payload = sendsTrigger && !dictation ? new JSONObject(option.getPayload()) : null;
                ChatFragment.getChatAdapter(this.outer).notifyItemChanged(ChatFragment.getMessages(this.outer).size() - 1);
                // Picker actions add no echo message here.
                if (option.getAction() == null || !option.getAction().matches("time_picker|date_picker|date_time_picker")) {
                    this.outer.addMessage(content, true);
                }
                ChatFragment chatFragment = this.outer;
                chatFragment.setViewsVisibility(false, false, ChatFragment.getAnswerContainer(chatFragment), ChatFragment.getFreeTextContainer(this.outer), ChatFragment.getMicContainer(this.outer));
                if (chatModel.getQuestionType().equalsIgnoreCase("long_text")) {
                    if (ChatFragment.getSendButton(this.outer) != null) {
                        ChatFragment.getSendButton(this.outer).setImageResource(R.drawable.ic_send_24dp);
                    }
                    if (option.getPayload() == null) {
                        if (ChatFragment.getSpeechBuilder(this.outer) != null) {
                            ChatFragment chatFragment2 = this.outer;
                            // The speech builder's text is sent as free text and then cleared, and
                            // the method returns before any trigger is sent.
                            ChatFragment.sendTextToServer(chatFragment2, ChatFragment.getSpeechBuilder(chatFragment2).toString());
                        }
                        ChatFragment.setSpeechBuilder(this.outer, null);
                        return;
                    }
                }
                // These actions are handled locally. Any other action, or none, posts the payload
                // to the question's target URL. A null or malformed payload throws at the top of the
                // try, before any view changes, and is only logged.
                if (option.getAction() == null || !option.getAction().matches("open_dass|sign_up|time_picker|date_picker|date_time_picker")) {
                    // The trace is named after the option type in upper case, and
                    // BotResponseListener stops it when the reply arrives.
                    ChatFragment.startBotMessageTrace(this.outer, chatModel.getTargetUrl(), "BUTTON_" + option.getType().toUpperCase());
                    this.outer.sendTrigger(chatModel.getTargetUrl(), payload, true, result -> handleOptionResult(chatModel, content, option, view, (Boolean) result));
                } else {
                    ChatFragment.handleOptionAction(this.outer, chatModel, content, option, view);
                }
            } catch (Exception exception) {
                // Any exception here is only logged; the tap time stays recorded, so further taps
                // within the next second are still ignored.
                Logger.log("EXCEPTION", exception.getMessage());
            }
        } else {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.outer.getActivity(), TranslationManager.getTranslation(this.outer.getActivity(), "disconnect", R.string.disconnect), 0).show();
        }
    }
}
