/*
 * Time picker listener whose onTimeSet ignores the chosen hour and minute, so picking a time has
 * no effect.
 */
package bot.touchkin.ui.profile;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Listener of the time picker on the personalization screen. Like the date picker's, it does not
 * change the time shown.
 */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
    }
}
