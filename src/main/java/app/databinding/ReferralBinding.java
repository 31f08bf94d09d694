/*
 * Binds a referral screen to a ReferralViewModel. Its LiveData of ReferralModel supplies the
 * title, call to action, reward message, referral code and up to three instructions. setViewModel
 * sets bit 0x4, a change in the observed LiveData sets bit 0x1 through onFieldChange, and
 * invalidateAll sets bit 0x10, and each of these leads to a rebind. executeBindings fetches the
 * LiveData from the view model, registers it as local field 0, reads its current value and writes
 * the texts into ten text views. The title text and step index are stored but never read when
 * binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import bot.touchkin.model.ReferralModel;
import bot.touchkin.viewmodel.ReferralViewModel;
import bot.wysa.research.R;

import com.airbnb.lottie.LottieAnimationView;
import com.baoyachi.stepview.HorizontalStepView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class ReferralBinding extends databinding.ActivityReferralBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These ids are for views exposed by the base class. Slots 1 to 10 hold the text views
        // kept privately here, and slot 0 is the root layout.
        sViewsWithIds.put(R.id.main_content, 11);
        sViewsWithIds.put(R.id.btn_like, 12);
        sViewsWithIds.put(R.id.second_screen, 13);
        sViewsWithIds.put(R.id.step_view, 14);
        sViewsWithIds.put(R.id.shareVisibility, 15);
        sViewsWithIds.put(R.id.first_screen, 16);
        sViewsWithIds.put(R.id.loader, 17);
    }

    private final TextView codeCopyView;
    private final AppCompatTextView codeView;
    private final TextView ctaView;
    private final TextView emphasisView;
    private final TextView instructionOneView;
    private final TextView instructionThreeView;
    private final TextView instructionTwoView;
    private final TextView rewardView;
    private final TextView subtitleView;
    private final TextView titleView;
    /**
     * Starts with every bit set. The constructor's invalidateAll replaces it with 0x10.
     */
    private long mDirtyFlags = -1;

    public ReferralBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private ReferralBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 reserves the single observed slot, which holds the referral
        // LiveData.
        super(bindingComponent, root, 1
                , (LottieAnimationView) bindings[12]
                , (LinearLayout) bindings[16]
                , (LinearLayout) bindings[0]
                , (AVLoadingIndicatorView) bindings[17]
                , (LinearLayout) bindings[11]
                , (LinearLayout) bindings[13]
                , (ImageView) bindings[15]
                , (HorizontalStepView) bindings[14]);
        // rootLayout is the base-class field that the super call filled from slot 0.
        rootLayout.setTag(null);
        this.titleView = (TextView) bindings[1];
        titleView.setTag(null);
        this.ctaView = (TextView) bindings[10];
        ctaView.setTag(null);
        this.rewardView = (TextView) bindings[2];
        rewardView.setTag(null);
        this.instructionOneView = (TextView) bindings[3];
        instructionOneView.setTag(null);
        this.codeView = (AppCompatTextView) bindings[4];
        codeView.setTag(null);
        this.emphasisView = (TextView) bindings[5];
        emphasisView.setTag(null);
        this.codeCopyView = (TextView) bindings[6];
        codeCopyView.setTag(null);
        this.instructionTwoView = (TextView) bindings[7];
        instructionTwoView.setTag(null);
        this.instructionThreeView = (TextView) bindings[8];
        instructionThreeView.setTag(null);
        this.subtitleView = (TextView) bindings[9];
        subtitleView.setTag(null);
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
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the referral LiveData registered during executeBindings.
                return onChangeReferralData((LiveData<ReferralModel>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeReferralData(LiveData<ReferralModel> ReferralDataObj, int fieldId) {
        // Field id 0 means the whole value changed, which is how a LiveData update arrives. Other
        // ids return false, so no rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 25 goes to the title text, 79 to the view model and 38 to the step index. Any other
        // id returns false.
        if (25 == variableId) {
            setTitleText((String) variable);
        } else if (79 == variableId) {
            setViewModel((ReferralViewModel) variable);
        } else if (38 == variableId) {
            setStepIndex((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ReferralViewModel ViewModel) {
        // Sets bit 0x4 so the next executeBindings re-reads the LiveData from this model. A null
        // model leaves every text null.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    /**
     * Only stores the value: no dirty bit is set, no rebind is requested, and executeBindings
     * never reads it.
     */
    public void setTitleText(String TitleText) {
        this.titleText = TitleText;
    }

    /**
     * Like setTitleText, this stores the value without marking anything dirty.
     */
    public void setStepIndex(Integer StepIndex) {
        this.stepIndex = StepIndex;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and resets under the lock. A setter that runs while binding is in
        // progress sets fresh bits and gets its own rebind.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReferralModel.Cta cta = null;
        String referralDataTitle = null;
        ReferralViewModel ViewModel = viewModel;
        LiveData referralDataObjReferralData = null;
        String stepDetailsInstruction1 = null;
        String referralDataCtaType = null;
        String referralData$ctaTitle = null;
        String stepDetailsInstruction2 = null;
        String stepDetailsInstruction3 = null;
        String stepDetailsTitle = null;
        String rewardDetailsMessage = null;
        List<ReferralModel.Instruction> referralDataReferralDetails = null;
        ReferralModel.RewardDetails rewardDetails = null;
        ReferralModel.Instruction ReferralDataReferralDetails$0 = null;
        ReferralModel.Instruction ReferralDataReferralDetails$1 = null;
        ReferralModel.Instruction ReferralDataReferralDetails$2 = null;
        String referralDataReferralCode = null;
        ReferralModel referralDataObjReferralDataReferralDataGetValue = null;

        // 0x15: referral data changed, view model changed or everything invalidated
        if ((dirtyFlags & 0x15) != 0) {
            // Without a view model, the LiveData stays null, and the registration below drops any
            // earlier observer on slot 0.
            if (ViewModel != null) {
                referralDataObjReferralData = ViewModel.getReferralData();
            }
            // Registering on every pass keeps the observer on whichever LiveData the current view
            // model returns. Updates reach the binding only once a lifecycle owner is set on it.
            updateLiveDataRegistration(0, referralDataObjReferralData);


            if (referralDataObjReferralData != null) {
                // getValue is null until the LiveData holds a value, and a null value blanks all
                // ten text views.
                referralDataObjReferralDataReferralDataGetValue = (ReferralModel) referralDataObjReferralData.getValue();
            }


            if (referralDataObjReferralDataReferralDataGetValue != null) {
                cta = referralDataObjReferralDataReferralDataGetValue.getCta();
                referralDataTitle = referralDataObjReferralDataReferralDataGetValue.getTitle();
                referralDataReferralDetails = referralDataObjReferralDataReferralDataGetValue.getInstructions();
                rewardDetails = referralDataObjReferralDataReferralDataGetValue.getRewardDetails();
                referralDataReferralCode = referralDataObjReferralDataReferralDataGetValue.getReferralCode();
            }


            if (cta != null) {
                referralDataCtaType = cta.getType();
                referralData$ctaTitle = cta.getTitle();
            }

            if (referralDataReferralDetails != null) {
                // A list shorter than three instructions leaves the missing entries null.
                int referralDataReferralDetailsSize = referralDataReferralDetails.size();
                if (referralDataReferralDetailsSize > 0) {
                    ReferralDataReferralDetails$0 = referralDataReferralDetails.get(0);
                }
                if (referralDataReferralDetailsSize > 1) {
                    ReferralDataReferralDetails$1 = referralDataReferralDetails.get(1);
                }
                // For example, a list of two instructions passes the checks for indexes 0 and 1
                // only, so instructionThreeView and subtitleView get null.
                if (referralDataReferralDetailsSize > 2) {
                    ReferralDataReferralDetails$2 = referralDataReferralDetails.get(2);
                }
            }

            rewardDetailsMessage = rewardDetails != null ? rewardDetails.getMessage() : null;
            stepDetailsInstruction1 = ReferralDataReferralDetails$0 != null ? ReferralDataReferralDetails$0.getMessage() : null;
            stepDetailsInstruction2 = ReferralDataReferralDetails$1 != null ? ReferralDataReferralDetails$1.getMessage() : null;
            stepDetailsInstruction3 = ReferralDataReferralDetails$2 != null ? ReferralDataReferralDetails$2.getMessage() : null;
            // The subtitle view takes the third instruction's subtitle, not the first's.
            stepDetailsTitle = ReferralDataReferralDetails$2 != null ? ReferralDataReferralDetails$2.getSubtitle() : null;
        }
        if ((dirtyFlags & 0x15) != 0) {
            app.databinding.text.TextBindingAdapter.setText(this.titleView, referralDataTitle);
            // The CTA type goes into the CTA view's tag, while the CTA title becomes its text.
            this.ctaView.setTag(referralDataCtaType);
            app.databinding.text.TextBindingAdapter.setText(this.ctaView, referralData$ctaTitle);
            app.databinding.text.TextBindingAdapter.setText(this.rewardView, rewardDetailsMessage);
            app.databinding.text.TextBindingAdapter.setText(this.instructionOneView, stepDetailsInstruction1);
            app.databinding.text.TextBindingAdapter.setText(this.codeView, referralDataReferralCode);
            // The first instruction is shown twice, in instructionOneView and emphasisView. The
            // referral code is shown in both codeView and codeCopyView.
            app.databinding.text.TextBindingAdapter.setText(this.emphasisView, stepDetailsInstruction1);
            app.databinding.text.TextBindingAdapter.setText(this.codeCopyView, referralDataReferralCode);
            app.databinding.text.TextBindingAdapter.setText(this.instructionTwoView, stepDetailsInstruction2);
            app.databinding.text.TextBindingAdapter.setText(this.instructionThreeView, stepDetailsInstruction3);
            app.databinding.text.TextBindingAdapter.setText(this.subtitleView, stepDetailsTitle);
            // The content description mirrors the CTA title and is set only from SDK level 4 up.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.ctaView.setContentDescription(referralData$ctaTitle);
            }
        }
    }

}
