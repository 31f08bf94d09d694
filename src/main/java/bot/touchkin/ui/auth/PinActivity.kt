package bot.touchkin.ui.auth

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import bot.touchkin.application.ChatApplication
import bot.wysa.research.R

class PinActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers a callback for the device credential activity.
        val getResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Any result other than RESULT_OK, including backing out of the prompt, closes
                // every activity in the task. Only a confirmed credential returns to the app.
                if (it.resultCode != RESULT_OK) {
                    // If the user doesn't authenticate, close the app.
                    finishAffinity()
                } else {
                    // If the user is authenticated, allow them to read the app's content.
                    finish()
                }
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val manager = this.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            // With no PIN, pattern or password set, there is nothing to confirm, so no prompt is
            // launched.
            if (manager != null && !manager.isKeyguardSecure) {
                finish()
                return
            }

            val launchIntent = manager?.createConfirmDeviceCredentialIntent(
                getString(R.string.pinscreen_title),
                getString(R.string.pinscreen_desc)
            )
            getResult.launch(launchIntent)

            ChatApplication.logEventName("SCREEN_LOCK_SHOWED")
        } else {
            // Prior to Android 5.0 the screen is closed without verification.
            finish()
        }
    }
}
