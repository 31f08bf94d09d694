/*
 * Abstract view-holder base for an audio player layout. A concrete subclass finds the views in the
 * inflated layout and passes them to the protected constructor, which keeps each in a public final
 * field. Screen code can then reach the player, control bar, remaining-time text, speed options
 * and timer without lookups. No variables or setters are declared here.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.AutoResizeTextView;

import com.google.android.exoplayer2.ui.PlayerView;

public abstract class AudioPlayerBinding2 extends ViewDataBinding {

    public final ImageView imageView;
    public final LinearLayout controlBar;
    public final LinearLayout fullAudioPlayer;
    public final TextView fullAudioRemaining;
    public final PlayerView fullAudioView;
    public final ProgressBar progressBarThumbnail;
    public final LinearLayout speedOptions;
    public final LinearLayout timerLayout;
    public final AutoResizeTextView title;

    /**
     * Each view argument is stored unchanged in the field of the same name, and the first three
     * arguments go straight to ViewDataBinding.
     */
    protected AudioPlayerBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                                  ImageView imageView, LinearLayout controlBar, LinearLayout fullAudioPlayer,
                                  TextView fullAudioRemaining, PlayerView fullAudioView, ProgressBar progressBarThumbnail,
                                  LinearLayout speedOptions, LinearLayout timerLayout, AutoResizeTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.controlBar = controlBar;
        this.fullAudioPlayer = fullAudioPlayer;
        this.fullAudioRemaining = fullAudioRemaining;
        this.fullAudioView = fullAudioView;
        this.progressBarThumbnail = progressBarThumbnail;
        this.speedOptions = speedOptions;
        this.timerLayout = timerLayout;
        this.title = title;
    }
}
