/*
 * Shows a full-screen, transparent dialog that takes one selected plan's icon from the tapped
 * view's position and slides it to the screen centre. The caller supplies a PlansModel under
 * "data", an index into its selected list under "position" and a flag under "isLongpress", and it
 * must set the static sourceView first. onCreateView places the item at sourceView's screen
 * position and posts animateToCenter, which runs after layout. onResume hides the keyboard 100 ms
 * later, and a touch outside the content cancels the dialog.
 */
package bot.touchkin.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import bot.touchkin.model.PlansModel;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

public class PlanGuide extends DialogFragment implements View.OnClickListener {

    /**
     * Static and read in onCreateView, so the caller must assign it before showing the dialog, or
     * getLocationOnScreen throws NullPointerException.
     */
    static View sourceView;
    EditText inputField;
    boolean longPressed;
    private View rootView;
    private PlansModel plansModel;
    private int position;

    /**
     * A static route to hideKeyboard, used from the delayed Runnable in onResume.
     */
    static void hideKeyboardOf(PlanGuide detailDialog) {
        detailDialog.hideKeyboard();
    }

    /**
     * Does nothing while inputField is null.
     */
    private void hideKeyboard() {
        if (inputField != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
    }

    /**
     * Moves root from its current screen position to the centre. The height term is the gap
     * between the display height and the dialog root's measured height. For example, a 1080x1920
     * display, a root 1920 high, and a 200x200 view at (100, 500) give xDest 440, height 0 and
     * yDest 860, so the view moves by (340, 360).
     */
    void animateToCenter(View root) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels - rootView.getMeasuredHeight();

        int[] loc = new int[2];
        root.getLocationOnScreen(loc);

        int xDest = displayMetrics.widthPixels / 2;
        xDest -= (root.getMeasuredWidth() / 2);
        int yDest = (displayMetrics.heightPixels / 2) - (root.getMeasuredHeight() / 2) - height;

        Animation animation = new TranslateAnimation(0, (xDest - loc[0]), 0, (yDest - loc[1]));
        animation.setDuration(1000);
        // setFillAfter keeps the view drawn at its end position after the one-second animation.
        animation.setFillAfter(true);
        root.startAnimation(animation);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The arguments bundle is required, since a missing bundle throws NullPointerException on
        // the next line.
        Bundle bundle = this.getArguments();
        plansModel = (PlansModel) bundle.getSerializable("data");
        longPressed = bundle.getBoolean("isLongpress");
        position = bundle.getInt("position");

        rootView = inflater.inflate(R.layout.plan_guide, container, false);

        rootView.setOnClickListener(this);

        ImageView avatar = (ImageView) rootView.findViewById(R.id.imageView_nested);
        avatar.setBackgroundResource(R.drawable.available);

        // position must index the model's selected list, or get throws IndexOutOfBoundsException.
        PlansModel.Item plan = (PlansModel.Item) plansModel.getSelected().get(position);
        AppUtils.loadImageFromUrl(avatar, plan.getIcon(), false);



        Rect bounds = new Rect();


        sourceView.getGlobalVisibleRect(bounds);

        View item = rootView.findViewById(R.id.item);

        int[] source_loc = new int[2];

        sourceView.getLocationOnScreen(source_loc);

        // Places the item at the source view's left edge, and above its top by
        // AppUtils.scaleByDensity(25F, context).
        item.setX(source_loc[0]);
        item.setY(source_loc[1] - AppUtils.scaleByDensity(25F, getContext()));

        // Posted, so the avatar has been measured and placed on screen by the time it is read.
        avatar.post(() -> animateToCenter(avatar));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Handler handler = new Handler();
        // Waits 100 ms after resume before hiding the keyboard, through the static helper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboardOf(PlanGuide.this);
            }
        }, 100);

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setLayout(width, height);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the content cancel the dialog.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
