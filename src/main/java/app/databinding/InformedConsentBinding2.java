/*
 * Binds an informed-consent screen from two variables, an InformedConsentModel and an expanded
 * flag, and drives an included consent_banner binding nested in the footer layout. Setters mark
 * dirty bits (0x4 consent, 0x2 expanded, 0x8 invalidateAll, 0x1 when the included binding reports
 * a change) and request a rebind. executeBindings reads title, footer and banner text from the
 * model, shows or hides the signature input, icon and banner, then forwards the banner model and
 * the expanded flag to the included binding and runs that binding's own pass last. invalidateAll
 * and hasPendingBindings take in the included binding as well as this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class InformedConsentBinding2 extends InformedConsentBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    // The included layout sits inside the view at slot 1, and its binding is placed in slot 8 of
    // the 17-entry array.
    sIncludes = new ViewDataBinding.IncludedLayouts(17);
    sIncludes.setIncludes(1
        , new String[] {"consent_banner"}
        , new int[] {8}
        , new int[] {bot.wysa.research.R.layout.consent_banner});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(bot.wysa.research.R.id.ic_scrollview, 9);
    sViewsWithIds.put(bot.wysa.research.R.id.back_button, 10);
    sViewsWithIds.put(bot.wysa.research.R.id.consentText, 11);
    sViewsWithIds.put(bot.wysa.research.R.id.bottom_half, 12);
    sViewsWithIds.put(bot.wysa.research.R.id.floatingHint, 13);
    sViewsWithIds.put(bot.wysa.research.R.id.signature, 14);
    sViewsWithIds.put(bot.wysa.research.R.id.button_container, 15);
    sViewsWithIds.put(bot.wysa.research.R.id.loader, 16);
  }
  /**
   * The base has no fields for slots 5 and 1, so they are held here; inputContainer gets its
   * visibility set on each pass, while footerLayout only has its tag cleared.
   */
  private final android.widget.LinearLayout inputContainer;
  private final android.widget.LinearLayout footerLayout;

  private long mDirtyFlags = -1L;

  public InformedConsentBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private InformedConsentBinding2(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 reserves observed field 0 for the included banner binding.
    super(bindingComponent, root, 1
        , (android.widget.ImageView) bindings[10]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[15]
        , (ConsentBannerBinding) bindings[8]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[7]
        , (com.google.android.material.textfield.TextInputEditText) bindings[4]
        , (com.google.android.material.textfield.TextInputLayout) bindings[13]
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.ScrollView) bindings[9]
        , (com.wang.avi.AVLoadingIndicatorView) bindings[16]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[14]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.TextView) bindings[2]
        );
    // Registers the included binding as observed field 0, so its property changes arrive in
    // onFieldChange with localFieldId 0.
    setContainedBinding(this.banner);
    this.subtitleView.setTag(null);
    this.inputEdit.setTag(null);
    this.frameLayout.setTag(null);
    this.footerLayout = (android.widget.LinearLayout) bindings[1];
    this.footerLayout.setTag(null);
    this.inputContainer = (android.widget.LinearLayout) bindings[5];
    this.inputContainer.setTag(null);
    this.titleLabel.setTag(null);
    this.iconView.setTag(null);
    this.buttonView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x8L;
    }
    // The included binding is invalidated too, so a full rebind refreshes its views as well.
    banner.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the included binding also counts, so a caller waiting on this binding also
    // waits for the banner's updates.
    if (banner.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Ids 65 and 9 are expanded and consent; a value of the wrong type fails in the cast with
    // ClassCastException.
    if (65 == variableId) {
      setExpanded((Boolean) variable);
    }
    else if (9 == variableId) {
      setConsent((bot.touchkin.model.InformedConsentModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setConsent(bot.touchkin.model.InformedConsentModel Consent) {
    this.consent = Consent;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }
  @Override
  public void setExpanded(Boolean Expanded) {
    this.expanded = Expanded;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(65);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            // Field 0 is the included banner binding registered by setContainedBinding.
            return onFooterChanged((ConsentBannerBinding) object, fieldId);
    }
    return false;
  }
  private boolean onFooterChanged(ConsentBannerBinding Footer, int fieldId) {
      switch (fieldId) {
          // any property of the included banner binding
          case 0: {
              synchronized(this) {
                      // Bit 0x1 is in neither mask used below, 0xc or 0xa, so a banner change
                      // alone updates no view of this binding, though executeBindingsOn at the end
                      // still runs the banner's own pass.
                      mDirtyFlags |= 0x1L;
                  }
              return true;
          }
      }
      return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean expanded = this.expanded;
    java.lang.String subTitle = null;
    bot.touchkin.model.InformedConsentModel.TextInput textInput = null;
    java.lang.String title = null;
    java.lang.String inputHint = null;
    bot.touchkin.model.InformedConsentModel.ConsentFooter footer = null;
    int titleBannerVISIBLEGONE = 0;
    int subTitleGONEVISIBLE = 0;
    int subTitleVISIBLEGONE = 0;
    // This local holds model data, while this.banner is the included binding; both names appear in
    // the code below.
    bot.touchkin.model.InformedConsentModel.ConsentBanner banner = null;
    java.lang.String content = null;
    bot.touchkin.model.InformedConsentModel consent = this.consent;
    java.lang.String titleButton = null;
    java.lang.String sign = null;

    // Mask 0xc: consent changed or full invalidation. A null consent leaves footer, banner and
    // input null, so the signature counts as absent and the input is shown.
    if ((dirtyFlags & 0xcL) != 0) {



        if (consent != null) {
          // read consent.title
          title = consent.getTitle();
          // read consent.consentFooter
          footer = consent.getConsentFooter();
          // read consent.banner
          banner = consent.getConsentBanner();
        }


        // Locals carry other data than their names: subTitle holds the Base64 signature, content
        // the disclaimer, and sign the footer title.
        if (footer != null) {
          // read consent.consentFooter.disclaimer
          content = footer.getDisclaimer();
          // read consent.consentFooter.title
          sign = footer.getTitle();
          // read consent.consentFooter.textInput
          textInput = footer.getTextInput();
          // read consent.consentFooter.signatureBase64
          subTitle = footer.getSignatureBase64();
        }


        if (banner != null) {
          // read consent.banner.text
          titleButton = banner.getText();
        }


        if (textInput != null) {
          // read consent.consentFooter.textInput.placeHolder
          inputHint = textInput.getPlaceHolder();
        }


        // read consent.consentFooter.signatureBase64 != null
        boolean subTitleNotNull = subTitle != null;
        // read TextUtils.isEmpty(consent.banner.text)
        boolean titleButtonTextUtilsIsEmpty = android.text.TextUtils.isEmpty(titleButton);
        if((dirtyFlags & 0xcL) != 0) {
          if(subTitleNotNull) {
              dirtyFlags |= 0x20L;
              dirtyFlags |= 0x80L;
          }
          else {
              dirtyFlags |= 0x10L;
              dirtyFlags |= 0x40L;
          }
        }
        if((dirtyFlags & 0xcL) != 0) {
          if(titleButtonTextUtilsIsEmpty) {
              dirtyFlags |= 0x200L;
          }
          else {
              dirtyFlags |= 0x100L;
          }
        }


        // read (signatureBase64 != null) ? View.GONE : View.VISIBLE
        subTitleGONEVISIBLE = ((subTitleNotNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        // read (signatureBase64 != null) ? View.VISIBLE : View.GONE
        subTitleVISIBLEGONE = ((subTitleNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        // read TextUtils.isEmpty(consent.banner.text) ? View.GONE : View.VISIBLE
        titleBannerVISIBLEGONE = ((titleButtonTextUtilsIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }

    // Example: with a stored signature the input field and its container are GONE and the icon is
    // VISIBLE; without one it is the reverse. An empty or null banner text hides the included
    // banner's whole root.
    if ((dirtyFlags & 0xcL) != 0) {

      this.banner.getRoot().setVisibility(titleBannerVISIBLEGONE);
      this.banner.setBanner(banner);
      app.databinding.text.TextBindingAdapter.setText(this.subtitleView, content);
      this.inputEdit.setHint(inputHint);
      this.inputEdit.setVisibility(subTitleGONEVISIBLE);
      this.inputContainer.setVisibility(subTitleGONEVISIBLE);
      app.databinding.text.TextBindingAdapter.setText(this.titleLabel, sign);
      this.iconView.setVisibility(subTitleVISIBLEGONE);
      // The consent's own title goes to buttonView.
      app.databinding.text.TextBindingAdapter.setText(this.buttonView, title);
    }
    // Mask 0xa: expanded changed or full invalidation; the value is forwarded even when it is
    // null.
    if ((dirtyFlags & 0xaL) != 0) {

      this.banner.setExpanded(expanded);
    }
    // Runs the included binding's pass after its banner and expanded values were pushed, so it
    // shows them in this same pass.
    executeBindingsOn(this.banner);
  }
}
