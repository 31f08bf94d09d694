/*
 * Handles a bot reply pushed over the socket. On the UI thread it stops the pending reply trace,
 * re-enables input, drops any retry dialog and earlier scheduled tasks, and parses the reply into
 * a chat model. Each content item is stored, stamped with the question id and wrapped in a
 * ContentTask, keyed by its index in the fragment's timer-task map. Only the first task is started
 * here, through runTimer, and each shown item then posts the next one. A reply with no content
 * goes straight to showQuestion, and a pending finish request closes the host activity instead of
 * showing anything.
 */
package bot.touchkin.ui.chat;

import android.text.TextUtils;

import app.accessibility.AccessibilityHelper;
import bot.touchkin.model.ChatModel;
import bot.touchkin.model.Content;
import bot.touchkin.utils.Logger;

import java.util.List;
import java.util.StringTokenizer;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

class BotResponseListener implements Emitter.Listener {
    final ChatFragment outer;

    BotResponseListener(ChatFragment chatFragment) {
        this.outer = chatFragment;
    }

    private void handleBotResponse(Object[] objArr) {
        // A trace without a PATH attribute is logged as an error but is still stopped.
        if (ChatFragment.getBotMessageTrace(outer) != null) {
            if (TextUtils.isEmpty(ChatFragment.getBotMessageTrace(this.outer).getAttribute("PATH"))) {
                Logger.logError("Bot response trace", "Missing Path in trace");
            }
            ChatFragment.getBotMessageTrace(this.outer).stop();
        }
        ChatFragment.getMessageInput(this.outer).setEnabled(true);
        ChatFragment.setLastSentPayload(this.outer, null);
        // The dialog is dismissed with state loss allowed, and only while it is attached and the
        // fragment still has an activity.
        if (ChatFragment.getRetryDialog(this.outer) != null && ChatFragment.getRetryDialog(this.outer).isAdded() && this.outer.getActivity() != null) {
            ChatFragment.getRetryDialog(this.outer).dismissAllowingStateLoss();
        }
        Logger.log("STARTTIME", "START" + System.currentTimeMillis());
        ChatFragment.getDelayHandler(this.outer).removeCallbacks(null);
        // The map is keyed by item index, so clearing it keeps entries from an earlier reply from
        // being chained after this reply's last item.
        ChatFragment.getTimerTasks(this.outer).clear();
        Logger.log("STARTTIME", "remove call backs " + System.currentTimeMillis());
        Object obj = objArr[0];
        // Only a JSONObject first argument is parsed; anything else gets only the resets above.
        if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;
            ChatModel chatModel = (ChatModel) ChatFragment.getGson(this.outer).fromJson(json.toString(), ChatModel.class);
            ChatFragment.trackEvent(this.outer, "MESSAGE_RECEIVED", chatModel.getQuestionType(), chatModel.getContent().size());
            int i = 0;

            List<Content> contentList = chatModel.getContent();

            for (Content contents : contentList) {
                contents.setQuestionId(chatModel.getQuestionId());
                if(contents.getValue().contains(".gif"))
                    i++;
            }

            // More than two GIFs mark the message as an exercise
            if(i > 2)
                for (Content contents : contentList) {
                    contents.setIsExercise(true);
                }

            AccessibilityHelper helper = AccessibilityHelper.instance;
            // With accessibility on, metadata for all items is cached before any of them is shown.
            if(helper.isAccessibilityEnabled()) {
                helper.cacheMetadata(contentList);
            }

            // The contents and the model are saved before the finish check, so they are kept even
            // when the activity closes.
            ChatFragment.getChatStorage(this.outer).saveContents(contentList);
            ChatFragment.getChatStorage(this.outer).saveLastMessage(chatModel);
            ChatFragment chatFragment = this.outer;
            // A pending finish request is used up here: the flag is reset and the host activity is
            // finished instead of showing the reply.
            if (chatFragment.finishRequested) {
                chatFragment.finishRequested = false;
                ChatFragment.getHostActivity(chatFragment).finish();
                return;
            } else if (contentList.isEmpty()) {
                // An empty reply still reaches showQuestion, with zero delay, marked as last and
                // with no content item.
                this.outer.showQuestion(0, true, null, chatModel);
                return;
            } else {

                // The answer area is resized for this reply and the list is scrolled to its last
                // row before any typing starts.
                int listHeight = this.outer.computeListHeight(chatModel);
                ChatFragment.getChatAdapter(this.outer).updateAnswerContainer(listHeight);
                if (ChatFragment.getMessagesList(this.outer) != null) {
                    ChatFragment.getMessagesList(this.outer).smoothScrollToPosition(ChatFragment.getChatAdapter(this.outer).getItemCount() - 1);
                }
                for (int i2 = 0; i2 < contentList.size(); i2++) {
                    Content content2 = contentList.get(i2);
                    content2.setQuestionId(chatModel.getQuestionId());
                    content2.setFirst(i2 == 0);
                    int size = 1;
                    String value = content2.getValue();
                    try {
                        if (!TextUtils.isEmpty(value)) {
                            // Size counts whitespace-separated words, and stays 1 for an empty
                            // value; 15 or more words triples the typing factor instead of
                            // doubling it.
                            size = new StringTokenizer(value).countTokens();
                        }
                    } catch (Exception e) {
                        Logger.log("EXCEPTION", e.getMessage());
                    }

                    Logger.log(ChatFragment.getLogTag(this.outer), "call: " + System.currentTimeMillis());
                    // This wait is used only to start the first task. It uses the previous item's
                    // duration, or the item's own for index zero, times the typing time times the
                    // factor: a duration of 2 and a factor of 2 give 4 times the typing time.
                    int duration = (contentList.get(i2 != 0 ? i2 - 1 : i2).getDuration() * ChatFragment.getTypingTime()) * (size >= 15 ? 3 : 2);
                    // The delay is the item's own duration in seconds, turned into milliseconds,
                    // plus the typing time times the factor; for example, a duration of 3 and a
                    // 10-word value give 3000 plus twice the typing time.
                    int intValue = (contentList.get(i2).getDuration() * 1000) + (ChatFragment.getTypingTime() * (size >= 15 ? 3 : 2));
                    content2.setIndex(i2);

                    // Extra reading time for accessibility users, based on text length
                    int second = 0;
                    if(helper.isAccessibilityEnabled() && !TextUtils.isEmpty(content2.getValue())){
                        // Adds one second for every 20 characters, so a 50-character value adds
                        // 2500 ms.
                        second = (int) ((((double)content2.getValue().length())/20) * 1000);
                    }
                    int delay = intValue + second;
                    // The priority is the item's index, which ContentTask copies into the
                    // fragment's timerIndex; the boolean marks the final item.
                    ContentTask task2 = new ContentTask(this, contentList.get(i2), i2 == contentList.size() - 1, delay, chatModel);
                    task2.setPriority(i2);
                    ChatFragment.getTimerTasks(this.outer).put(Integer.valueOf(i2), task2);
                    if (i2 == 0) {
                        this.outer.runTimer(duration);
                    }
                }
            }
        }
    }

    @Override 
    public void call(Object... objArr) {
        // Replies that arrive while getActivity() is null are dropped.
        if (this.outer.getActivity() == null) {
            return;
        }
        // Socket callbacks arrive off the UI thread, so handling is posted to it.
        this.outer.getActivity().runOnUiThread(() -> 
            handleBotResponse(objArr));
    }
}
