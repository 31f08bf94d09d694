/*
 * Binds a CardsItem to a card row. The item's title and subtitle fill two text views, its selected
 * state shows or hides the left image, and its background supplies a gradient for the container
 * and an image URL for the right image. Setters store values and, for the item only, mark a dirty
 * bit under the object lock and schedule a pass. executeBindings takes and clears the bits, then
 * writes the views when bit 0x2 (item changed) or 0x8 (invalidate all) is set.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.text.TextBindingAdapter;
import bot.touchkin.model.CardsItem;
import bot.wysa.research.R;
import app.databinding.image.ImageBindingAdapter;

import java.util.List;

public class CardItemBinding4 extends CardsItemBinding2 {
  /**
   * No included layouts, so mapBindings receives null for them.
   */
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIds;

  static {
    // Views listed here are placed by id rather than by binding tag; extra_space_view goes to slot
    // 6.
    viewIds = new SparseIntArray();
    viewIds.put(R.id.extra_space_view, 6);
  }

  /**
   * Outer layout found at slot 0, held here so its tag can be cleared.
   */
  private final LinearLayout rootLayout3;

  /**
   * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x8 before
   * any pass runs.
   */
  private long dirtyFlags = -1L;

  public CardItemBinding4(DataBindingComponent bindingComponent, View root) {
    // mapBindings scans the inflated tree into a 7-slot array, putting tagged views at their tag
    // index and the id-mapped view at slot 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIds));
  }

  private CardItemBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are cast and passed in the order CardsItemBinding2's constructor expects; the view
    // found by id at slot 6 is cast to TextView.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (TextView) bindings[6], (ImageView) bindings[5], (ImageView) bindings[2], (TextView) bindings[3], (TextView) bindings[4]);
    // Clears the binding tags that mapBindings read, now that each view is held in a field.
    this.rootLayout.setTag(null);
    this.leftImage.setTag(null);
    this.rightImage.setTag(null);
    this.rootLayout3 = (LinearLayout) bindings[0];
    this.rootLayout3.setTag(null);
    this.subtitleText.setTag(null);
    this.footerText.setTag(null);
    // Attaches this binding to the root view so it can be found from that view later.
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  /**
   * Routes by numeric id: 56 to position, 7 to item, 26 to selected. Any other id returns false so
   * the caller knows the variable was not taken. A value of the wrong type throws
   * ClassCastException.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (56 == variableId) {
      setPosition((Integer) variable);
    }
    else if (7 == variableId) {
      setItem((CardsItem) variable);
    }
    else if (26 == variableId) {
      setSelected((Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Only an item change triggers a rebind. It sets bit 0x2 under the lock, notifies listeners of
   * property 7 and schedules a pass.
   */
  public void setItem(CardsItem item) {
    this.cardsItem = item;
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  /**
   * Stores the value only; unlike setItem, it marks nothing dirty and schedules no pass.
   */
  public void setSelected(Boolean selected) {
    this.booleanValue = selected;
  }

  /**
   * Same as setSelected: stores the value without marking anything dirty.
   */
  public void setPosition(Integer position) {
    this.integerValue = position;
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the flags in one locked step, so a setter that runs during the pass sets
    // bits for the next pass instead of losing them.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    String cardsItemTitle = null;
    boolean cardsItemIsSelected = false;
    CardsItem.Background cardsItemBackground = null;
    String cardsItemSubtitle = null;
    // Reads the field once so every value below comes from the same item even if setItem runs
    // meanwhile.
    CardsItem cardsItem = this.cardsItem;
    String cardsItemBackgroundImageUrl = null;
    int leftImageVisibility = 0;
    CardsItem.GradientColor cardsItemBackgroundGradient = null;
    boolean cardsItemSubtitleIsEmpty = false;
    int footerTextVisibility = 0;
    List<String> cardsItemBackgroundGradientColors = null;

    // 0xa is 0x2 | 0x8. With a null item every read is skipped, so both texts get null, the left
    // image is GONE, and the footer text is GONE because TextUtils.isEmpty(null) is true.
    if ((dirtyFlags & 0xaL) != 0) {
      if (cardsItem != null) {
        // read cardsItem.title
        cardsItemTitle = cardsItem.getTitle();
        // read cardsItem.isSelected
        cardsItemIsSelected = cardsItem.isSelected();
        // read cardsItem.background
        cardsItemBackground = cardsItem.getBackground();
        // read cardsItem.subtitle
        cardsItemSubtitle = cardsItem.getSubtitle();
      }

      if ((dirtyFlags & 0xaL) != 0) {
        if (cardsItemIsSelected) {
          dirtyFlags |= 0x80L;
        }
        else {
          dirtyFlags |= 0x40L;
        }
      }
      // read cardsItem.isSelected ? View.VISIBLE : View.GONE
      leftImageVisibility = ((cardsItemIsSelected) ? (View.VISIBLE) : (View.GONE));
      // read TextUtils.isEmpty(cardsItem.subtitle)
      cardsItemSubtitleIsEmpty = TextUtils.isEmpty(cardsItemSubtitle);

      if ((dirtyFlags & 0xaL) != 0) {
        if (cardsItemSubtitleIsEmpty) {
          dirtyFlags |= 0x20L;
        }
        else {
          dirtyFlags |= 0x10L;
        }
      }

      // A null background leaves both the image URL and the gradient null, so the image and
      // gradient adapters receive null.
      if (cardsItemBackground != null) {
        // read cardsItem.background.imageUrl
        cardsItemBackgroundImageUrl = cardsItemBackground.getImageUrl();
        // read cardsItem.background.gradient
        cardsItemBackgroundGradient = cardsItemBackground.getGradient();
      }

      // read TextUtils.isEmpty(cardsItem.subtitle) ? View.GONE : View.VISIBLE
      footerTextVisibility = ((cardsItemSubtitleIsEmpty) ? (View.GONE) : (View.VISIBLE));

      // Colors are read only when the background has a gradient; otherwise the container gets a
      // null color list.
      if (cardsItemBackgroundGradient != null) {
        // read cardsItem.background.gradient.colors
        cardsItemBackgroundGradientColors = cardsItemBackgroundGradient.getColors();
      }
    }
    // All six view writes happen together. The item title goes to subtitleText and the item
    // subtitle to footerText.
    if ((dirtyFlags & 0xaL) != 0) {
      ImageBindingAdapter.setGradientColors(this.rootLayout, cardsItemBackgroundGradientColors);
      this.leftImage.setVisibility(leftImageVisibility);
      ImageBindingAdapter.loadImage(this.rightImage, cardsItemBackgroundImageUrl);
      TextBindingAdapter.setText(this.subtitleText, cardsItemTitle);
      TextBindingAdapter.setText(this.footerText, cardsItemSubtitle);
      this.footerText.setVisibility(footerTextVisibility);
    }
  }

  /**
   * True while any bit is set, which includes the moment right after construction.
   */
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
   * Replaces the flags instead of OR-ing into them; 0x8 alone passes the 0xa test, so every view
   * is rewritten on the next pass.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  /**
   * No observable fields are tracked (local field count 0), so a field callback always reports no
   * change.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false ;
  }

}
