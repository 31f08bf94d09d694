/*
 * Binds one onboarding screen model to a title, subtitle, description and image.
 * setOnboardingScreen stores the screen, sets bit 0x1 and requests a rebind. executeBindings reads
 * the subtitle, image URL and title and writes them, showing the subtitle twice: raw in the
 * subtitle view and parsed as HTML in the description view. The HTML parse runs only when the
 * subtitle has text, which a local flag bit tracks.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.UserModel;
import bot.wysa.research.R;

public class OnboardingScreenBindingImpl extends ChoseCouncilBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts; the four views reached by id go to slots 5 to 8 of the nine-slot
        // array, and the rest are found by binding tags.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.firstHalf, 5);
        sViewsWithIds.put(R.id.secondHalf, 6);
        sViewsWithIds.put(R.id.anEditText, 7);
        sViewsWithIds.put(R.id.button_container, 8);
    }
    private final android.widget.ImageView imageView;
    /**
     * Bits: 0x1 screen set, 0x2 full refresh; 0x4 and 0x8 exist only in the local copy during a
     * pass.
     */
    private long mDirtyFlags = -1L;

    public OnboardingScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private OnboardingScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.cardview.widget.CardView) bindings[6]
            );
        this.descriptionView.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        this.headerView.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[4];
        this.imageView.setTag(null);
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
            // 2 is the full-refresh bit, which the mask 0x3 includes.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id of "screen" from the generated BR class
        boolean variableSet = true;
        // The screen is the only variable accepted; any other id returns false.
        if (47 == variableId) {
            setOnboardingScreen((UserModel.OnboardingScreen) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOnboardingScreen(UserModel.OnboardingScreen Screen) {
        this.screen = Screen;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        bot.touchkin.model.UserModel.OnboardingScreen screen = this.screen;

        java.lang.String screenImageUrl = null;
        java.lang.String screenTitle = null;
        boolean screenSubtitleEmpty = false;
        java.lang.String screenSubtitle = null;
        java.lang.CharSequence fromHtml = null;
        java.lang.CharSequence descriptionText = null;

        // A null screen leaves the subtitle, title and URL null, so the texts and the image are
        // cleared.
        if ((dirtyFlags & 0x3L) != 0) {
                if (screen != null) {
                    //read screen.subtitle
                    screenSubtitle = screen.getSubtitle();
                    //read screen.imageUrl
                    screenImageUrl = screen.getImageUrl();
                    //read screen.title
                    screenTitle = screen.getTitle();
                }
            // TextUtils.isEmpty is true for both null and zero-length text.
            screenSubtitleEmpty = android.text.TextUtils.isEmpty(screenSubtitle);
            // 0x8 marks an empty subtitle and 0x4 a non-empty one; only 0x4 unlocks the HTML parse
            // below, so Html.fromHtml never receives a null subtitle.
            if ((dirtyFlags & 0x3L) != 0) {
                if(screenSubtitleEmpty) {
                dirtyFlags |= 0x8L;
            	}
                else {
                dirtyFlags |= 0x4L;
            	}
        	}
        }
        if ((dirtyFlags & 0x4L) != 0) {
                fromHtml = android.text.Html.fromHtml(screenSubtitle);
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // Example: the subtitle "<b>Hi</b>" gives a styled "Hi" in the description, while
                // the subtitle view shows the tags as plain text; an empty subtitle gives an empty
                // description.
                if(screenSubtitleEmpty) {
                    descriptionText = "";
                }
                else {
                    descriptionText = fromHtml;
                }

            app.databinding.text.TextBindingAdapter.setText(this.descriptionView, descriptionText);
            app.databinding.text.TextBindingAdapter.setText(this.subtitleView, screenSubtitle);
            app.databinding.text.TextBindingAdapter.setText(this.titleView, screenTitle);
            // The image is loaded from the screen's URL by the shared image adapter.
            app.databinding.image.ImageBindingAdapter.setImageUrl(this.imageView, screenImageUrl);
        }
    }
}
