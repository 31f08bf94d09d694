/*
 * Second step in showing one bot content item. After the typing wait set by ContentTask, it speaks
 * the item when voice chat is on, hides the input containers and shows the item. It then schedules
 * the next item's task from the fragment's timer-task map.
 */
package bot.touchkin.ui.chat;

import bot.touchkin.model.Content;
import bot.touchkin.utils.DeferredTask;

class ContentShowTask extends DeferredTask {
    final ContentTask contentTask;

    ContentShowTask(ContentTask parentTask, Content content, boolean isLast, int delay) {
        super(content, isLast, delay);
        this.contentTask = parentTask;
    }

    @Override // bot.touchkin.utils.DeferredTask
    public void execute(Object obj, boolean isLast, int delay) {
        showContent((Content) obj, isLast, delay);
    }

    public void showContent(Content content, boolean isLast, int delay) {
        if (ChatFragment.isVoiceChatEnabled(this.contentTask.responseListener.outer)) {
            ChatFragment.speakContent(this.contentTask.responseListener.outer, content, isLast);
        }
        ChatFragment chatFragment = this.contentTask.responseListener.outer;
        chatFragment.hasSentMessage = false;
        chatFragment.setViewsVisible(false, ChatFragment.getFreeTextContainer(chatFragment), ChatFragment.getAnswerContainer(this.contentTask.responseListener.outer), ChatFragment.getMicContainer(this.contentTask.responseListener.outer));
        ContentTask task = this.contentTask;
        task.responseListener.outer.showQuestion(delay, isLast, content, task.model);
        // ContentTask set timerIndex to this item's index, so looking up timerIndex + 1 runs the
        // items in index order, each one after the previous item's delay.
        ChatFragment.getUiHandler(this.contentTask.responseListener.outer).postDelayed((Runnable) ChatFragment.getTimerTasks(this.contentTask.responseListener.outer).get(Integer.valueOf(this.contentTask.responseListener.outer.timerIndex + 1)), (long) delay);
    }
}
