/*
 * Shows onboarding slides in a ViewPager2 carousel that scrolls itself and shrinks side pages,
 * then a call-to-action button. onCreate reads the chat-token flag and the "type" extra, then
 * calls requestData. With the flag set, requestData loads an OnboardingScreen through the view
 * model; without it, it loads a SlidesModel keyed by the stored referrer. Either result goes to
 * scheduleRender, which delays pager setup and button setup by 700 ms each, while sendScreenSeen
 * logs an event whose form also depends on the flag. onDestroy stops the scroll loop.
 */
package bot.touchkin.ui.onboarding

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil.setContentView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.adapters.SlidesAdapter
import app.databinding.ViewPagerBinding
import base.wysa.db.ContentPreference
import bot.touchkin.application.AnalyticsEvents
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.SlidesModel
import bot.touchkin.model.UserModel.OnboardingScreen
import bot.touchkin.storage.ConfigPreferences
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity
import bot.touchkin.ui.onboarding.v2.ActivityAskName
import bot.touchkin.viewmodel.SlidesViewModel
import bot.wysa.research.R
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.math.abs

class ContextActivity : OnboardingBaseActivity() {
    private lateinit var binding: ViewPagerBinding
    private lateinit var sliderAdapter: SlidesAdapter
    private lateinit var viewModel: SlidesViewModel
    private var handler: Handler = Handler()
    private var type = ""
    /**
     * Backing list for SlidesAdapter; the auto-scroll runnable reads its size on every tick.
     */
    private val slides = ArrayList<SlidesModel.Cards>()
    /**
     * Read from ContentPreference in onCreate before requestData, which unwraps it with !!.
     */
    private var hasChatToken: Boolean? = false
    private var currentType = ""
    private val slideBundle = Bundle()
    private val autoScrollHandler = Handler(Looper.getMainLooper())


