/*
 * Declares the count, text and title views of an onboarding list item inside a constraint root,
 * plus the enabled flag, onboarding view model and size a generated subclass binds. No setters are
 * declared here, so those fields stay null until a subclass assigns them.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.OnboardingViewModel;

public abstract class OnboardingItemBinding extends ViewDataBinding {
   public final TextView count;
   public final ConstraintLayout rootLayout;
   public final TextView text;
   public final TextView title;
   protected Boolean mEnabled;
   protected OnboardingViewModel mOnBoardingModel;
   protected Integer mSize;

   protected OnboardingItemBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, TextView count, TextView text, TextView title) {
      super(bindingComponent, root, localFieldCount);
      this.count = count;
      this.rootLayout = rootLayout;
      this.text = text;
      this.title = title;
   }
}
