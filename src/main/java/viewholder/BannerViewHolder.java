/*
 * Holds the views of one banner row, each looked up once when the holder is created. Binding code
 * then sets text and images through the public fields without searching the view tree again.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.research.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public TextView descriptionView, subtitleView, titleView, timerView, sessionsView, startView, readMoreView;

    public ImageView imageOne, activityImage, handsetImage;

    /**
     * Each lookup yields null when the inflated layout has no view with that id, so this holder
     * must be paired with a layout that has them all.
     */
    public BannerViewHolder(View view) {
        super(view);
        descriptionView = view.findViewById(R.id.banner_description);
        subtitleView = view.findViewById(R.id.banner_subTitle);
        titleView = view.findViewById(R.id.banner_title);
        imageOne = view.findViewById(R.id.banner_image_one);
        timerView = view.findViewById(R.id.timer_textview);
        sessionsView = view.findViewById(R.id.banner_sessions);
        startView = view.findViewById(R.id.banner_start);
        readMoreView = view.findViewById(R.id.banner_read_more);
        activityImage = view.findViewById(R.id.banner_activity_iv);
        handsetImage = view.findViewById(R.id.banner_handset);
    }
}
