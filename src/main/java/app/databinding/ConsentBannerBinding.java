/*
 * Abstract binding for a consent banner layout. It holds the title, subtitle, icon, close icon and
 * content views, plus the expanded flag and banner model, which concrete subclasses store through
 * the two abstract setters and then bind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.InformedConsentModel;

public abstract class ConsentBannerBinding extends ViewDataBinding {

    public final LinearLayout contentLayout;

    public final ImageView closeIcon;

    public final TextView titleView;

    public final ImageView iconView;

    public final TextView subtitleView;

    protected Boolean expanded;

    protected InformedConsentModel.ConsentBanner banner;

    protected ConsentBannerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleView, ImageView closeIcon, TextView subtitleView, LinearLayout contentLayout
        , ImageView iconView) {
        // Each field is assigned straight from its argument, so a subclass must pass the views in
        // exactly this parameter order.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.closeIcon = closeIcon;
        this.subtitleView = subtitleView;
        this.contentLayout = contentLayout;
        this.iconView = iconView;
    }

    public abstract void setExpanded(Boolean expanded);

    public abstract void setBanner(InformedConsentModel.ConsentBanner banner);

}
