/*
 * Shows one image full screen in a blurred dialog. The URL comes from the "image" argument, and
 * the request is sent through Glide with an Authorization header built from the stored coach
 * token. The cancel button dismisses the dialog, and onStart stretches the dialog window to fill
 * the screen.
 */
package bot.touchkin.ui.coach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import base.wysa.db.ContentPreference;

import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.blur.SupportBlurDialogFragment;
import bot.wysa.research.R;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

public class FullImageView extends SupportBlurDialogFragment {


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.coach_chat_expanded_image, viewGroup, false);
        Bundle args = this.getArguments();
        // Arguments must be set with an "image" entry before the dialog is shown, because
        // getString is called on them directly.
        String content = args.getString("image");
        args.getBoolean("islocal");

        ImageView imageView = view.findViewById(R.id.image);


        loadImage(content, imageView);

        ImageView cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setImageResource(R.drawable.cancelimage);
        cancelButton.setOnClickListener(this::onCancelClicked);
        return view;
    }

    private void onCancelClicked(View view) {
        this.dismiss();
    }

    private void loadImage(String url, ImageView imageView) {

        // The token is read from ContentPreference at load time, so each opening uses the token
        // stored then.
        GlideUrl request = new GlideUrl(url,
                new LazyHeaders.Builder()
                        .addHeader("Authorization", "Bearer " + ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.COACH_TOKEN)).build());
        AppUtils.loadImage(imageView, request, false, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The size is applied in onStart because the dialog and its window exist by then;
            // MATCH_PARENT in both directions makes it full screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }


    }
}
