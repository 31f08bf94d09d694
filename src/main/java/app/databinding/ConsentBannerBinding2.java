/*
 * Binds a consent banner model and an expanded flag to a title, icon, subtitle, content layout and
 * close icon. The two setters store their value, mark bit 0x1 (banner) or 0x2 (expanded) and
 * request a rebind, while invalidateAll marks 0x4 for a full refresh. executeBindings reads and
 * clears the bits under the lock, reruns the banner block under mask 0x5 and the background-tint
 * block under mask 0x6.
 */
package app.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.Cta;
import bot.touchkin.model.InformedConsentModel;
import bot.wysa.research.R;

public class ConsentBannerBinding2 extends ConsentBannerBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * No view needs an id-only slot, so mapBindings fills the five slots from binding tags alone.
     */
    private static final android.util.SparseIntArray viewsWithIds = null;

    public ConsentBannerBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private ConsentBannerBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.ImageView) bindings[2]
        );
        this.titleView.setTag(null);
        this.iconView.setTag(null);
        this.subtitleView.setTag(null);
        this.contentLayout.setTag(null);
        this.closeIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Id 3 sets the banner and id 65 the expanded flag; any other id returns false and leaves
     * state unchanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setBanner((InformedConsentModel.ConsentBanner) variable);
        } else if (65 == variableId) {
            setExpanded((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBanner(InformedConsentModel.ConsentBanner Banner) {
        this.banner = Banner;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setExpanded(Boolean Expanded) {
        this.expanded = Expanded;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the same lock the setters use, so a change made
        // during this pass is applied in the next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        InformedConsentModel.ConsentBanner banner = this.banner;
        Boolean expanded = this.expanded;

        String text = null;
        int backgroundColor = 0;
        String iconUrl;
        int ctaVisibility;
        int textVisibility;
        String ctaTitle;
        // With no banner, text stays null and counts as empty, so the content layout becomes GONE,
        // and with no Cta the title view is GONE too.
        if ((dirtyFlags & 0x5L) != 0) {
            Cta cta;
            if (banner != null) {
                text = banner.getText();
                iconUrl = banner.getIconUrl();
                cta = banner.getCta();
            } else {
                cta = null;
                iconUrl = null;
            }
            boolean textEmpty = TextUtils.isEmpty(text);
            boolean hasCta = cta != null;
            // the upper dirty bits record which side of each condition applies
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= textEmpty ? 0x10L : 0x8L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= hasCta ? 0x40L : 0x20L;
            }
            if (cta != null) {
                ctaTitle = cta.getTitle();
            } else {
                ctaTitle = null;
            }
            // Example: a banner with a Cta and non-empty text shows both; a banner with text but
            // no Cta keeps the content layout VISIBLE and the title view GONE.
            ctaVisibility = hasCta ? View.VISIBLE : View.GONE;
            textVisibility = textEmpty ? View.GONE : View.VISIBLE;
        } else {
            ctaTitle = null;
            iconUrl = null;
            ctaVisibility = 0;
            textVisibility = 0;
        }

        // The expanded flag picks the tint: true uses the accept colour, and false or null
        // (safeUnbox gives false) uses the declined colour; the colour is resolved through the
        // content layout's context.
        if ((dirtyFlags & 0x6L) != 0) {
            boolean accepted = ViewDataBinding.safeUnbox(expanded);
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= accepted ? 0x100L : 0x80L;
            }
            int colorRes;
            if (accepted) {
                colorRes = R.color.ic_banner_bg_accept;
            } else {
                colorRes = R.color.ic_banner_bg_declined;
            }
            backgroundColor = ViewDataBinding.getColorFromResource(this.contentLayout, colorRes);
        }

        if ((dirtyFlags & 0x5L) != 0) {
            app.databinding.text.TextBindingAdapter.setText(this.titleView, ctaTitle);
            this.titleView.setVisibility(ctaVisibility);
            app.databinding.image.ImageBindingAdapter.loadImage(this.iconView, iconUrl);
            app.databinding.text.TextBindingAdapter.setText(this.subtitleView, text);
            this.contentLayout.setVisibility(textVisibility);
            app.databinding.image.ImageBindingAdapter.loadImage(this.closeIcon, iconUrl);
        }
        // View.setBackgroundTintList exists from API 21, so on older devices the layout keeps its
        // own background.
        if ((dirtyFlags & 0x6L) != 0 && ViewDataBinding.getBuildSdkInt() >= 21) {
            this.contentLayout.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(backgroundColor));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * 0x4 lies in both masks 0x5 and 0x6, so the next bind recomputes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * No observable fields are registered, so a field change never triggers a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}
