/*
 * Fills an emergency-contact screen from one EmergencyContactModel variable. setContact, or
 * setVariable with id 21, stores the model, marks bit 0x1 dirty and schedules a rebind.
 * executeBindings then reads title, call-to-action and banner from the model, derives the action
 * row's visibility and pushes text and image into the views. Bit 0x2 is the bit set by
 * invalidateAll, and both bits are tested together with mask 0x3. Views are located once in the
 * constructor and are not looked up again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.EmergencyContactModel;

public class EmergencyContactBinding3 extends EmergencyContactBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Slots 6 to 15 are found by view id; slots 0 to 5 are not listed here and have their tags
   * cleared after mapping.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(bot.wysa.research.R.id.back_button, 6);
    sViewsWithIds.put(bot.wysa.research.R.id.chip_layout, 7);
    sViewsWithIds.put(bot.wysa.research.R.id.recycler, 8);
    sViewsWithIds.put(bot.wysa.research.R.id.email_copy_layout, 9);
    sViewsWithIds.put(bot.wysa.research.R.id.tvSendEmail, 10);
    sViewsWithIds.put(bot.wysa.research.R.id.switchSendEmail, 11);
    sViewsWithIds.put(bot.wysa.research.R.id.ack_layout, 12);
    sViewsWithIds.put(bot.wysa.research.R.id.checkbox, 13);
    sViewsWithIds.put(bot.wysa.research.R.id.tvAck, 14);
    sViewsWithIds.put(bot.wysa.research.R.id.loader, 15);
  }
  /**
   * The view at slot 3 has no field in the base class, so this class keeps it itself; it shows the
   * banner text.
   */
  private final TextView mboundView3;

  private long mDirtyFlags = -1L;

  public EmergencyContactBinding3(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  /**
   * Every index used here must lie within the 16-entry array built by the public constructor,
   * indices 0 to 15.
   */
  private EmergencyContactBinding3(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.CheckBox) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[5]
        , (com.wang.avi.AVLoadingIndicatorView) bindings[15]
        , (androidx.recyclerview.widget.RecyclerView) bindings[8]
        , (android.widget.Switch) bindings[11]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[1]
        );
    // The tagged views in slots 0 to 5 are already mapped, so their tags are cleared; slot 3 is
    // cleared right after it is cast.
    this.actionsRow.setTag(null);
    this.contentLayout.setTag(null);
    this.iconView.setTag(null);
    this.titleView.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.emailView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Id 21 is the contact variable; any other id returns false so the caller knows nothing was
    // set.
    if (21 == variableId) {
      setContact((EmergencyContactModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setContact(EmergencyContactModel Contact) {
    this.mContact = Contact;
    synchronized(this) {
      // Marks only the contact bit; notifyPropertyChanged(21) then tells observers of this binding
      // that the contact changed, and requestRebind schedules executeBindings.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshots and resets the flags under the lock, so a setContact arriving during this pass
    // sets a fresh bit and causes another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String contactTitle = null;
    int contactCtaVISIBLEGONE = 0;
    java.lang.String emailTitleBannerText = null;
    bot.touchkin.model.EmergencyContactModel.Banner contactBanner = null;
    java.lang.String contactBannerImageUrl = null;
    bot.touchkin.model.EmergencyContactModel contact = this.mContact;
    java.lang.String contactCtaTitle = null;
    bot.touchkin.model.Cta contactCta = null;
    boolean contactCtaNullContactCtaVISIBLEGONE = false;

    // Runs when the contact changed or everything was invalidated. A null contact leaves every
    // read null, so the texts and image are cleared and the action row is hidden.
    if ((dirtyFlags & 0x3L) != 0) {



        if (contact != null) {
          // read contact.title
          contactTitle = contact.getTitle();
          // read contact.cta
          contactCta = contact.getCta();
          // read contact.banner
          contactBanner = contact.getBanner();
        }


        if (contactCta != null) {
          // read contact.cta.title
          contactCtaTitle = contactCta.getTitle();
        }


        // read (contact.cta != null) ? View.VISIBLE : View.GONE
        contactCtaVISIBLEGONE = ((contactCta) != (null)) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        // read contact.cta != null
        contactCtaNullContactCtaVISIBLEGONE = (contactCta != null) ? true : false;
        if((dirtyFlags & 0x3L) != 0) {
          if(contactCtaNullContactCtaVISIBLEGONE) {
              dirtyFlags |= 0x8L;
          }
          else {
              dirtyFlags |= 0x4L;
          }
        }


        if (contactBanner != null) {
          // read contact.banner.text
          emailTitleBannerText = contactBanner.getText();
          // read contact.banner.imageUrl
          contactBannerImageUrl = contactBanner.getImageUrl();
        }
    }

    if ((dirtyFlags & 0x3L) != 0) {

      // Example: a cta titled "Call" makes the action row VISIBLE and puts "Call" in titleView; a
      // null cta makes it GONE. Names and data differ: emailView shows the contact's own title and
      // mboundView3 the banner text.
      this.actionsRow.setVisibility(contactCtaVISIBLEGONE);
      // loadImage receives null when there is no banner.
      app.databinding.image.ImageBindingAdapter.loadImage(this.iconView, contactBannerImageUrl);
      app.databinding.text.TextBindingAdapter.setText(this.titleView, contactCtaTitle);
      app.databinding.text.TextBindingAdapter.setText(this.mboundView3, emailTitleBannerText);
      app.databinding.text.TextBindingAdapter.setText(this.emailView, contactTitle);
    }
  }
}
