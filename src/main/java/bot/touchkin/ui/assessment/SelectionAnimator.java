/*
 * Builds a pulse that scales the target view to 110% and back on both axes at the same time.
 */
package bot.touchkin.ui.assessment;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * Pulse played on the option picked in a quiz question. QuizActivity sets the duration, repeat
 * mode and interpolator through YoYo.
 */
class SelectionAnimator extends BaseViewAnimator {
    final QuizActivity quizActivity;

    SelectionAnimator(QuizActivity quizActivity) {
        this.quizActivity = quizActivity;
    }

    @Override
    public void prepare(View target) {
        // prepare only builds the two animators, and the base class runs them with the settings
        // the caller gave. Example: a view 100 px wide grows to 110 px and returns to 100 px.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1, 1.1f, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 1, 1.1f, 1)
        );
    }
}
