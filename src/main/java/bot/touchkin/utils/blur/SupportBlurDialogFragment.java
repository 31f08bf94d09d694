/*
 * Blurs the activity behind a dialog by drawing the window's decor view into a bitmap at one
 * eighth size, halving that again with filtering, and stretching the result over the whole decor
 * as an ImageView. The blur is added when the dialog starts and removed on dismiss or when the
 * view is destroyed. blurView is the shared state between these steps, so adding twice is refused
 * and removing twice does nothing.
 */
package bot.touchkin.utils.blur;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog that blurs the screen behind it while it is shown. The blur is a snapshot of the
 * activity, scaled down and drawn back up with filtering, laid over the activity's content.
 */
public class SupportBlurDialogFragment extends DialogFragment {
    private static final int DOWN_SCALE = 8;
    private ImageView blurView;

    @Override
    public void onStart() {
        super.onStart();
        addBlur();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        removeBlur();
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        removeBlur();
        super.onDestroyView();
    }

    private void addBlur() {
        Activity activity = getActivity();
        // Stops onStart, which runs again after a restart, from stacking a second blur layer over
        // the first.
        if (blurView != null || activity == null) return;
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() / DOWN_SCALE;
        int height = decor.getHeight() / DOWN_SCALE;
        // A decor that is not laid out yet, or is under 8 pixels on a side, gets no blur, and
        // onStart will try again next time.
        if (width <= 0 || height <= 0) return;
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / DOWN_SCALE, 1f / DOWN_SCALE);
        decor.draw(canvas);
        blurView = new ImageView(activity);
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurView.setImageBitmap(Bitmap.createScaledBitmap(small, width / 2 + 1, height / 2 + 1, true));
        ((ViewGroup) decor).addView(blurView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeBlur() {
        if (blurView != null && blurView.getParent() != null) {
            ((ViewGroup) blurView.getParent()).removeView(blurView);
        }
        blurView = null;
    }
}