    /**
     * This function is used to autoScroll the slides.
     *
     * @param n for viewpager.
     * @param q for time in millis.
     */
    private fun startAutoScroll(n: ViewPager2, q: Long) {
        var position = 0
        val autoScroll: Runnable = object : Runnable {
            override fun run() {
                val size = slides.size
                // The modulo cycles the index; with 3 slides the steps go 0, 1, 2, 0. An empty
                // list ends the cycle before the modulo.
                if (size == 0) return
                n.setCurrentItem(position++ % size, true)
                // Reposts itself, so the cycle repeats after each delay until the activity is
                // destroyed.
                autoScrollHandler.postDelayed(this, q)
            }
        }
        n.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(i: Int) {
                slideBundle.putInt("SLIDE", i)
                logEvent2("ONB_CTX_SWIPED", slideBundle)
                // Keeps position one past the selected page, so the next tick carries on from
                // where a swipe or tick left off; selecting page 1 of 3 sets 2, and the next tick
                // shows page 2.
                position = i + 1
            }
        })
        // post runs the first tick on a later main-loop pass, after setupViewPager has returned.
        autoScrollHandler.post(autoScroll)
    }

    private fun scheduleRender(
        screen: OnboardingScreen?,
        model: SlidesModel?,
    ) {
        // Both steps wait this long, so the pager appears after 700 ms and the button after 1400
        // ms.
        val delayDuration = 700
        handler.postDelayed({
            binding.tabLayout.visibility = View.VISIBLE
            setupViewPager(screen, model)
            handler.postDelayed({
                // Expects one of screen and model to be non-null; requestData always passes one
                // value and null for the other.
                val cta = when {
                    screen != null -> {
                        screen.cta
                    }
                    else -> {
                        model!!.cta
                    }
                }
                binding.tvCta.text = cta.title
                binding.tvCta.setOnClickListener {
                    // A screen routes by its CTA action; a slides model instead opens
                    // ActivityAskName with no transition animation.
                    if (screen != null) {
                        routeScreenDelayed(null, screen.cta.action, screen)
                    } else {
                        startActivity(Intent(this, ActivityAskName::class.java))
                        overridePendingTransition(0, 0)
                    }
                }
                setRoundBackground(binding.tvCta)
            }, delayDuration.toLong())
        }, delayDuration.toLong())
    }

    private fun setupViewPager(
        screen: OnboardingScreen?,
        model: SlidesModel?,
    ) {
        when {
            screen != null && screen.slidesList != null -> {
                // Appends rather than replaces, so the list also keeps whatever earlier calls
                // added.
                slides.addAll(screen.slidesList!!)
            }
            model != null && model.sliderList != null -> {
                slides.addAll(model.sliderList!!)
            }
        }
        sliderAdapter = SlidesAdapter(slides, this)
        val viewPager2 = binding.viewPager
        viewPager2.adapter = sliderAdapter
        // Keeps three pages on each side attached, which, with clipping turned off, lets nearby
        // pages show beside the current one.
        viewPager2.offscreenPageLimit = 3
        viewPager2.setClipToPadding(false)
        viewPager2.setClipChildren(false)
        startAutoScroll(viewPager2, 5000)
        viewPager2.setCurrentItem(slides.size - 1)

        // Removes the edge effect when the viewpager is swiped past its ends.
        viewPager2.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
        // The empty configurator makes one tab per page but gives none of them text or an icon.
        TabLayoutMediator(
            binding.tabLayout, binding.viewPager
        ) { _, _ -> }.attach()

        val compositePageTransformer = CompositePageTransformer()
        compositePageTransformer.addTransformer(MarginPageTransformer(40))
        compositePageTransformer.addTransformer { page, position ->
            val r = 1 - abs(position)
            page.scaleY = 0.85f + r * 0.15f
        }
        binding.viewPager.setPageTransformer(compositePageTransformer)
    }

    private fun sendScreenSeen() {
        // Users with a chat token get ONB_SCREEN_SEEN with the screen type; the others get a plain
        // ONB_CTX_SEEN.
        if (hasChatToken!!) {
            val bundle = Bundle()
            bundle.putString("type", currentType)
            ChatApplication.trackEvent(AnalyticsEvents.Event("ONB_SCREEN_SEEN", bundle))
        } else {
            ChatApplication.logEventName("ONB_CTX_SEEN")
        }
    }

    private fun requestData(s: String) {
        if (hasChatToken!!) {
            // The observer sets currentType before sendScreenSeen reads it; a null screen only
            // shows a toast.
            viewModel.getSlides(s).observe(this) { screen: OnboardingScreen? ->
                when {
                    screen != null -> {
                        this.currentType = screen.type
                        scheduleRender(screen, null)
                        sendScreenSeen()
                    }
                    else -> {
                        Toast.makeText(
                            this, R.string.server_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        } else {
            val referrer = ConfigPreferences.getInstance().getString(
                ConfigPreferences.PreferenceKey.REFERRER
            )
            // A null or empty referrer becomes "", so the split below always has a string to work
            // on.
            var extractedReferrer = if (TextUtils.isEmpty(referrer)) {
                ""
            } else {
                referrer
            }
            // When there is an "&", only the second segment is kept, e.g. "a=1&b=2" gives "b=2";
            // any later segments are dropped.
            if (extractedReferrer.contains("&")) {
                val parts = extractedReferrer.split("&")
                extractedReferrer = parts[1]
            }
            viewModel.getSlidesDeeplinkScreen(extractedReferrer).observe(this) { slides ->
                when {
                    slides != null -> {
                        scheduleRender(null, slides)
                        currentType = slides.type
                        sendScreenSeen()
                    }
                    else -> {
                        showConnectionError(binding.root)
                    }
                }
            }
        }
    }

    override fun continueOnboarding() {
        requestData(type)
    }

    override fun onDestroy() {
        // A null token removes every pending auto-scroll tick, which ends the loop that reposts
        // itself.
        autoScrollHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setBackgroundDrawableResource(
                if (ChatApplication.isTrialOff()) R.color.sleep_background else R.color.white
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // requestFeature has to run before the content view is set, so this comes before the
            // binding setup below.
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            window.statusBarColor = ContextCompat.getColor(
                this, if (ChatApplication.isTrialOff()) R.color.sleep_background else R.color.white
            )
        }
        hasChatToken = ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.CHAT_TOKEN)
        binding = setContentView(this, R.layout.activity_context)
        viewModel = ViewModelProvider(this).get(SlidesViewModel::class.java)
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type")!!
        }
        requestData(type)
    }

    /**
     * Builds a transparent rounded rectangle with a 4-pixel stroke in the org colour and an
     * 80-pixel corner radius, then uses it as the view's background.
     */
    fun setRoundBackground(buttonOne: View) {
        val border = GradientDrawable()
        border.shape = GradientDrawable.RECTANGLE
        // GradientDrawable.setPadding exists only from API 29, so older versions get no padding
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            border.setPadding(10, 20, 10, 20)
        }
        border.setStroke(4, resources.getColor(R.color.org))
        border.setColor(resources.getColor(android.R.color.transparent))
        border.cornerRadius = 80f
        buttonOne.background = border
    }
}
