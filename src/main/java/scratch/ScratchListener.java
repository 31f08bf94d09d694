package scratch;

import bot.touchkin.utils.layoututils.scratch.ScratchCardLayout;

/**
 * Events of a ScratchCardLayout: the first touch, the share of the card scratched off (percent),
 * and the card fully revealed.
 */
public interface ScratchListener {
    void onScratchStarted();

    void onScratchProgress(ScratchCardLayout scratchCardLayout, int percent);

    void onScratchComplete();
}
