/*
 * Callback interface with a single no-argument method, onComplete2, for implementers.
 */
package bot.touchkin.utils;

public interface CompletionListener {
    void onComplete2();
}
