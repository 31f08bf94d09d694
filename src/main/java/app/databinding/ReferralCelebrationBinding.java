/*
 * Binds a referral celebration layout from a ReferralModel. setModel stores the model, raises bit
 * 0x2 and requests a rebind. executeBindings then copies the celebration's title and description
 * into two text views. setVariable routes three ids to setDescription, setModel and
 * setRewardPoints. Only setModel marks the binding dirty, and mDescription and mRewardPoints are
 * never read by a pass. Dirty bits are copied and cleared under synchronized(this).
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.ReferralModel;
import bot.wysa.research.R;

import app.databinding.text.TextBindingAdapter;

public class ReferralCelebrationBinding extends ReferralBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root LinearLayout at slot 0, kept here because the base constructor takes no parameter
     * for it.
     */
    private final LinearLayout mboundView0;
    
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_content, 3);
        sViewsWithIds.put(R.id.celebration_lottie, 4);
    }

    /**
     * -1 sets every bit; the constructor's invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    public ReferralCelebrationBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5,
                sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 25, 79 and 38 dispatch through casts, so a value of the wrong type throws
        // ClassCastException; any other id returns false.
        if (25 == variableId) {
            setDescription((java.lang.String) variable);
        }
        else if (79 == variableId) {
            setModel((bot.touchkin.model.ReferralModel) variable);
        }
        else if (38 == variableId) {
            setRewardPoints((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(ReferralModel Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    /**
     * Stores the value only: no dirty bit is raised and no rebind is requested.
     */
    public void setDescription(String Description) {
        this.mDescription = Description;
    }

    /**
     * Like setDescription, this stores the value without scheduling a pass.
     */
    public void setRewardPoints(Integer RewardPoints) {
        this.mRewardPoints = RewardPoints;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing in one locked step keeps a concurrent setModel from being lost; it
        // raises fresh bits for another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReferralModel Model = mModel;
        String ModelCelebrationDescription = null;
        ReferralModel.Celebration ModelCelebration = null;
        String ModelCelebrationTitle = null;

        // 0xa is 0x2 (new model) | 0x8 (invalidateAll). For example, after setModel the flags are
        // 0x2, and 0x2 & 0xa = 2, so the model is reread.
        if ((dirtyFlags & 0xaL) != 0) {

            if (Model != null) {
                // read model.celebration
                ModelCelebration = Model.getCelebration();
            }

            // Each level is read only if the one above is non-null; a null model or celebration
            // leaves both strings null.
            if (ModelCelebration != null) {
                // read model.celebration.description
                ModelCelebrationDescription = ModelCelebration.getDescription();
                // read model.celebration.title
                ModelCelebrationTitle = ModelCelebration.getTitle();
            }
        }
        // Both text views are written together under the same mask, receiving null when the model
        // or celebration is missing.
        if ((dirtyFlags & 0xaL) != 0) {

            TextBindingAdapter.setText(this.descriptionText, ModelCelebrationDescription);
            TextBindingAdapter.setText(this.titleText, ModelCelebrationTitle);
        }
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
            // 0x8 passes the 0xa mask, so a full invalidation rereads the model even if setModel
            // was never called.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ReferralCelebrationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                ,(com.airbnb.lottie.LottieAnimationView) bindings[4]
                
                ,(android.widget.LinearLayout) bindings[3]
                
                
                ,(android.widget.TextView) bindings[2]
                
                ,(androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        // The root is cast and stored here, then its tag is cleared like the other views located
        // by tag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.descriptionText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Called last so the scheduled pass sees every field assigned.
        invalidateAll();
    }

}
