/*
 * Declares the views of a privacy and terms screen, including accept and decline buttons, a
 * progress bar, a terms list and a toolbar, plus three bindable variables: the hosting activity,
 * the PrivacyTermsModel and a PrivacyFaqAdapter named presenter. The three setters are abstract,
 * so storing the values and applying them to views falls to a concrete subclass. Views are final
 * and set once in the constructor, which lists them in layout order rather than field order.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PrivacyFaqAdapter;
import bot.touchkin.model.PrivacyTermsModel;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;

public abstract class PrivacyAndTermsBinding extends ViewDataBinding {
  protected PrivacyAndTermsActivity activity;

  protected PrivacyTermsModel privacyTerms;

  /**
   * Typed as an adapter though named presenter; it is set through setPresenter.
   */
  protected PrivacyFaqAdapter presenter;

  public final Button acceptButton;

  public final Button declineButton;

  public final View divider;

  public final TextView footerText;

  public final ImageView logoImage;

  public final Toolbar toolbar;

  public final ImageView closeImage;

  public final ProgressBar progressBar;

  public final RecyclerView termsList;

  public final LinearLayout buttonContainer;

  public final TextView subtitleText;

  public final TextView titleText;

  protected PrivacyAndTermsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView subtitleText, LinearLayout buttonContainer, ImageView logoImage,
      ImageView closeImage, Button acceptButton, ProgressBar progressBar, RecyclerView termsList,
      Toolbar toolbar, TextView footerText, View divider, Button declineButton) {
    // The base must be built first; _localFieldCount sizes its table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.buttonContainer = buttonContainer;
    this.logoImage = logoImage;
    this.closeImage = closeImage;
    this.acceptButton = acceptButton;
    this.progressBar = progressBar;
    this.termsList = termsList;
    this.toolbar = toolbar;
    this.footerText = footerText;
    this.divider = divider;
    this.declineButton = declineButton;
  }

  public abstract void setActivity(PrivacyAndTermsActivity activity);

  public abstract void setPrivacyTerms(PrivacyTermsModel privacyTerms);

  public abstract void setPresenter(PrivacyFaqAdapter presenter);
}
