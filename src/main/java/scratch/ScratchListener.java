package scratch;

import bot.touchkin.utils.layoututils.scratch.ScratchCardLayout;

/**
 * Events of a ScratchCardLayout: the first touch, the share of the cover scratched away so far
 * (0-100) and the moment the card is fully revealed.
 */
public interface ScratchListener {

    void onScratchStarted();

    void onScratchProgress(ScratchCardLayout scratchCardLayout, int percent);

    void onScratchComplete();
}
