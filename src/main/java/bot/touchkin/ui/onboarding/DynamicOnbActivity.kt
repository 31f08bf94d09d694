/*
 * Shows one server-driven onboarding screen and sends back the user's choice. onCreate sets up the
 * binding and view model, reads the screen key from the "type" extra and calls requestData. A
 * loaded screen is drawn as a content list plus option cards. Tapping a card stores the response
 * on the screen object, posts it, and routes to the returned next screen type. continueOnboarding
 * runs the load again.
 */
package bot.touchkin.ui.onboarding

import android.os.Bundle
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.ScreenContentAdapter
import app.databinding.LayoutBindingBase
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.CardsItem
import bot.touchkin.model.UserModel
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity
import bot.touchkin.viewmodel.OnboardingViewModel
import bot.wysa.research.R
import java.util.Locale

class DynamicOnbActivity : OnboardingBaseActivity() {
    /**
     * Defaults to "dynamic_content_screen" when no "type" extra is given; the same key is used
     * both for screen tracking and for loading the screen data.
     */
    private var screenKey: String? = "dynamic_content_screen"
    private lateinit var binding: LayoutBindingBase
    private lateinit var dynamicAdapter: ScreenContentAdapter
    private lateinit var viewModel: OnboardingViewModel
    private var onboardingScreen: UserModel.OnboardingScreen? = null

    private fun renderScreen(screen: UserModel.OnboardingScreen) {
        trackScreenSeen(screenKey)
        // Kept so that submitResponse can attach the user's response to this screen and post it
        // back.
        onboardingScreen = screen
        dynamicAdapter = ScreenContentAdapter(screen.screenContent, this)
        renderCardViews(binding.container, screen.options, { this.submitResponse(it as CardsItem) }, true)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = dynamicAdapter
    }

    private fun requestData() {
        viewModel.loadScreenData(screenKey!!).observe(this, Observer {
            if (it != null) {
                renderScreen(it)
            } else {
                // No screen data: show the connection error and log the failed request
                showConnectionError(binding.root)
                logEvent2("ERROR", viewModel.requestInfo)
            }
        })
    }

    private fun submitResponse(item: CardsItem) {
        // Relies on renderScreen or the "ONBOARDING" extra having set onboardingScreen first; if
        // neither has, the !! throws.
        onboardingScreen!!.userResponse = buildCardParams(item)
        ChatApplication.logEventName("ONB_CTA_CLICKED")
        ChatApplication.logEventName(onboardingScreen!!.type.uppercase(Locale.getDefault()))
        viewModel.loadPostData(onboardingScreen!!).observe(this, Observer {
            if (it != null) {
                showPendingView(binding.root)
                // Shows the pending view before the delayed routing, so the screen stays covered
                // until the next screen opens.
                routeScreenDelayed(userModel, it.nextScreenType, onboardingScreen)
            } else {
                Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show()
                logEvent2("ERROR", viewModel.requestInfo)
            }
        })
    }

    override fun continueOnboarding() {
        requestData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dynamic_onb)
        viewModel = ViewModelProvider(this).get(OnboardingViewModel::class.java)
        // getStringExtra can return null even when the key exists, and a null key would make the
        // !! in requestData throw.
        if(intent.hasExtra("type")){ screenKey = intent.getStringExtra("type") }
        if(intent.hasExtra("ONBOARDING")){ onboardingScreen = intent.getSerializableExtra("ONBOARDING") as UserModel.OnboardingScreen? }
        requestData()
    }

}
