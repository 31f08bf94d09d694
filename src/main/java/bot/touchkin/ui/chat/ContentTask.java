/*
 * First step in showing one bot content item. It shows a typing indicator, hides the keyboard,
 * records its index as the fragment's timerIndex, and posts a ContentShowTask after a typing wait;
 * its priority holds the item's index.
 */
package bot.touchkin.ui.chat;

import bot.touchkin.model.ChatModel;
import bot.touchkin.model.Content;
import bot.touchkin.utils.DeferredTask;
import bot.touchkin.utils.Logger;

class ContentTask extends DeferredTask {
    final BotResponseListener responseListener;
    final ChatModel model;

    ContentTask(BotResponseListener emitter, Content content, boolean isLast, int delay, ChatModel chatModel) {
        super(content, isLast, delay);
        this.responseListener = emitter;
        this.model = chatModel;
    }

    @Override // bot.touchkin.utils.DeferredTask
    public void execute(Object obj, boolean isLast, int delay) {
        showContent((Content) obj, isLast, delay);
    }

    public void showContent(Content content, boolean isLast, int delay) {
        Logger.log(ChatFragment.getLogTag(this.responseListener.outer), "call Run: " + System.currentTimeMillis());
        // The typing indicator is skipped only for the item at index zero right after the user
        // sent a message, and that same case shortens the wait to a tenth of the typing time.
        if (getPriority() != 0 || !this.responseListener.outer.hasSentMessage) {
            this.responseListener.outer.addTypingMessage(content, true);
        }
        ChatFragment.hideKeyboard(this.responseListener.outer);
        this.responseListener.outer.timerIndex = getPriority();
        ChatFragment.getUiHandler(this.responseListener.outer).postDelayed(new ContentShowTask(this, content, isLast, delay), (long) ((getPriority() != 0 || !this.responseListener.outer.hasSentMessage) ? ChatFragment.getTypingTime() : ChatFragment.getTypingTime() / 10));
    }
}
