/*
 * Takes a four-digit PIN on an on-screen keypad and runs one of four flows chosen by the REQUEST
 * extra: create, confirm, check to unlock, or check before removal. Digit taps go through addDigit
 * into pinEntered, and updatePinCircles, setKeypadEnabled and setTickState keep the circles, keys
 * and tick in step with its length. The tick handler compares the entry with the saved lock PIN or
 * with the first entry, and returns RESULT_OK to the caller on success. A confirmed new PIN goes
 * to ForgetPassword under request code 1302, and whatever comes back ends this screen.
 */
package bot.touchkin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

public class ApplicationPinScreen extends AppCompatActivity implements View.OnClickListener {
    private static String modeCreate = "CREATE"; //When entering a new pin for the first time
    private static String modeConfirm = "CONFIRM";//When confirming first pin input
    private static String modeCheck = "CHECK";   //To unlock access with the saved pin
    private static String modeCheckRemove = "CHECK_REMOVE"; //To verify the saved pin before removing it
    /**
     * Digits typed so far, 0 to 4 characters; addDigit never lets it grow past 4.
     */
    private String pinEntered = "";
    /**
     * The current flow, compared against the mode strings above; a REQUEST value that matches none
     * of them leaves the tick doing nothing.
     */
    private String mode = "";
    /**
     * The first entry, kept across the switch from CREATE to CONFIRM so the two can be compared.
     */
    private String firstPin = "";

    /**
     * The fourth digit disables the keypad and turns the tick green; when 4 digits are already
     * present, a call adds nothing and only refreshes the circles.
     */
    public void addDigit(int digit) {
        if (pinEntered.length() < 3) {
            pinEntered += String.valueOf(digit);
        } else if (pinEntered.length() == 3) {
            pinEntered += String.valueOf(digit);
            setKeypadEnabled(false);
            setTickState(true);
        }
        updatePinCircles();
    }

    public void setKeypadEnabled(Boolean state) {
        // Loops over digits 0 to 9 through getDigitViewId; disabled keys are dimmed to half
        // opacity.
        for (int i = 0; i < 10; i++) {
            TextView topView = findViewById(getDigitViewId(i));
            topView.setEnabled(state);
            if (state) {
                topView.setAlpha(1f);
            } else {
                topView.setAlpha(0.5f);
            }
        }
    }

    public void setTickState(Boolean state) {
        if (state) {
            ((ImageView) findViewById(R.id.tick)).setImageResource(R.drawable.tick_green);
        } else {
            ((ImageView) findViewById(R.id.tick)).setImageResource(R.drawable.tick_grey);
        }
    }

    /**
     * Positions are 1-based; any other value returns 0, which is not a view id.
     */
    public int getPinCircleId(int i) {
        if (i == 1) {
            return R.id.pin_circle_one;
        } else if (i == 2) {
            return R.id.pin_circle_two;
        } else if (i == 3) {
            return R.id.pin_circle_three;
        } else if (i == 4) {
            return R.id.pin_circle_four;
        }
        return 0;
    }

    public int getDigitViewId(int i) {
        switch (i) {
            case 1:
                return R.id.tv_one;
            case 2:
                return R.id.tv_two;
            case 3:
                return R.id.tv_three;
            case 4:
                return R.id.tv_four;
            case 5:
                return R.id.tv_five;
            case 6:
                return R.id.tv_six;
            case 7:
                return R.id.tv_seven;
            case 8:
                return R.id.tv_eight;
            case 9:
                return R.id.tv_nine;
            case 0:
                return R.id.tv_zero;
            default:
                return 0;
        }
    }

    public boolean isPinComplete() {
        return pinEntered.length() == 4;
    }

    public void updatePinCircles() {
        for (int i = 0; i < 4; i++) {
            // Circle i+1 is solid when at least i+1 digits exist, e.g. with "27" circles 1 and 2
            // are solid and circles 3 and 4 are dimmed.
            if (pinEntered.length() - 1 >= i) {
                findViewById(getPinCircleId(i + 1)).setAlpha(1f);
            } else {
                findViewById(getPinCircleId(i + 1)).setAlpha(0.5f);
            }
        }
    }

