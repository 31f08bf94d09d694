/*
 * Hosts the OTP credential screens in a navigation host and gives its fragments helpers for
 * routing onward, resetting billing and showing a pending view. Routing and view display are
 * inherited from OnboardingBaseActivity.
 */
package bot.touchkin.otp_verification

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import bot.touchkin.billing.BillingManager
import bot.touchkin.model.UserModel
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity
import bot.wysa.research.R
import databinding.ActivityOtpBaseBinding

class OtpBaseActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityOtpBaseBinding
    override fun continueOnboarding() {

    }

    /**
     * Delegates to the base routeScreenDelayed with null as the third argument, then passes 0, 0
     * so that the screen switch has no transition animation.
     */
    fun openNextScreen(model: UserModel?, nextScreen: String) {
        super.routeScreenDelayed(model, nextScreen, null)
        overridePendingTransition(0, 0)
    }

    fun resetBilling(){
        BillingManager.getInstance().reset()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the lookup below, because the NavHostFragment lives in this layout;
        // the cast throws if that fragment is missing.
        binding = DataBindingUtil.setContentView<ActivityOtpBaseBinding>(this, R.layout.activity_otp_base)
        // One layout serves both flows: each activity names its own graph.
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.setGraph(R.xml.otp_credential_graph)
    }

    fun slideUp(view: View) {
        showPendingView(view)
    }

}
