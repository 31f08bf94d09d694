/*
 * Abstract base holding the body and header containers of a model-driven layout, plus a protected
 * BaseModel slot for subclasses to fill; no setter or binding logic is declared here.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BaseModel;

public abstract class BaseModelBinding2 extends ViewDataBinding {
    protected BaseModel mModel;

    public final LinearLayout body;
    public final LinearLayout header;

    protected BaseModelBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                                LinearLayout body, LinearLayout header) {
        super(_bindingComponent, _root, _localFieldCount);
        this.body = body;
        this.header = header;
    }
}