    /**
     * CHECK, CHECK_REMOVE and any unknown mode all share the enter-your-PIN title.
     */
    public void updateTitle() {
        TextView topView = findViewById(R.id.pin_screen_title);
        if (mode.equals(modeCreate)) {
            topView.setText(R.string.create_pin);
        } else if (mode.equals(modeConfirm)) {
            topView.setText(R.string.confirm_pin);
        } else {
            topView.setText(R.string.enter_your_pin);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached after a matching confirmation; a RESULT_OK from ForgetPassword is passed on with
        // its data, and any other outcome closes the screen without setting a result.
        if (requestCode == 1302 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back during confirmation returns to creation with an empty entry instead of leaving;
        // firstPin is overwritten at the next tick.
        if(mode.equals(modeConfirm)){
            pinEntered = "";
            updatePinCircles();
            setKeypadEnabled(true);
            setTickState(false);
            mode = modeCreate;
            updateTitle();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_one:
                addDigit(1);
                break;
            case R.id.tv_two:
                addDigit(2);
                break;
            case R.id.tv_three:
                addDigit(3);
                break;
            case R.id.tv_four:
                addDigit(4);
                break;
            case R.id.tv_five:
                addDigit(5);
                break;
            case R.id.tv_six:
                addDigit(6);
                break;
            case R.id.tv_seven:
                addDigit(7);
                break;
            case R.id.tv_eight:
                addDigit(8);
                break;
            case R.id.tv_nine:
                addDigit(9);
                break;
            case R.id.tv_zero:
                addDigit(0);
                break;
            case R.id.erase:
                // Erasing from a full PIN must re-enable the keypad and grey the tick that
                // addDigit set; an empty entry is left unchanged.
                if (isPinComplete()) {
                    pinEntered = pinEntered.substring(0, pinEntered.length() - 1);
                    setKeypadEnabled(true);
                    setTickState(false);
                } else if (!pinEntered.equals("")) {
                    pinEntered = pinEntered.substring(0, pinEntered.length() - 1);
                }
                updatePinCircles();
                break;
            case R.id.tick:
                // The tick acts only on a complete four-digit entry.
                if (isPinComplete()) {
                    if (mode.equals(modeCheck)) {
                        // Plain string comparison against the PIN from AppUtils; on success the
                        // result intent carries FLAG_ACTIVITY_CLEAR_TOP.
                        if (pinEntered.equals(AppUtils.getLockPin())) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            setResult(RESULT_OK, intent);
                            finish();
                            ChatApplication.logEventName("PIN_ENTERED");
                        } else {
                            ChatApplication.logEventName("PIN_INCORRECT");
                            setKeypadEnabled(true);
                            setTickState(false);
                            pinEntered = "";
                            updatePinCircles();
                            Toast.makeText(getApplicationContext(), "Incorrect PIN", Toast.LENGTH_SHORT).show();
                        }
                    } else if (mode.equals(modeCreate)) {
                        // The first entry is kept, and the screen resets for a second entry in
                        // CONFIRM mode.
                        firstPin = pinEntered;
                        setKeypadEnabled(true);
                        setTickState(false);
                        pinEntered = "";
                        updatePinCircles();
                        mode = modeConfirm;
                        updateTitle();
                    } else if (mode.equals(modeConfirm)) {
                        if (firstPin.equals(pinEntered)) {
                            // Matching entries go to ForgetPassword with REQUEST CREATE and the
                            // PIN; its answer returns in onActivityResult under 1302.
                            Intent intent = new Intent(getApplicationContext(), ForgetPassword.class);
                            intent.putExtra("REQUEST", modeCreate);
                            intent.putExtra("PIN",pinEntered);
                            startActivityForResult(intent,1302);
                        } else {
                            // A mismatch clears only the second entry; the mode stays CONFIRM, so
                            // the retry is checked against the same firstPin.
                            ChatApplication.logEventName("PIN_NOT_MATCHED");
                            setKeypadEnabled(true);
                            setTickState(false);
                            pinEntered = "";
                            updatePinCircles();
                            Toast.makeText(getApplicationContext(), "Pins do not match", Toast.LENGTH_SHORT).show();
                        }
                    } else if (mode.equals(modeCheckRemove)) {
                        // Same check as unlocking, but success logs PIN_REMOVED and returns a
                        // plain RESULT_OK for the caller to act on.
                        if (pinEntered.equals(AppUtils.getLockPin())) {
                            ChatApplication.logEventName("PIN_REMOVED");
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            ChatApplication.logEventName("PIN_INCORRECT");
                            setKeypadEnabled(true);
                            setTickState(false);
                            pinEntered = "";
                            updatePinCircles();
                            Toast.makeText(getApplicationContext(), "Incorrect PIN", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.forget_password_tv:
                ChatApplication.logEventName("PIN_FORGOT");
                // Forgot-PIN opens ForgetPassword in CHECK mode and closes this screen without
                // setting a result, so the caller gets RESULT_CANCELED.
                Intent intent = new Intent(getApplicationContext(), ForgetPassword.class);
                intent.putExtra("REQUEST", modeCheck);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_screen3);
        findViewById(R.id.tv_one).setOnClickListener(this);
        findViewById(R.id.tv_two).setOnClickListener(this);
        findViewById(R.id.tv_three).setOnClickListener(this);
        findViewById(R.id.tv_four).setOnClickListener(this);
        findViewById(R.id.tv_five).setOnClickListener(this);
        findViewById(R.id.tv_six).setOnClickListener(this);
        findViewById(R.id.tv_seven).setOnClickListener(this);
        findViewById(R.id.tv_eight).setOnClickListener(this);
        findViewById(R.id.tv_nine).setOnClickListener(this);
        findViewById(R.id.tv_zero).setOnClickListener(this);
        findViewById(R.id.tick).setOnClickListener(this);
        findViewById(R.id.erase).setOnClickListener(this);
        findViewById(R.id.forget_password_tv).setOnClickListener(this);
        // A missing REQUEST extra defaults to CREATE.
        mode = getIntent().getStringExtra("REQUEST");
        if (mode == null) {
            mode = modeCreate;
        }
        updateTitle();
        if (!mode.equals(modeCheck)) {
            // The forgot-PIN link is hidden in every mode except CHECK; INVISIBLE keeps its layout
            // space.
            findViewById(R.id.forget_password_tv).setVisibility(View.INVISIBLE);
        }
    }
}
