/*
 * Gives YoYo a pulse that scales the target to 105% and back on both axes at once; CardsAdapter2
 * plays it as its 500 ms tap animation.
 */
package app.adapters;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.attention.PulseAnimator;

class ScalePulseAnimator extends PulseAnimator {

    final CardsAdapter2 adapter;
 
    ScalePulseAnimator(CardsAdapter2 cardsAdapter2) {
        super();
        adapter = cardsAdapter2;
    }

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleY", 1, 1.05f, 1),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 1.05f, 1)
        );
    }
}
