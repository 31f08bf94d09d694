/*
 * Abstract binding base for a layout with three labels placed between start and end guidelines.
 * Subclasses receive the views through the constructor and implement the four setters. The
 * protected strings and count are the slots for the values those setters receive.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class TextGuidelineBinding extends ViewDataBinding {

    protected String mFirstLabel;
    protected String mThirdLabel;
    protected String mSecondLabel;
    protected Integer mCount;

    public final Guideline endGuideline;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;
    public final Guideline startGuideline;

    /**
     * Parameters arrive as endGuideline, startGuideline, then the three labels, which is not the
     * field order, so a subclass must pass its views in this order.
     */
    protected TextGuidelineBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   Guideline endGuideline, Guideline startGuideline, TextView label1, TextView label2, TextView label3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.endGuideline = endGuideline;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.startGuideline = startGuideline;
    }

    public abstract void setCount(Integer count);

    public abstract void setFirstLabel(String firstLabel);

    public abstract void setSecondLabel(String secondLabel);

    public abstract void setThirdLabel(String thirdLabel);
}
