/*
 * Binds one step: its icon, its text rendered as HTML, and an optional call-to-action. setSteps
 * stores the step, sets 0x1 and requests a rebind, invalidateAll sets 0x4, and setExpanded only
 * stores its value. When 0x1 or 0x4 is set, executeBindings reads the step. Its underline flag
 * picks plain or underlined text, and whether it has a CTA decides the visibility applied to
 * rootLayout.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.Cta;
import bot.touchkin.model.DataItem;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.text.TextBindingAdapter;

public class StepItemBinding extends StepsItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There is no id table, so every view, the root included, is found through the layout's
     * binding tags.
     */
    private static final SparseIntArray sViewIds = null;

    private long dirtyFlags = -1L;
    public StepItemBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots, 0 to 4, and none is reserved for a lookup by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewIds));
    }
    private StepItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.stepsLayout.setTag(null);
        this.iconImage.setTag(null);
        this.descriptionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public  boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 44 is cast to Boolean and unboxed into setExpanded's boolean, so a null value there
        // throws NullPointerException.
        if (66 == variableId) {
            setSteps((bot.touchkin.model.DataItem.Steps) variable);
        }
        else if (44 == variableId) {
            setExpanded((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setExpanded(boolean Expanded) {
        // Stores the value only. No bit is set, no rebind is requested, and executeBindings never
        // reads it.
        this.mExpanded = Expanded;
    }

    @Override
    public void setSteps(bot.touchkin.model.DataItem.Steps Steps) {
        this.mSteps = Steps;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DataItem.Steps steps = this.mSteps;
        // Mask 0x5 is the steps bit (0x1) or the full bit (0x4).
        long stepsDirtyFlags = dirtyFlags & 0x5L;
        boolean stepsUnderline = false;
        String stepsCtaTitle;
        int ctaVisibility;
        String stepsIconUrl;
        if (stepsDirtyFlags != 0) {
            Cta stepsCta;
            if (steps != null) {
                stepsIconUrl = steps.getIconUrl();
                stepsUnderline = steps.isUnderline();
                stepsCta = steps.getCta();
            } else {
                stepsIconUrl = null;
                stepsUnderline = false;
                stepsCta = null;
            }
            if (stepsDirtyFlags != 0) {
                // Chooses which text getter runs later: 0x10 for underlined text, 0x8 for plain
                // text.
                if (stepsUnderline) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            boolean hasCta = stepsCta != null;
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= hasCta ? 0x40L : 0x20L;
            }
            stepsCtaTitle = stepsCta != null ? stepsCta.getTitle() : null;
            // VISIBLE when the step has a CTA and GONE when it has none. The result goes to
            // rootLayout below.
            ctaVisibility = hasCta ? View.VISIBLE : View.GONE;
        } else {
            ctaVisibility = 0;
            stepsCtaTitle = null;
            stepsIconUrl = null;
        }
        // Only the getter chosen by the underline bit is called, and the other result stays null.
        // A null step leaves both null even though 0x8 was set.
        String stepsText = (dirtyFlags & 0x8L) != 0 && steps != null ? steps.getText() : null;
        String stepsUnderlinedText = (dirtyFlags & 0x10L) != 0 && steps != null ? steps.underlinedText() : null;
        long bindDirtyFlags = dirtyFlags & 0x5L;
        // Example: isUnderline() true sets 0x10, so underlinedText() supplies the HTML source;
        // false uses getText().
        String stepsHtmlSource = stepsUnderline ? stepsUnderlinedText : stepsText;
        // Parsing happens only on a binding pass with a non-null source. Otherwise the description
        // view receives null.
        Spanned stepsTextHtml = bindDirtyFlags != 0 && stepsHtmlSource != null ? Html.fromHtml(stepsHtmlSource) : null;
        if (bindDirtyFlags != 0) {
            this.rootLayout.setVisibility(ctaVisibility);
            TextBindingAdapter.setText(this.titleText, stepsCtaTitle);
            ImageBindingAdapter.loadImage(this.iconImage, stepsIconUrl);
            TextBindingAdapter.setText(this.descriptionText, stepsTextHtml);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 alone passes every 0x5 test, which forces a full pass.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
