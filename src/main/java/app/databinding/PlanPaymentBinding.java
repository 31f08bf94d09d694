/*
 * Puts a plan description from a PlanInfoModel into a text view on a payment screen. setPlanInfo
 * stores the model, sets dirty bit 0x1 and requests a rebind; invalidateAll sets 0x4, and
 * executeBindings writes the description whenever either bit is set. setViewModel only stores its
 * reference, and executeBindings never reads it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.text.TextBindingAdapter;

import bot.touchkin.model.PlanInfoModel;
import bot.touchkin.viewmodel.PlanInfoViewModel;
import bot.wysa.research.R;

import com.airbnb.lottie.LottieAnimationView;

public class PlanPaymentBinding extends PlanPaymentBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views found by id take slots 2 to 8. The root is slot 0, and the description view, found
        // by its tag, is slot 1.
        sViewsWithIds.put(R.id.lottie_layout, 2);
        sViewsWithIds.put(R.id.close_activity, 3);
        sViewsWithIds.put(R.id.lottieView, 4);
        sViewsWithIds.put(R.id.radio_button_container, 5);
        sViewsWithIds.put(R.id.ask_payment_btn, 6);
        sViewsWithIds.put(R.id.button_title, 7);
        sViewsWithIds.put(R.id.button_subtitle, 8);
    }
    // views
    private final RelativeLayout mRootLayout;

    public PlanPaymentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PlanPaymentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[6]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[2]
            , (LottieAnimationView) bindings[4]
            , (TextView) bindings[1]
            , (LinearLayout) bindings[5]
            );
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        // The root and the description view are the two views found by tag, and their tags are
        // cleared here.
        this.planDescriptionView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x4L;
        }
        requestRebind();
    }


    /**
     * Id 48 routes to setPlanInfo and id 79 to setViewModel. Any other id returns false, and a
     * value of the wrong class throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId , Object variable) {
        boolean variableSet = true;
        if (48 == variableId) {
            setPlanInfo((PlanInfoModel) variable);
        }
        else if (79 == variableId) {
            setViewModel((PlanInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPlanInfo(PlanInfoModel PlanInfo) {
        this.planInfo = PlanInfo;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    /**
     * Unlike setPlanInfo, this sets no dirty bit, sends no change notice and requests no rebind.
     */
    public void setViewModel(PlanInfoViewModel ViewModel) {
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object _boundObj, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so bits set by setPlanInfo during the pass
        // wait for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        java.lang.String planInfoPlanDescription = null;
        bot.touchkin.model.PlanInfoModel planInfo = this.planInfo;

        // Example: setPlanInfo(model) leaves 0x1, and since 0x1 & 0x5 is non-zero,
        // getPlanDescription is read and set. A null model leaves the description null, and that
        // null is still passed to the text view.
        if ((dirtyFlags & 0x5L) != 0) {
                if (planInfo != null) {
                    // read planInfo.planDescription
                    planInfoPlanDescription = planInfo.getPlanDescription();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextBindingAdapter.setText(this.planDescriptionView, planInfoPlanDescription);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
