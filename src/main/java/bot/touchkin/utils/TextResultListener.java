/*
 * Callback extending AckCallback with onResult, which delivers a single string.
 */
package bot.touchkin.utils;

public interface TextResultListener extends AckCallback {
    void onResult(String result);
}
