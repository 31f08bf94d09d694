/*
 * Shows the static coach welcome layout and has no behaviour beyond inflating it.
 */
package bot.touchkin.ui.coach;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bot.wysa.research.R;

public class CoachWelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_welcome);
    }
}
