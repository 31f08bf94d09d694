/*
 * Shows a profile personalization screen. onCreate inflates the layout, initViews looks up the
 * four text views, and bindData fills them with a fixed greeting and name plus the current date
 * and time formatted with Joda-Time. Tapping the date opens a date picker, and tapping the time
 * opens a time picker through showTimePicker.
 */
package bot.touchkin.ui.profile;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import base.BaseActivity;
import bot.wysa.research.R;

public class Personalization extends BaseActivity {
    private TextView userNameTv;
    private TextView timeTv;
    private TextView dateTv;
    private TextView personalizationTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalization);
        // initViews must run before bindData, because bindData writes into the fields that
        // initViews assigns; reversed, those fields would still be null.
        initViews();
        bindData();
    }

    private void initViews() {

        userNameTv = findViewById(R.id.user_name_tv);
        timeTv = findViewById(R.id.time_tv);
        dateTv = findViewById(R.id.date_tv);
        personalizationTitleTv = findViewById(R.id.personalization_title_tv);
    }

    private void bindData() {
        personalizationTitleTv.setText("Hi Mindly ");
        userNameTv.setText("Sam");

        DateTime dt = new DateTime();
        // "MMM dd" prints a short month name and a two-digit day, so the fifth day of March shows
        // as "Mar 05" in an English locale.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("MMM dd");

        String date = fmt.print(dt);
        dateTv.setText(date);
        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(Personalization.this,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                    }
                }, 2013, 2, 18).show();
            }
        });

        // "hh:mm a" is a 12-hour clock with an AM/PM marker, so 14:07 prints as "02:07 PM".
        // Reusing dt keeps the date and time from the same instant.
        fmt = DateTimeFormat.forPattern("hh:mm a");

        String time = fmt.print(dt);
        timeTv.setText(time);

        timeTv.setOnClickListener(view -> showTimePicker(view));
    }

    private void showTimePicker(View view) {
        // Opens preset to hour 1 and minute 1 with the 24-hour view off; the chosen time goes to a
        // TimeSetListener.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimeSetListener(), 1, 1, false);
        timePickerDialog.show();
    }
}
