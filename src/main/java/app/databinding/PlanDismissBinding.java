/*
 * Binds a PlanDetailsModel.DismissModel to a dismiss screen. The title goes into one text view,
 * and the subtitle is parsed as HTML into another. setDismissModel sets bit 0x1 and schedules a
 * pass, and invalidateAll sets bit 0x2. executeBindings takes and clears the flags and, when
 * either bit is set, reads the model and writes both texts. The image, guideline and two action
 * views are placed by id and handed to DismissBinding.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.text.TextBindingAdapter;
import bot.touchkin.model.PlanDetailsModel;
import bot.wysa.research.R;

public class PlanDismissBinding extends DismissBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIds;

  static {
    viewIds = new SparseIntArray();
    // These four views are placed by id at slots 3 to 6; slots 1 and 2 come from binding tags.
    viewIds.put(R.id.dismiss_image, 3);
    viewIds.put(R.id.guideline, 4);
    viewIds.put(R.id.make_payment, 5);
    viewIds.put(R.id.close_screen, 6);
  }

  /**
   * Root layout at slot 0, held so its tag can be cleared.
   */
  private final RelativeLayout rootLayout;

  private final TextView subtitleText;

  private final TextView titleText2;

  private long dirtyFlags = -1L;

  public PlanDismissBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIds));
  }

  private PlanDismissBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed in DismissBinding's parameter order; slots 1 and 2 stay private here as the
    // two bound texts.
    super(bindingComponent, root, 0, (TextView) bindings[6], (ImageView) bindings[3], (Guideline) bindings[4], (TextView) bindings[5]);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleText2 = (TextView) bindings[1];
    this.titleText2.setTag(null);
    this.subtitleText = (TextView) bindings[2];
    this.subtitleText.setTag(null);
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only id 41 is accepted; other ids return false.
    if (41 == variableId) {
      setDismissModel((PlanDetailsModel.DismissModel) variable);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Overrides the DismissBinding setter and stores into its mDismiss field.
   */
  @Override
  public void setDismissModel(PlanDetailsModel.DismissModel dismissModel) {
    this.mDismiss = dismissModel;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(41);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    String dismissModelTitle = null;
    String dismissModelSubtitle = null;
    Spanned titleTextAndroidTextHtmlFromHtmlDismissModelSubtitleInt0 = null;
    // Read once, so the title and the subtitle come from the same model.
    PlanDetailsModel.DismissModel dismissModel = this.mDismiss;

    // A null model leaves the title and subtitle null. The subtitle goes through Html.fromHtml so
    // that markup such as bold tags becomes styled spans.
    if ((dirtyFlags & 0x3L) != 0) {
      if (dismissModel != null) {
        // read dismissModel.title
        dismissModelTitle = dismissModel.getTitle();
        // read dismissModel.subtitle
        dismissModelSubtitle = dismissModel.getSubtitle();
      }

      // read Html.fromHtml(dismissModel.subtitle)
      titleTextAndroidTextHtmlFromHtmlDismissModelSubtitleInt0 = Html.fromHtml(dismissModelSubtitle);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // The title is set as plain text, while the subtitle is set as the parsed Spanned.
      TextBindingAdapter.setText(this.titleText2, dismissModelTitle);
      TextBindingAdapter.setText(this.subtitleText, titleTextAndroidTextHtmlFromHtmlDismissModelSubtitleInt0);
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
   * Bit 0x2 passes the 0x3 test, so a full invalidate rewrites both texts.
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
