/*
 * Binds a plan-information screen to a PlanInfoViewModel: the disclaimer text and plan description
 * text come from the PlanInfoModel held in the view model's getPlanInfo LiveData. setViewModel
 * sets bit 0x2 and requests a rebind. executeBindings reads the LiveData, registers it as observed
 * slot 0 and writes both texts. When that LiveData changes later, onFieldChange sets bit 0x1, so
 * the next pass reads the new value without another setViewModel call.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import bot.touchkin.model.PlanInfoModel;
import bot.touchkin.viewmodel.PlanInfoViewModel;
import bot.wysa.research.R;

import com.airbnb.lottie.LottieAnimationView;
import com.wang.avi.AVLoadingIndicatorView;

import app.databinding.text.TextBindingAdapter;

public class PlanInfoBinding extends PlanInfoBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Untagged views take slots 3 to 9; slots 0 to 2 come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loader, 3);
        sViewsWithIds.put(R.id.close_activity, 4);
        sViewsWithIds.put(R.id.scrollView, 5);
        sViewsWithIds.put(R.id.lottieView, 6);
        sViewsWithIds.put(R.id.radio_button_container, 7);
        sViewsWithIds.put(R.id.ask_payment_btn, 8);
        sViewsWithIds.put(R.id.button_subtitle, 9);
    }

    /**
     * 0x1 marks a LiveData change, 0x2 a new view model and 0x4 full invalidation. The name
     * matches the local variable in executeBindings, which is why that method uses
     * this.dirtyFlags.
     */
    private long dirtyFlags = -1L;

    private final TextView planDescriptionView;

    private final FrameLayout scrollContainer;

    public PlanInfoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private PlanInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 reserves one observed slot, used for the LiveData.
        // disclaimerText, filled from slot 2, is a base-class field.
        super(bindingComponent, root, 1, (LinearLayout) bindings[8], (TextView) bindings[9], (ImageView) bindings[4], (TextView) bindings[2], (AVLoadingIndicatorView) bindings[3], (LottieAnimationView) bindings[6], (LinearLayout) bindings[7], (ScrollView) bindings[5]);
        this.disclaimerText.setTag(null);
        this.scrollContainer = (FrameLayout) bindings[0];
        this.scrollContainer.setTag(null);
        this.planDescriptionView = (TextView) bindings[1];
        this.planDescriptionView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Accepts only id 79; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (79 == variableId) {
            setViewModel((PlanInfoViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets the bit under the same lock that executeBindings uses to copy and clear the flags.
     */
    public void setViewModel(PlanInfoViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The local copy shadows the field, so the field is reached through this. while both are
        // read and cleared.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PlanInfoViewModel viewModel = this.viewModel;

        LiveData viewModelGetPlanInfo = null;
        PlanInfoModel viewModelGetPlanInfoBizGetValue = null;
        java.lang.String viewModelGetPlanInfoBizGetValueGetDisclaimerText = null;
        java.lang.String viewModelGetPlanInfoBizGetValueGetPlanDescription = null;

        // Mask 0x7 covers every bit, so any pending change re-reads the whole chain from view
        // model to LiveData to model to text.
        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.getPlanInfo()
                viewModelGetPlanInfo = viewModel.getPlanInfo();
            }
            // Registering on every pass keeps slot 0 tied to whatever LiveData the current view
            // model returns; when there is no view model, null is registered.
            updateLiveDataRegistration(0, viewModelGetPlanInfo);


            // Before the LiveData holds a model, getValue gives null, and both texts are then
            // written as null.
            if (viewModelGetPlanInfo != null) {
                // read viewModel.getPlanInfo().getValue()
                viewModelGetPlanInfoBizGetValue = (PlanInfoModel) viewModelGetPlanInfo.getValue();
            }


            if (viewModelGetPlanInfoBizGetValue != null) {
                // read viewModel.getPlanInfo().getValue().getDisclaimerText()
                viewModelGetPlanInfoBizGetValueGetDisclaimerText = viewModelGetPlanInfoBizGetValue.getDisclaimerText();
                // read viewModel.getPlanInfo().getValue().getPlanDescription()
                viewModelGetPlanInfoBizGetValueGetPlanDescription = viewModelGetPlanInfoBizGetValue.getPlanDescription();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextBindingAdapter.setText(this.disclaimerText, viewModelGetPlanInfoBizGetValueGetDisclaimerText);
            TextBindingAdapter.setText(this.planDescriptionView, viewModelGetPlanInfoBizGetValueGetPlanDescription);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Slot 0 is the only observed field, so any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onViewModelDataChanged((LiveData) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 sets bit 0x1. Returning true reports that the change needs a rebind.
     */
    private boolean onViewModelDataChanged(LiveData viewModelData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
