/*
 * Hosts the mobile-number OTP flow in a NavHostFragment whose graph is set after the layout is
 * inflated, and gives its fragments helpers to call back into the onboarding base class. slideUp
 * hands a view to the base class's showPendingView, navigateToNextScreen routes onward with a
 * delayed screen change, and refreshBillingState asks BillingManager to refresh.
 * continueOnboarding is overridden to do nothing.
 */
package wysa.app.research.ui.otp_verification

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import bot.touchkin.billing.BillingManager
import bot.touchkin.model.UserModel
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity
import bot.wysa.research.R
import app.databinding.FragmentContainerBinding

class OtpBaseActivity : OnboardingBaseActivity() {
    private lateinit var binding: FragmentContainerBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the NavHostFragment is looked up, since the lookup casts
        // the result without a null check.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_otp_base)
        // One layout serves both flows: each activity names its own graph.
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.setGraph(R.xml.otp_mobile_graph)
    }

    override fun continueOnboarding() {
    }

    fun navigateToNextScreen(userModel: UserModel, nextScreen: String) {
        super.routeScreenDelayed(userModel, nextScreen, null)
        // Passing 0 for both animations suppresses the transition for the screen change just
        // requested.
        overridePendingTransition(0, 0)
    }

    fun refreshBillingState() {
        BillingManager.getInstance().refreshState()
    }

    fun slideUp(view: View) {
        super.showPendingView(view)
    }
}
