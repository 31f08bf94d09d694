/*
 * Binds an in-app rating screen to a model, a selected option position, a feedback flag and a
 * listener, and nests a separately bound star layout. Setters OR their bit into mDirtyFlags and
 * request a rebind. executeBindings reads the model's options list at the position to fill the
 * title, subtitle and option header. It also reads the model's gradient and feedback
 * call-to-action text, and shows or hides the button container from the feedback flag. The star
 * binding is tied in as a child: invalidation, pending checks and each binding pass are forwarded
 * to it so both stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;
import inapp.wysa.InAppModel;

public class InAppRatingBindingImpl extends InAppRatingBinding  {

    /**
     * Slot 1 holds an include tagged "stars" whose binding goes to slot 8, using the stars layout;
     * the id map places five more views at slots 9 to 13 of the fourteen-slot array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1, new String[] {"stars"}, new int[] {8}, new int[] {R.layout.stars});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 9);
        sViewsWithIds.put(R.id.background_lottie, 10);
        sViewsWithIds.put(R.id.button_container, 11);
        sViewsWithIds.put(R.id.recyclerVerical, 12);
        sViewsWithIds.put(R.id.loader, 13);
    }
    private final android.widget.TextView subTitleView;
    private final android.widget.TextView optionHeaderView;
    /**
     * Bits: 0x1 star binding changed, 0x2 position, 0x4 model, 0x8 feedback flag, 0x20 full
     * refresh; higher bits appear only in the local copy during executeBindings.
     */
    private long mDirtyFlags = -1L;

    public InAppRatingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private InAppRatingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable field, the contained star binding
        // registered below.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (com.airbnb.lottie.LottieAnimationView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[13]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.ScrollView) bindings[9]
            , (StarsBinding) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (View) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.backgroundImageView.setTag(null);
        this.feedbackCtaView.setTag(null);
        this.subTitleView = (android.widget.TextView) bindings[3];
        this.subTitleView.setTag(null);
        this.optionHeaderView = (android.widget.TextView) bindings[6];
        this.optionHeaderView.setTag(null);
        this.dividerView.setTag(null);
        // Registers the star binding as a child so its changes reach onFieldChange as local field
        // 0.
        setContainedBinding(this.stars);
        this.titleView.setTag(null);
        this.buttonContainer.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work in the child also counts, so callers waiting for a settled view wait
            // for the stars too.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (stars.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is 0x20, the full-refresh bit that all three masks 0x26, 0x24 and 0x28 include.
            mDirtyFlags = 32L;
        }
        // Invalidating the child here means a full refresh redraws the stars as well.
        stars.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only one registered, so any other id falls through to
                // false.
                return onFieldChanged((StarsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onFieldChanged(StarsBinding object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Marks that the star binding changed; no mask in executeBindings tests
                        // 0x1, so it only triggers a pass, in which executeBindingsOn runs the
                        // child.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids from the generated BR class
        boolean variableSet = true;
        // Ids not matched return false; a value of the wrong type throws ClassCastException on the
        // cast.
        if (56 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (23 == variableId) {
            setModel((InAppModel) variable);
        }
        else if (61 == variableId) {
            setShowFeedback((java.lang.Boolean) variable);
        }
        else if (1 == variableId) {
            setListener((app.adapters.InAppOptionsAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(inapp.wysa.InAppModel Model) {
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setPosition(java.lang.Integer Position) {
        this.position = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @Override
    public void setShowFeedback(java.lang.Boolean ShowFeedback) {
        this.showFeedback = ShowFeedback;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    public void setListener(app.adapters.InAppOptionsAdapter Listener) {
        // Unlike the other setters, this only stores the value: it sets no dirty bit, sends no
        // notification and requests no rebind.
        this.listener = Listener;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing under the lock keeps setter calls made during the pass for the
            // next one.
            mDirtyFlags = 0;
        }
        java.lang.Integer position = this.position;
        inapp.wysa.InAppModel model = this.model;
        java.lang.Boolean showFeedback = this.showFeedback;

        inapp.wysa.InAppModel.RatingModel option = null;
        java.lang.String optionSubTitle = null;
        java.lang.String optionTitleText = null;
        java.lang.String optionOptionHeader = null;
        java.lang.String optionText = null;
        java.lang.String titleText = null;
        boolean titleTextNotNull = false;
        int subTitleNotNullViewVISIBLEViewGONE = 0;
        java.lang.String modelFeedbackCtaTitle = null;
        int showFeedbackViewVISIBLEViewGONE_1 = 0;
        java.util.List modelVal = null;

        // 0x26 covers position, model and full refresh, because the option is looked up by both
        // position and model.
        if ((dirtyFlags & 0x26L) != 0) {
                // A null position unboxes to 0, so the first option is read.
                int positionInt = ViewDataBinding.safeUnbox(position);
                java.util.List<inapp.wysa.InAppModel.RatingModel> modelOptions = null;

                    if (model != null) {
                        //read model.options
                        modelOptions = model.getOptions();
                    }

                if (modelOptions != null) {
                    // List.get throws IndexOutOfBoundsException when the position is outside the
                    // options list; there is no bounds check here.
                    option = modelOptions.get(positionInt);
                }
                if (option != null) {
                    optionSubTitle = option.getSubTitle();
                    optionTitleText = option.getTitleText();
                    optionOptionHeader = option.getOptionHeader();
                }
            // A null subtitle hides the subtitle view with GONE below; a non-null one, even empty,
            // shows it.
            boolean subTitleNotNull = (optionSubTitle) != (null);

            titleTextNotNull = (optionTitleText) != (null);

            // The 0x80/0x40 bits record whether titleText was present; 0x40 is tested below so the
            // fallback text is fetched only when needed.
            if ((dirtyFlags & 0x26L) != 0) {
                if(subTitleNotNull) {
                dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x26L) != 0) {
                if(titleTextNotNull) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }

                if(subTitleNotNull) {
                    subTitleNotNullViewVISIBLEViewGONE = android.view.View.VISIBLE;
                }
                else {
                    subTitleNotNullViewVISIBLEViewGONE = android.view.View.GONE;
                }
        }
        // 0x24 covers model and full refresh; the position does not affect the background or the
        // feedback title.
        if ((dirtyFlags & 0x24L) != 0) {
                inapp.wysa.InAppModel.DayNightModel modelBackground = null;
                inapp.wysa.InAppModel.Background modelBackgroundBackGround = null;
                inapp.wysa.InAppModel.GradientColor modelBackgroundGradient = null;

                // A null anywhere in the model, background, inner background and gradient chain
                // leaves the colors null.
                if (model != null) {
                    //read model.feedbackCtaTitle
                    modelFeedbackCtaTitle = model.getFeedbackCtaTitle();
                    //read model.background
                    modelBackground = model.getBackground();
                }
                if (modelBackground != null) {
                    modelBackgroundBackGround = modelBackground.getBackGround();
                }
                    if (modelBackgroundBackGround != null) {
                        //read model.background.backGround.gradient
                        modelBackgroundGradient = modelBackgroundBackGround.getGradient();
                    }
                if (modelBackgroundGradient != null) {
                    modelVal = modelBackgroundGradient.getColors();
                }
        }
        // 0x28 covers the feedback flag and full refresh; a null flag unboxes to false, which
        // hides the button container.
        if ((dirtyFlags & 0x28L) != 0) {
                boolean showFeedbackBoolean = ViewDataBinding.safeUnbox(showFeedback);

            if ((dirtyFlags & 0x28L) != 0) {
                if(showFeedbackBoolean) {
                dirtyFlags |= 0x800L;
            	}
                else {
                dirtyFlags |= 0x400L;
            	}
        	}


                if(showFeedbackBoolean) {
                    showFeedbackViewVISIBLEViewGONE_1 = android.view.View.VISIBLE;
                }
                else {
                    showFeedbackViewVISIBLEViewGONE_1 = android.view.View.GONE;
                }
        }
        // Reached only when titleText was null on this pass, because only that branch sets 0x40.
        // Example: an option with titleText null and text "Okay" shows "Okay" as the title.
        if ((dirtyFlags & 0x40L) != 0) {
                if (option != null) {
                    //read option.text
                    optionText = option.getText();
                }
        }
        // The title prefers titleText and falls back to the option's text, which may itself be
        // null.
        if ((dirtyFlags & 0x26L) != 0) {
                    if(titleTextNotNull) {
                        titleText = optionTitleText;
                    }
                    else {
                        titleText = optionText;
                    }
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // The gradient colors go to the background image view, and the feedback call-to-action
            // text to its own view.
            app.databinding.image.ImageBindingAdapter.setImageGradient(this.backgroundImageView, modelVal);
            app.databinding.text.TextBindingAdapter.setText(this.feedbackCtaView, modelFeedbackCtaTitle);
        }
        if ((dirtyFlags & 0x26L) != 0) {
            app.databinding.text.TextBindingAdapter.setText(this.subTitleView, optionSubTitle);
            this.subTitleView.setVisibility(subTitleNotNullViewVISIBLEViewGONE);
            app.databinding.text.TextBindingAdapter.setText(this.optionHeaderView, optionOptionHeader);
            app.databinding.text.TextBindingAdapter.setText(this.titleView, titleText);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // The container is visible only when the feedback flag is true; otherwise it is GONE
            // and takes no space.
            this.buttonContainer.setVisibility(showFeedbackViewVISIBLEViewGONE_1);
        }
        // Runs the child star binding's own pass at the end of every pass, whatever bits were set.
        ViewDataBinding.executeBindingsOn(this.stars);
    }
}
