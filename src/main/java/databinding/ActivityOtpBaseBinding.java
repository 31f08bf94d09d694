/*
 * Gives the binding of layout/activity_otp_base a second abstract type name that passes its one
 * fragment container straight to FragmentContainerBinding, so code typed against either name can
 * hold the same instance.
 */
package databinding;

import android.view.View;
import androidx.fragment.app.FragmentContainerView;
import app.databinding.FragmentContainerBinding;

/**
 * Binding of layout/activity_otp_base under the name bot.touchkin's OtpBaseActivity uses. It adds
 * nothing to FragmentContainerBinding, the name the wysa copy of that activity uses, so one Impl
 * serves both.
 */
public abstract class ActivityOtpBaseBinding extends FragmentContainerBinding {
  protected ActivityOtpBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount, fragmentContainer);
  }
}
