/*
 * Shows the settings menu layout as a full-screen dialog with a transparent window background. On
 * API 21 and later the root starts hidden and is revealed with a circular animation once it has
 * been laid out. onViewCreated hands the inflated view to a new SettingsScreen, which binds the
 * menu contents. The back button dismisses the dialog.
 */
package bot.touchkin.ui.settings;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import base.BaseActivity;
import bot.touchkin.utils.BackgroundDrawables;
import bot.wysa.research.R;

public class MoreFragment extends DialogFragment {


    private SettingsScreen menuPresenter;

    /**
     * The reveal centre is the back button's left and top offsets within its parent. The radius is
     * the larger root dimension, so for a 1080 by 1920 root the circle grows from a start radius
     * of 100 to 1920.
     */
    private void revealView(View v) {
        int cx = v.findViewById(R.id.back_more).getLeft();
        int cy = v.findViewById(R.id.back_more).getTop();

        int radius = Math.max(v.getWidth(), v.getHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 100, radius);
            v.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate; style 0 keeps the normal dialog frame with a no-title-bar theme.
        int style = android.R.style.Theme_Black_NoTitleBar;
        setStyle(0, style);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.more_fragment, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Width and height are zero until layout, so the reveal waits for the first layout
            // change. The listener removes itself so that later relayouts do not replay the
            // animation.
            root.setVisibility(View.INVISIBLE);
            root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                    view.removeOnLayoutChangeListener(this);
                    MoreFragment.this.startReveal(root);
                }
            });
        }

        root.findViewById(R.id.back_more).setOnClickListener(view -> onBackClicked(view));
        return root;
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    @Override public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Runs in onStart, when the dialog window exists, so the dialog fills the screen; a
            // null window is skipped.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BackgroundDrawables.applyBackgroundColor(view, ContextCompat.getColor(getContext(), R.color.text_color_white_black));
        // The host activity is cast to BaseActivity, so showing this dialog from any other
        // activity throws ClassCastException.
        menuPresenter = new SettingsScreen();
        menuPresenter.bindViews(view, (BaseActivity) getActivity());
    }

    void startReveal(View view) {
        revealView(view);
    }
}
