/*
 * Holds the fragment container and loading indicator of a screen that hosts a fragment while
 * showing a loader; the constructor only stores the two views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.wang.avi.AVLoadingIndicatorView;

public abstract class FragmentLoaderBinding extends ViewDataBinding {
  public final FragmentContainerView fragmentContainer;

  public final AVLoadingIndicatorView loadingIndicator;

  protected FragmentLoaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView fragmentContainer, AVLoadingIndicatorView loadingIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
    this.loadingIndicator = loadingIndicator;
  }
}
