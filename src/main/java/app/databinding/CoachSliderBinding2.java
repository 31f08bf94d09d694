/*
 * Binds a CardsItem.CoachSlider to a slider card by writing its cta string into two text views.
 * setSlider stores the slider, sets bit 0x1 and schedules a pass. invalidateAll sets bit 0x2.
 * executeBindings takes and clears the flags and updates both texts when either bit is present.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.text.TextBindingAdapter;
import bot.touchkin.model.CardsItem;
import bot.wysa.research.R;

public class CoachSliderBinding2 extends CoachSliderBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIds;

  static {
    viewIds = new SparseIntArray();
    // thumbnail_image and text_card are placed by id at slots 3 and 4; the other slots come from
    // binding tags.
    viewIds.put(R.id.thumbnail_image, 3);
    viewIds.put(R.id.text_card, 4);
  }

  private final LinearLayout rootLayout;

  private final TextView ctaText;

  private long dirtyFlags = -1L;

  public CoachSliderBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIds));
  }

  private CoachSliderBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 1, 4 and 3 are passed in CoachSliderBinding's parameter order; slot 2 becomes the
    // private ctaText.
    super(bindingComponent, root, 0, (TextView) bindings[1], (CardView) bindings[4], (ImageView) bindings[3]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.ctaText = (TextView) bindings[2];
    this.ctaText.setTag(null);
    this.text.setTag(null);
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only id 8 is accepted; other ids return false, and a value that is not a CoachSlider throws
    // ClassCastException.
    if (8 == variableId) {
      setSlider((CardsItem.CoachSlider) variable);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Stores into the inherited mCard field, which executeBindings reads.
   */
  public void setSlider(CardsItem.CoachSlider coachSlider) {
    this.mCard = coachSlider;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    String coachSliderCta = null;
    // A null slider leaves the cta null, so both texts are set to null.
    CardsItem.CoachSlider coachSlider = this.mCard;

    if ((dirtyFlags & 0x3L) != 0) {
      if (coachSlider != null) {
        // read coachSlider.cta
        coachSliderCta = coachSlider.getCta();
      }
    }
    // The same cta string goes to ctaText and to the inherited text view.
    if ((dirtyFlags & 0x3L) != 0) {
      TextBindingAdapter.setText(this.ctaText, coachSliderCta);
      TextBindingAdapter.setText(this.text, coachSliderCta);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Bit 0x2 passes the 0x3 test, so a full invalidate rewrites both texts even if no slider has
   * been set.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  /**
   * Nothing observable is tracked, so field callbacks always report no change.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false ;
  }

}
