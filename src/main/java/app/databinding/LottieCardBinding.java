/*
 * Holds the views of a card with a title, subtitle, Lottie animation, CTA text, button layout and
 * badge as public final fields, set once by subclasses through the constructor in parameter order;
 * the int is passed to ViewDataBinding as is.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieCardBinding extends ViewDataBinding{

    public final TextView cardTitle;
    public final TextView cardSubtitle;
    public final LottieAnimationView lottieView;
    public final TextView ctaText;
    public final LinearLayout buttonLayout;
    public final TextView badgeText;

    protected LottieCardBinding(Object o, View view, int i, TextView textView, TextView textView1, LottieAnimationView lottieAnimationView, TextView textView2, LinearLayout linearLayout, TextView textView3) {
        super(o, view, i);
        this.cardTitle = textView;
        this.cardSubtitle = textView1;
        this.lottieView = lottieAnimationView;
        this.ctaText = textView2;
        this.buttonLayout = linearLayout;
        this.badgeText = textView3;
    }
}
