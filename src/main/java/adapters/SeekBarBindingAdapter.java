/*
 * Binding helper that moves a SeekBar to a given progress; the class cannot be instantiated.
 */
package adapters;

import android.widget.SeekBar;

/**
 * Puts the slider at the question's default value; set after the maximum, so it is not clamped.
 */
public class SeekBarBindingAdapter {

    private SeekBarBindingAdapter() {
    }

    public static void setDefaultValue(SeekBar seekBar, int defaultValue) {
        seekBar.setProgress(defaultValue);
    }
}
