/*
 * Abstract binding for the informed consent screen. It exposes the logo, two content sections, a
 * scroll view, a text input with its layout, a loader, labels, an icon and a button view as public
 * fields. It embeds the banner layout as its own ConsentBannerBinding. Subclasses receive the
 * consent model and an expanded flag through the two abstract setters and bind them to these
 * views.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.InformedConsentModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class InformedConsentBinding extends ViewDataBinding {

    public final ImageView logoView;

    public final LinearLayout firstLayout;

    public final LinearLayout secondLayout;

    /**
     * A nested binding rather than a plain view, so the banner's content is set through that
     * binding's own setBanner and setExpanded.
     */
    public final ConsentBannerBinding banner;

    public final TextView titleView;

    public final TextView subtitleView;

    public final TextInputEditText inputEdit;

    public final TextInputLayout inputLayout;

    public final FrameLayout frameLayout;

    public final ScrollView scrollView;

    public final AVLoadingIndicatorView loader;

    public final TextView titleLabel;

    public final TextView subLabel;

    public final ImageView iconView;

    public final TextView buttonView;

    protected InformedConsentModel consent;

    protected Boolean expanded;

    protected InformedConsentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView logoView, LinearLayout firstLayout, LinearLayout secondLayout
        , ConsentBannerBinding banner, TextView titleView, TextView subtitleView, TextInputEditText inputEdit
        , TextInputLayout inputLayout, FrameLayout frameLayout, ScrollView scrollView, AVLoadingIndicatorView loader
        , TextView titleLabel, TextView subLabel, ImageView iconView, TextView buttonView) {
        // Each view is stored exactly as passed, so callers must keep the argument order in step
        // with the field each argument fills.
        super(_bindingComponent, _root, _localFieldCount);
        this.logoView = logoView;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.banner = banner;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.inputEdit = inputEdit;
        this.inputLayout = inputLayout;
        this.frameLayout = frameLayout;
        this.scrollView = scrollView;
        this.loader = loader;
        this.titleLabel = titleLabel;
        this.subLabel = subLabel;
        this.iconView = iconView;
        this.buttonView = buttonView;
    }

    public abstract void setConsent(InformedConsentModel consent);

    public abstract void setExpanded(Boolean expanded);

}
