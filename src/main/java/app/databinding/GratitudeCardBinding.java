/*
 * Binds a gratitude card from one model object. setModel stores the model, sets 0x1 and requests a
 * rebind, invalidateAll sets 0x4, and setView only stores a view. When 0x1 or 0x4 is set,
 * executeBindings reads the model's texts, date, image and gratitude flag. The model's background
 * flag then adds a day (0x10) or night (0x8) bit to the local copy of the flags. That bit decides
 * which gradient list is fetched and sent to the close image, along with the image, texts and
 * footer visibility.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BaseModel;
import bot.touchkin.model.CardsItem;
import bot.wysa.research.R;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.text.TextBindingAdapter;

import java.util.List;

public class GratitudeCardBinding extends ModelScreenBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIds = new SparseIntArray();
    static {
        // Slots 8, 9 and 10 are found by id. The rest come from the layout's binding tags, which
        // the constructor clears.
        sViewIds.put(R.id.month, 8);
        sViewIds.put(R.id.icon_layout, 9);
        sViewIds.put(R.id.lottieView, 10);
    }
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1L;
    public GratitudeCardBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots, 0 to 10, with the root LinearLayout in slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewIds));
    }
    private GratitudeCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (com.airbnb.lottie.LottieAnimationView) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[6]
            );
        this.iconImage.setTag(null);
        this.closeImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.footerLayout.setTag(null);
        this.actionText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.logoImage.setTag(null);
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
        // Id 4 goes to setModel and id 77 to setView. Other ids return false.
        if (4 == variableId) {
            setModel((BaseModel) variable);
        }
        else if (77 == variableId) {
            setView((View) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(BaseModel Model) {
        this.mModel = Model;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setView(View View) {
        // Only stores the view. It sets no dirty bit and requests no rebind, so calling it alone
        // never leads to executeBindings.
        this.mRootView = View;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BaseModel model = this.mModel;
        // Mask 0x5 is the model bit (0x1) plus the full bit (0x4).
        long modelDirtyFlags = dirtyFlags & 0x5L;
        boolean modelBackground;
        String modelMonth;
        int footerVisibility;
        String modelTitle;
        String modelBody;
        String modelCardImage;
        if (modelDirtyFlags != 0) {
            boolean modelIsHasGratitude;
            String modelDate;
            if (model != null) {
                modelBackground = model.getBackground();
                modelTitle = model.getTitle();
                modelBody = model.getBody();
                modelDate = model.getDate();
                modelIsHasGratitude = model.isHasGratitude();
                modelCardImage = model.getCardImage();
            } else {
                // A null model binds as empty: strings are null and flags are false. So the night
                // path is taken and the footer is hidden.
                modelDate = null;
                modelBackground = false;
                modelTitle = null;
                modelBody = null;
                modelIsHasGratitude = false;
                modelCardImage = null;
            }
            if (modelDirtyFlags != 0) {
                // These bits exist only in the local copy. They steer the gradient lookup below
                // and are never written back to the field.
                if (modelBackground) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= modelIsHasGratitude ? 0x40L : 0x20L;
            }
            // The model builds the month text from its own date. With no model, the text is null.
            modelMonth = model != null ? model.getMonthDate(modelDate) : null;
            // The footer shows only when the model reports gratitude. Otherwise it is GONE.
            footerVisibility = modelIsHasGratitude ? View.VISIBLE : View.GONE;
        } else {
            modelMonth = null;
            modelTitle = null;
            footerVisibility = 0;
            modelBody = null;
            modelBackground = false;
            modelCardImage = null;
        }
        List<String> modelDayNightModelBackgroundDayGradientColors;
        List<String> modelDayNightModelBackgroundNightGradientColors;
        // Mask 0x18 covers both the day and night bits, so the day/night model is read once and
        // shared by whichever branch runs. If the model part above was skipped, neither bit is set
        // and both lists are null.
        if ((dirtyFlags & 0x18L) != 0) {
            BaseModel.DayNightModel modelDayNightModel;
            if (model != null) {
                modelDayNightModel = model.getDayNightModel();
            } else {
                modelDayNightModel = null;
            }
            // Background, gradient and colors are each checked for null, and a null at any step
            // makes the list null.
            if ((dirtyFlags & 0x10L) != 0) {
                CardsItem.Background modelDayNightModelBackgroundDay;
                if (modelDayNightModel != null) {
                    modelDayNightModelBackgroundDay = modelDayNightModel.getBackgroundDay();
                } else {
                    modelDayNightModelBackgroundDay = null;
                }
                CardsItem.GradientColor modelDayNightModelBackgroundDayGradient;
                if (modelDayNightModelBackgroundDay != null) {
                    modelDayNightModelBackgroundDayGradient = modelDayNightModelBackgroundDay.getGradient();
                } else {
                    modelDayNightModelBackgroundDayGradient = null;
                }
                if (modelDayNightModelBackgroundDayGradient != null) {
                    modelDayNightModelBackgroundDayGradientColors = modelDayNightModelBackgroundDayGradient.getColors();
                } else {
                    modelDayNightModelBackgroundDayGradientColors = null;
                }
            } else {
                modelDayNightModelBackgroundDayGradientColors = null;
            }
            if ((dirtyFlags & 0x8L) != 0) {
                CardsItem.Background modelDayNightModelBackgroundNight;
                if (modelDayNightModel != null) {
                    modelDayNightModelBackgroundNight = modelDayNightModel.getBackgroundNight();
                } else {
                    modelDayNightModelBackgroundNight = null;
                }
                CardsItem.GradientColor modelDayNightModelBackgroundNightGradient;
                if (modelDayNightModelBackgroundNight != null) {
                    modelDayNightModelBackgroundNightGradient = modelDayNightModelBackgroundNight.getGradient();
                } else {
                    modelDayNightModelBackgroundNightGradient = null;
                }
                if (modelDayNightModelBackgroundNightGradient != null) {
                    modelDayNightModelBackgroundNightGradientColors = modelDayNightModelBackgroundNightGradient.getColors();
                } else {
                    modelDayNightModelBackgroundNightGradientColors = null;
                }
            } else {
                modelDayNightModelBackgroundNightGradientColors = null;
            }
        } else {
            modelDayNightModelBackgroundNightGradientColors = null;
            modelDayNightModelBackgroundDayGradientColors = null;
        }
        // The ORs above added only bits 0x8 to 0x40, so this test gives the same result as the
        // first 0x5 test.
        long bindDirtyFlags = dirtyFlags & 0x5L;
        if (bindDirtyFlags != 0) {
            // a model with a background uses the day gradient, otherwise the night one
            if (modelBackground) {
                modelDayNightModelBackgroundNightGradientColors = modelDayNightModelBackgroundDayGradientColors;
            }
        } else {
            modelDayNightModelBackgroundNightGradientColors = null;
        }
        // Worked case: getBackground() true sets 0x10, so only the day list is fetched and the
        // copy above sends it to the close image. With false, only the night list is fetched and
        // sent.
        if (bindDirtyFlags != 0) {
            // The card image is loaded into both the icon and the logo view.
            ImageBindingAdapter.loadImage(this.iconImage, modelCardImage);
            ImageBindingAdapter.setGradientColors(this.closeImage, modelDayNightModelBackgroundNightGradientColors);
            TextBindingAdapter.setText(this.titleText,  modelBody);
            TextBindingAdapter.setText(this.subtitleText,  modelMonth);
            this.footerLayout.setVisibility(footerVisibility);
            TextBindingAdapter.setText(this.actionText,  modelTitle);
            ImageBindingAdapter.loadImage(this.logoImage, modelCardImage);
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
            // 0x4 alone passes every 0x5 test, so the first pass writes every view.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
