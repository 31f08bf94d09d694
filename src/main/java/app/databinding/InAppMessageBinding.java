/*
 * Binds an in-app message dialog from an InAppModel and a selected rating index. The model
 * supplies the background (Lottie URL, image URL, gradient colors, solid color), the title,
 * subtitle and call-to-action text. The index chooses whether the description shows the model's
 * default text or the text of one rating option. An included stars layout is bound as a child
 * binding: invalidating, checking pending work and executing bindings all pass on to it, and its
 * change callbacks come back through onFieldChange. Setters mark dirty bits and request a rebind.
 * executeBindings then writes only the groups whose bits are set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.wang.avi.AVLoadingIndicatorView;

import app.databinding.image.ImageBindingAdapter;
import bindingadapters.LottieBindingAdapter;
import bot.wysa.research.R;
import inapp.wysa.InAppModel;
import app.databinding.text.TextBindingAdapter;

import java.util.List;

public class InAppMessageBinding extends InAppDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Twenty slots in total. Views found by tag use 0 to 8, the included stars binding uses 9,
        // and views found by id use 10 to 19.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // The stars layout is included inside the view in slot 5 (headerContainer), and its
        // binding object is placed in slot 9.
        sIncludes.setIncludes(5,
                new String[]{"stars"},
                new int[]{9},
                new int[]{R.layout.stars});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.parent_layout, 10);
        sViewsWithIds.put(R.id.empty_space_top, 11);
        sViewsWithIds.put(R.id.cardview, 12);
        sViewsWithIds.put(R.id.lottie_image, 13);
        sViewsWithIds.put(R.id.header, 14);
        sViewsWithIds.put(R.id.toast_text, 15);
        sViewsWithIds.put(R.id.radio_group, 16);
        sViewsWithIds.put(R.id.feedback_close, 17);
        sViewsWithIds.put(R.id.empty_space_bottom, 18);
        sViewsWithIds.put(R.id.loading_indicator, 19);
    }

    private final ImageView imageView2;
    private final LinearLayout headerContainer;

    /**
     * Dirty bits: 0x1 stars change, 0x2 index, 0x4 model and 0x10 full rebind. Bits 0x20 to 0x100
     * are derived bits set only on the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1;

    public InAppMessageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private InAppMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves one observed field. onFieldChange treats local field 0
        // as the included StarsBinding.
        super(bindingComponent, root, 1
              , (LottieAnimationView) bindings[3]
              , (CardView) bindings[12]
              , (View) bindings[18]
              , (View) bindings[11]
              , (ImageView) bindings[17]
              , (TextView) bindings[14]
              , (AVLoadingIndicatorView) bindings[19]
              , (ImageView) bindings[13]
              , (RelativeLayout) bindings[10]
              , (RadioGroup) bindings[16]
              , (FrameLayout) bindings[1]
              , (FrameLayout) bindings[0]
              , (StarsBinding) bindings[9]
              , (TextView) bindings[7]
              , (TextView) bindings[8]
              , (TextView) bindings[6]
              , (TextView) bindings[4]
              , (TextView) bindings[15]
        );
        this.animationView.setTag(null);
        this.imageView2 = (ImageView) bindings[2];
        this.imageView2.setTag(null);
        this.headerContainer = (LinearLayout) bindings[5];
        this.headerContainer.setTag(null);
        this.leftFrame.setTag(null);
        this.rightFrame.setTag(null);
        // Registers ratingLayout as a child of this binding, so its rebind requests are routed
        // through this binding.
        setContainedBinding(this.ratingLayout);
        this.descriptionText.setTag(null);
        this.submitButton.setTag(null);
        this.promptText.setTag(null);
        this.titleText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included stars binding counts as pending for this binding too. The
        // lock is released before that binding is asked.
        if (ratingLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        // The child is invalidated before this binding requests its rebind, so the
        // executeBindingsOn call at the end of the pass finds the child's bits already set.
        ratingLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onStarsChanged((StarsBinding) object, fieldId);
            }
        }
        return false;
    }

    /**
     * For field id 0, marks bit 0x1 and returns true so that the change counts as handled. Any
     * other field id returns false.
     */
    private boolean onStarsChanged(StarsBinding Stars, int fieldId) {
        switch (fieldId) {
            case 0:
            {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 56 sets the index, 23 the model and 61 the feedback flag. Other ids return false.
        if (56 == variableId) {
            setSelectedIndex((Integer) variable);
        } else if (23 == variableId) {
            setModel((InAppModel) variable);
        } else if (61 == variableId) {
            setShowFeedback((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelectedIndex(Integer InAppIndex) {
        // The index selects an entry in the model's option list, and -1 selects the default text
        // instead.
        this.mSelectedIndex = InAppIndex;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @Override
    public void setModel(InAppModel InAppModel) {
        this.mModel = InAppModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    /**
     * Only stores the value.
     */
    @Override
    public void setShowFeedback(Boolean ShowFeedback) {
        this.mShowFeedback = ShowFeedback;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer inAppIndex = this.mSelectedIndex;
        InAppModel inAppModel = this.mModel;
        // 0x16 covers the index bit 0x2, the model bit 0x4 and the full-rebind bit 0x10. The
        // description depends on both the index and the model.
        long indexDirty = dirtyFlags & 0x16L;
        int thirdTextAndroidViewViewVISIBLEViewViewINVISIBLE = View.VISIBLE;
        int inAppIndexValue;
        boolean inAppIndexIsUnset;
        if (indexDirty != 0) {
            inAppIndexValue = ViewDataBinding.safeUnbox(inAppIndex);
            // -1 means no option selected, so the default text is shown
            inAppIndexIsUnset = inAppIndexValue == -1;
            // Exactly one of 0x100 (default text) or 0x80 (option text) is set, and the text
            // lookup below reads only these bits. Example: a new model with index 2 gives
            // 0x4|0x80, so descriptionText becomes options.get(2).getText().
            if (indexDirty != 0) {
                if (inAppIndexIsUnset) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        } else {
            // These defaults apply only when neither index nor model changed, and descriptionText is
            // then not written.
            inAppIndexValue = 0;
            inAppIndexIsUnset = false;
        }

        // Background and text values are recomputed only when the model bit or the full-rebind bit
        // is set.
        long modelDirty = dirtyFlags & 0x14L;
        List<String> inAppModelGetBackgroundGradientGetColors;
        String inAppModelGetBackgroundBackGround1getSolidColor;
        String inAppModelCtaTitle;
        String inAppModelTitle;
        String inAppModelSubTitle;
        String inAppModelGetBackgroundBackGroundImageUrl;
        if (modelDirty != 0) {
            InAppModel.DayNightModel inAppModelGetBackground;
            if (inAppModel != null) {
                inAppModelCtaTitle = inAppModel.getCtaTitle();
                inAppModelGetBackground = inAppModel.getBackground();
                inAppModelTitle = inAppModel.getTitle();
                inAppModelSubTitle = inAppModel.getSubTitle();
            } else {
                inAppModelCtaTitle = null;
                inAppModelGetBackground = null;
                inAppModelTitle = null;
                inAppModelSubTitle = null;
            }
            InAppModel.Background inAppModelGetBackgroundBackGround;
            if (inAppModelGetBackground != null) {
                inAppModelGetBackgroundBackGround = inAppModelGetBackground.getBackGround();
            } else {
                inAppModelGetBackgroundBackGround = null;
            }
            // Despite its name, this flag is true when the subtitle exists. Setting 0x40 or 0x20
            // records which case applied.
            boolean inAppModelSubTitleNull = inAppModelSubTitle != null;
            if (modelDirty != 0) {
                dirtyFlags |= inAppModelSubTitleNull ? 0x40L : 0x20L;
            }
            InAppModel.GradientColor inAppModelGetBackgroundBackGround1getGradient;
            if (inAppModelGetBackgroundBackGround != null) {
                inAppModelGetBackgroundBackGround1getSolidColor = inAppModelGetBackgroundBackGround.getSolidColor();
                inAppModelGetBackgroundBackGroundImageUrl = inAppModelGetBackgroundBackGround.getImageUrl();
                inAppModelGetBackgroundBackGround1getGradient = inAppModelGetBackgroundBackGround.getGradient();
            } else {
                inAppModelGetBackgroundBackGround1getSolidColor = null;
                inAppModelGetBackgroundBackGroundImageUrl = null;
                inAppModelGetBackgroundBackGround1getGradient = null;
            }
            // A missing subtitle makes promptText INVISIBLE, so it keeps its space. Otherwise the
            // VISIBLE value set earlier remains.
            if (!inAppModelSubTitleNull) {
                thirdTextAndroidViewViewVISIBLEViewViewINVISIBLE = View.INVISIBLE;
            }
            if (inAppModelGetBackgroundBackGround1getGradient != null) {
                inAppModelGetBackgroundGradientGetColors = inAppModelGetBackgroundBackGround1getGradient.getColors();
            } else {
                inAppModelGetBackgroundGradientGetColors = null;
            }
        } else {
            inAppModelGetBackgroundGradientGetColors = null;
            inAppModelGetBackgroundBackGround1getSolidColor = null;
            inAppModelGetBackgroundBackGroundImageUrl = null;
            inAppModelCtaTitle = null;
            inAppModelTitle = null;
            inAppModelSubTitle = null;
            thirdTextAndroidViewViewVISIBLEViewViewINVISIBLE = View.VISIBLE;
        }

        String inAppModelDefaultText;
        String inAppModelOptionsInAppIndexGetText;
        if ((dirtyFlags & 0x180L) != 0) {
            // The default text is fetched only on the -1 path and only when a model is present.
            // Otherwise it is null.
            inAppModelDefaultText = (dirtyFlags & 0x100L) != 0 && inAppModel != null ? inAppModel.getDefaultText() : null;
            if ((dirtyFlags & 0x80L) != 0) {
                List<InAppModel.RatingModel> inAppModelOptions;
                if (inAppModel != null) {
                    inAppModelOptions = inAppModel.getOptions();
                } else {
                    inAppModelOptions = null;
                }
                InAppModel.RatingModel inAppModelOptionsInAppIndexInt1GetIndex;
                // The index is checked against the option list. With three options, index 5 or any
                // negative index other than -1 gives null, and the description is cleared rather
                // than failing.
                if (inAppModelOptions != null && inAppIndexValue >= 0 && inAppIndexValue < inAppModelOptions.size()) {
                    inAppModelOptionsInAppIndexInt1GetIndex = inAppModelOptions.get(inAppIndexValue);
                } else {
                    inAppModelOptionsInAppIndexInt1GetIndex = null;
                }
                if (inAppModelOptionsInAppIndexInt1GetIndex != null) {
                    inAppModelOptionsInAppIndexGetText = inAppModelOptionsInAppIndexInt1GetIndex.getText();
                } else {
                    inAppModelOptionsInAppIndexGetText = null;
                }
            } else {
                inAppModelOptionsInAppIndexGetText = null;
            }
        } else {
            inAppModelOptionsInAppIndexGetText = null;
            inAppModelDefaultText = null;
        }

        long firstTextDirty = dirtyFlags & 0x16L;
        // When the index, model and full-rebind bits are all clear, descriptionText is left as it was
        // rather than cleared.
        String firstTextValue = firstTextDirty != 0
                ? (inAppIndexIsUnset ? inAppModelDefaultText : inAppModelOptionsInAppIndexGetText)
                : null;
        if ((dirtyFlags & 0x14L) != 0) {
            // The background image URL feeds both the Lottie view and imageView2. imageView2
            // receives the gradient colors first and then the image URL, and leftFrame gets the
            // solid color.
            LottieBindingAdapter.setLottieUrl(this.animationView, inAppModelGetBackgroundBackGroundImageUrl);
            ImageBindingAdapter.setGradientColors(this.imageView2, inAppModelGetBackgroundGradientGetColors);
            ImageBindingAdapter.setImageUrl(this.imageView2, inAppModelGetBackgroundBackGroundImageUrl);
            ImageBindingAdapter.setBackgroundColor(this.leftFrame, inAppModelGetBackgroundBackGround1getSolidColor);
            TextBindingAdapter.setText(this.submitButton, inAppModelCtaTitle);
            TextBindingAdapter.setText(this.promptText, inAppModelSubTitle);
            this.promptText.setVisibility(thirdTextAndroidViewViewVISIBLEViewViewINVISIBLE);
            TextBindingAdapter.setText(this.titleText, inAppModelTitle);
        }
        if (firstTextDirty != 0) {
            TextBindingAdapter.setText(this.descriptionText, firstTextValue);
        }
        // Runs whatever the stars binding has pending on every pass, after this binding's own
        // writes, even when none of this binding's bits were set.
        ViewDataBinding.executeBindingsOn(this.ratingLayout);
    }
}
