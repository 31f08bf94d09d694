/*
 * Delayed step of the scratch-card reveal: it fades in the reveal title over 500 ms and the
 * subtitle over 800 ms, reading the activity's binding through its static accessor.
 */
package bot.touchkin.ui.offers;

import android.view.View;

import bot.touchkin.utils.AppUtils;

class ScratchRevealTask implements Runnable {
    final ScratchCardActivity activity;

    ScratchRevealTask(ScratchCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.fadeIn(ScratchCardActivity.getBinding(activity).revealTitle, 500);
        ScratchCardActivity.getBinding(activity).revealTitle.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(ScratchCardActivity.getBinding(activity).revealSubtitle, 800);
        ScratchCardActivity.getBinding(activity).revealSubtitle.setVisibility(View.VISIBLE);
    }
}
