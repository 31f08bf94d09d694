/*
 * Callbacks for a scratch card; each progress step comes with the layout that raised it, as an
 * int.
 */
package scratch;

import bot.touchkin.utils.layoututils.scratch.ScratchCardLayout;

/** Events of a {@link ScratchCardLayout}: the first touch, each progress step, and full reveal. */
public interface ScratchListener {
    void onScratchStarted();

    void onScratchProgress(ScratchCardLayout scratchCardLayout, int progress);

    void onScratchComplete();
}
