/*
 * Gathers twenty-three views of one data-binding layout into final public fields that a concrete
 * subclass fills once through the constructor, so screen code works on them directly without
 * looking them up. No binding variables are declared, so nothing here reacts to data changes and
 * every update is made by whoever holds the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the quiz screen: question, options or slider, and navigation.
 */
public abstract class QuizBindingBase extends ViewDataBinding {

    public final TextView prevText;

    public final ImageView prevIcon;

    public final ImageView backButton;

    public final LinearLayout doneContainer;

    public final ImageView nextIcon;

    public final LinearLayout navigationLayout;

    public final LinearLayout scaleLabels;

    public final LinearLayout sliderLayout;

    public final LinearLayout prevButton;

    public final LinearLayout nextButton;

    public final TextView nextText;

    public final LinearLayout optionsContainer;

    public final LinearLayout contentLayout;

    public final TextView progressText;

    public final TextView headerText;

    public final TextView questionText;

    /**
     * optionsLayout is the ScrollView while optionsContainer is a LinearLayout; the names differ
     * only in suffix, so check the type before working with either.
     */
    public final ScrollView optionsLayout;

    public final AppCompatSeekBar progressBar;

    public final AppCompatSeekBar sliderSeekBar;

    /**
     * shadowView is a plain View, so only View methods such as visibility, background or elevation
     * apply without a cast.
     */
    public final View shadowView;

    public final TextView footerText;

    public final TextView sliderQuestionText;

    public final TextView sliderValueText;

    /**
     * Eight TextViews, eight LinearLayouts, three ImageViews and two seek bars arrive by position,
     * so a subclass that swaps two of the same type compiles and wires the wrong view to a field;
     * the argument order must match the subclass call exactly.
     */
    protected QuizBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            TextView prevText,
            ImageView prevIcon,
            ImageView backButton,
            LinearLayout doneContainer,
            ImageView nextIcon,
            LinearLayout navigationLayout,
            LinearLayout scaleLabels,
            LinearLayout sliderLayout,
            LinearLayout prevButton,
            LinearLayout nextButton,
            TextView nextText,
            LinearLayout optionsContainer,
            LinearLayout contentLayout,
            TextView progressText,
            TextView headerText,
            TextView questionText,
            ScrollView optionsLayout,
            AppCompatSeekBar progressBar,
            AppCompatSeekBar sliderSeekBar,
            View shadowView,
            TextView footerText,
            TextView sliderQuestionText,
            TextView sliderValueText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.prevText = prevText;
        this.prevIcon = prevIcon;
        this.backButton = backButton;
        this.doneContainer = doneContainer;
        this.nextIcon = nextIcon;
        this.navigationLayout = navigationLayout;
        this.scaleLabels = scaleLabels;
        this.sliderLayout = sliderLayout;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.nextText = nextText;
        this.optionsContainer = optionsContainer;
        this.contentLayout = contentLayout;
        this.progressText = progressText;
        this.headerText = headerText;
        this.questionText = questionText;
        this.optionsLayout = optionsLayout;
        this.progressBar = progressBar;
        this.sliderSeekBar = sliderSeekBar;
        this.shadowView = shadowView;
        this.footerText = footerText;
        this.sliderQuestionText = sliderQuestionText;
        this.sliderValueText = sliderValueText;
    }
}
