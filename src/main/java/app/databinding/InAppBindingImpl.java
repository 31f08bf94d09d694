/*
 * Binds an in-app message model to a title view, a primary button and two link texts. setModel
 * stores the model, marks dirty bit 1 and requests a rebind. executeBindings then takes and clears
 * the flags under the lock, reads the description, title, style colours and first two links, and
 * writes them in one pass. HTML in the description and title is rendered as styled text, and a
 * missing colour falls back to the view's current text colour.
 */
package app.databinding;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

import app.databinding.text.TextBindingAdapter;

import inapp.wysa.InAppModel;

import java.util.List;

public class InAppBindingImpl extends InAppModelBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   private long dirtyFlags;
   private final LinearLayout rootLayout;

   static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      // Slots 5 to 7 are layout views found by id. Slot 0 is the root, and slots 1 to 4 are the
      // bound text views, which have no id entry here.
      sViewsWithIds.put(R.id.outer_layout, 5);
      sViewsWithIds.put(R.id.hyperlink_container, 6);
      sViewsWithIds.put(R.id.buttonContainer, 7);
   }

   public InAppBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
   }

   private InAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Four TextViews, from slots 2, 1, 3 and 4, are matched to superclass fields purely by their
      // position in this call.
      super(bindingComponent, root, 0, (LinearLayout) bindings[7], (TextView) bindings[2], (LinearLayout) bindings[6], (View) bindings[5], (TextView) bindings[1], (TextView) bindings[3], (TextView) bindings[4]);
      this.dirtyFlags = -1L;
      this.titleView.setTag((Object) null);
      this.rootLayout = (LinearLayout) bindings[0];
      this.rootLayout.setTag((Object) null);
      this.primaryButtonView.setTag((Object) null);
      this.firstLink.setTag((Object) null);
      this.secondLink.setTag((Object) null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   protected void executeBindings() {
      long dirty;
      synchronized (this) {
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      InAppModel model = super.inAppModel;
      // Bit 1 marks a new model and bit 2 a full refresh from invalidateAll. Either one re-derives
      // every value below.
      long changed = dirty & 3L;
      // This default 0 is never written to a view, because the writes below run only under the
      // same changed test that computes the real colours.
      int subtitleColor = 0;
      CharSequence descriptionText = null;
      Spanned titleText;
      int titleColor;
      String tertiaryText;
      CharSequence secondaryText;
      if (changed != 0L) {
         InAppModel.Style style;
         String description;
         List<InAppModel.Links> links;
         String title;
         // A null model leaves every field null, so the views receive null text and the colour
         // fallbacks below.
         if (model != null) {
            style = model.getStyle();
            description = model.getDescription();
            links = model.getLinks();
            title = model.getTitle();
         } else {
            title = null;
            style = null;
            description = null;
            links = null;
         }

         String subtitleColorValue;
         String titleColorValue;
         if (style != null) {
            subtitleColorValue = style.getSubtitleColor();
            titleColorValue = style.getTitleColor();
         } else {
            titleColorValue = null;
            subtitleColorValue = null;
         }

         // Html.fromHtml turns markup into a Spanned, so tags in the model text show as styling
         // rather than as literal characters.
         descriptionText = description != null ? Html.fromHtml(description) : null;
         titleText = title != null ? Html.fromHtml(title) : null;
         InAppModel.Links secondLink;
         InAppModel.Links firstLink;
         // A missing entry leaves its link text empty. Link 0 feeds the secondary button and link
         // 1 the tertiary.
         if (links != null) {
            secondLink = links.size() > 1 ? links.get(1) : null;
            firstLink = links.isEmpty() ? null : links.get(0);
         } else {
            firstLink = null;
            secondLink = null;
         }

         // Color.parseColor accepts forms such as "#FF0000", giving 0xFFFF0000, and throws
         // IllegalArgumentException on text it cannot parse. A null colour keeps the target view's
         // current text colour.
         subtitleColor = subtitleColorValue != null ? Color.parseColor(subtitleColorValue) : this.titleView.getCurrentTextColor();
         titleColor = titleColorValue != null ? Color.parseColor(titleColorValue) : this.primaryButtonView.getCurrentTextColor();
         if (secondLink != null) {
            tertiaryText = secondLink.getText();
         } else {
            tertiaryText = null;
         }

         if (firstLink != null) {
            secondaryText = firstLink.getText();
         } else {
            secondaryText = null;
         }
      } else {
         titleText = null;
         secondaryText = null;
         tertiaryText = null;
         titleColor = 0;
      }

      // The description goes to the title view in the subtitle colour, and the model title goes to
      // the primary button in the title colour.
      if (changed != 0L) {
         TextBindingAdapter.setText(this.titleView, descriptionText);
         this.titleView.setTextColor(subtitleColor);
         TextBindingAdapter.setText(this.primaryButtonView, titleText);
         this.primaryButtonView.setTextColor(titleColor);
         TextBindingAdapter.setText(this.firstLink, secondaryText);
         TextBindingAdapter.setText(this.secondLink, tertiaryText);
      }

   }

   public boolean hasPendingBindings() {
      synchronized (this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   public boolean setVariable(int variableId, Object variable) {
      boolean handled;
      // Only variable id 41 is accepted and routed to setModel. Any other id returns false.
      if (41 == variableId) {
         this.setModel((InAppModel) variable);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   public void setModel(InAppModel model) {
      this.inAppModel = model;
      synchronized (this) {
         this.dirtyFlags |= 1L;
      }

      this.notifyPropertyChanged(41);
      super.requestRebind();
   }

   /**
    * Replaces the flags with bit 2 alone, which still passes the mask of 3 and forces a full bind
    * on the next pass.
    */
   public void invalidateAll() {
      synchronized (this) {
         this.dirtyFlags = 2L;
      }

      this.requestRebind();
   }
}
