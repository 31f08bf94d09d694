/*
 * Fetches an onboarding screen by type from the bot API and binds it to the layout, turning its
 * options into cards. Tapping a card posts the screen back with that card and routes to the next
 * screen named in the reply. onCreate picks the type and starts the fetch. bindScreen caches the
 * screen that submitCard later changes and sends, and continueOnboarding runs the fetch again.
 * Each failed request tells the user and logs an "ERROR" event with the request URL and status.
 */
package bot.touchkin.ui.onboarding

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil.setContentView
import api.ApiClient
import app.databinding.OnboardingScreenBinding2
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.CardsItem
import bot.touchkin.model.UserModel.ConversionResponse
import bot.touchkin.model.UserModel.OnboardingScreen
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity
import bot.wysa.research.R
import java.net.HttpURLConnection
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivityExplainer : OnboardingBaseActivity() {
    private lateinit var binding: OnboardingScreenBinding2
    /**
     * Defaults to "explainer_screen"; onCreate replaces it with the "type" extra when present, and
     * that extra may be null, so the field stays nullable.
     */
    private var screenType: String? = "explainer_screen"

    /**
     * Onboarding screen Model.
     */
    private var screen: OnboardingScreen? = null

    /**
     * Stores the screen first, because the card callback passed to renderCardViews reaches it
     * through this field in submitCard.
     */
    private fun bindScreen(screen: OnboardingScreen) {
        this.screen = screen
        renderCardViews(binding.headerLayout, screen.options, { card -> submitCard(card as CardsItem) }, true)

        binding.setOnboardingScreen(screen)
        // A null or empty title hides the subtitle view instead of leaving a blank line.
        if (screen.title == null || TextUtils.isEmpty(screen.title)) {
            binding.subtitleView.visibility = View.GONE
        }
    }

    private fun fetchOnboardingScreen() {
        val call = ApiClient.getInstance().botApiService.getOnBoardingScreen(screenType)
        call.enqueue(object : Callback<OnboardingScreen?> {
            override fun onResponse(
                call: Call<OnboardingScreen?>,
                response: Response<OnboardingScreen?>
            ) {
                when {
                    // Needs both a 200 status and a body; a 200 with no body also goes to the
                    // error branch.
                    response.code() == HttpURLConnection.HTTP_OK && null != response.body() -> {
                        bindScreen(response.body()!!)
                    }
                    else -> {
                        showConnectionError(binding.root)
                        val bundle = buildApiBundle(
                            call.request().url.toString(),
                            response.code()
                        )
                        logEvent2("ERROR", bundle)
                    }
                }
            }

            override fun onFailure(call: Call<OnboardingScreen?>, t: Throwable) {
                showConnectionError(binding.root)
                // A transport failure has no HTTP status, so -1 is logged in its place along with
                // the exception message.
                val bundle = buildErrorBundle(
                    call.request().url.toString(),
                    -1,
                    t.message
                )
                logEvent2("ERROR", bundle)
            }
        })
    }

    private fun submitCard(item: CardsItem) {
        // Relies on screen being set, which holds because cards exist only after bindScreen
        // assigned it; the chosen card is written into the screen object itself before it is
        // posted.
        screen!!.userResponse = buildCardParams(item)
        // The event name is the screen type in upper case, e.g. "explainer_screen" gives
        // "EXPLAINER_SCREEN".
        ChatApplication.logEventName(screen!!.type.uppercase(Locale.getDefault()))

        val botApiService = ApiClient.getInstance().botApiService
        botApiService.postSpaceBuilder(screen!!.type, screen).enqueue(
            object : Callback<ConversionResponse> {
                override fun onResponse(
                    call: Call<ConversionResponse>,
                    response: Response<ConversionResponse>
                ) {
                    // Only a 200 moves on; the body is unwrapped with !! and its nextScreenType
                    // decides where routeScreenDelayed goes.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        showPendingView(binding.root)
                        routeScreenDelayed(
                            userModel, response.body()!!.nextScreenType,
                            screen
                        )
                    } else {
                        Toast.makeText(
                            this@ActivityExplainer,
                            R.string.server_error,
                            Toast.LENGTH_SHORT
                        ).show()
                        val bundle = buildApiBundle(call.request().url.toString(), response.code())
                        logEvent2("ERROR", bundle)
                    }
                }

                override fun onFailure(call: Call<ConversionResponse>, t: Throwable) {
                    Toast.makeText(
                        this@ActivityExplainer,
                        R.string.server_error,
                        Toast.LENGTH_SHORT
                    ).show()
                    val bundle = buildErrorBundle(
                        call.request().url.toString(),
                        -1,
                        t.message
                    )
                    logEvent2("ERROR", bundle)
                }
            }
        )
    }

    /**
     * Starts over from the fetch, so the screen is rebuilt from a fresh response.
     */
    override fun continueOnboarding() {
        fetchOnboardingScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentView(this, R.layout.activity_explainer)
        if (intent.hasExtra("type")) {
            screenType = intent.getStringExtra("type")
        }
        fetchOnboardingScreen()
    }

}
