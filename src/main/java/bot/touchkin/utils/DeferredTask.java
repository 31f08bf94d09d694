/*
 * A Runnable that passes its stored message id, retry flag and layout to execute, but only while
 * enabled is true. runNow and cancel both clear the flag, so a copy already posted elsewhere does
 * nothing when it later runs.
 */
package bot.touchkin.utils;

public abstract class DeferredTask implements Runnable {
    /**
     * Defaults to 0; the shown code only stores and returns it.
     */
    int priority = 0;
    private Object messageId;
    private boolean showRetry ;
    int layout;
    public  boolean enabled = true;
    public int getPriority() {

        return priority;
    }

    public void runNow(){
        run();
        enabled = false;
    }

    /**
     * Disables the task, for a copy that is already queued on a Handler.
     */
    public void cancel() {
        enabled = false;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public abstract void execute(Object messageId, boolean showRetry, int layout);

    public DeferredTask(Object messageId, boolean showRetry, int layout) {
        this.messageId = messageId;
        this.showRetry = showRetry;
        this.layout = layout;
    }

    @Override
    public void run() {
        if(enabled)
        execute(messageId,showRetry,layout);
    }
}
