/*
 * Abstract binding for a title and subtitle layout. It exposes a header, two side panels and a
 * footer text as fields, and holds title and subtitle strings that subclasses set through the two
 * abstract setters.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleSubtitleBinding extends ViewDataBinding {

    public final TextView header;

    public final LinearLayout leftPanel;

    public final LinearLayout rightPanel;

    public final TextView footerView;

    protected String title;

    protected String subtitle;

    protected TitleSubtitleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView header, LinearLayout leftPanel, LinearLayout rightPanel, TextView footerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.header = header;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.footerView = footerView;
    }

    public abstract void setTitle(String title);

    public abstract void setSubtitle(String subtitle);

}
