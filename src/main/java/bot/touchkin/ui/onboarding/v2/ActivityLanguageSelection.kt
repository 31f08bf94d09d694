/*
 * Shows an onboarding language picker and sends the chosen language onward. onCreate reads a
 * stored chat-token flag into isOnboarded, which picks one of two load paths. If set, options come
 * from a referral screen fetched by screen type; if not, they come from a deep-link lookup keyed
 * by the saved referrer. Both paths feed populatePicker, which preselects an option and reveals
 * the subtitle, picker and continue button in staged delays. The picker listener and the continue
 * click share currentSelection, which postUserChoice either posts back as the screen answer or
 * saves locally before opening the next activity.
 */
package bot.touchkin.ui.onboarding.v2

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.databinding.NumberPickerBinding

import base.wysa.db.ContentPreference

import bot.touchkin.application.AnalyticsEvents
import bot.touchkin.application.ChatApplication
import bot.touchkin.billing.BillingManager
import bot.touchkin.model.CardsItem
import bot.touchkin.model.LanguageModel
import bot.touchkin.model.UserModel.OnboardingScreen
import bot.touchkin.storage.ConfigPreferences
import bot.touchkin.storage.TranslationManager
import bot.touchkin.ui.onboarding.ContextActivity
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity
import bot.touchkin.utils.CustomTypefaceSpan
import bot.touchkin.viewmodel.LanguageViewModel

import bot.wysa.research.R

class ActivityLanguageSelection : OnboardingBaseActivity() {

  private lateinit var binding: NumberPickerBinding
  private lateinit var viewModel: LanguageViewModel
  /**
   * Runs every staged reveal and delayed step below. It is created during activity construction,
   * so its posts run on the main thread.
   */
  private val handler = Handler()
  /**
   * Never cleared, so each showIntroText call appends the intro again.
   */
  private val textbuffer = SpannableStringBuilder()
  /**
   * Starts at 1 to match the picker's initial value set in setPickerTypeFace.
   */
  private var currentIndex = 1
  /**
   * Taken from whichever response loaded. It is sent with the seen and submit events and passed to
   * loadOnboardingScreen.
   */
  private var type = ""
  /**
   * Replaced by the referral response. postUserChoice overwrites its options with the single
   * chosen item before posting it.
   */
  private var screen = OnboardingScreen()
  private var isOnboarded: Boolean? = false
  /**
   * Defaults to "onb_picker" unless the launching intent carries a "type" extra; only the referral
   * path uses it.
   */
  private var screenType: String? = "onb_picker"
  /**
   * The deep-link path copies fields into this object, while the screen path swaps in a reference
   * to the chosen card itself.
   */
  private var currentSelection = CardsItem()
  /**
   * Re-runs the same load path that onCreate used, based on isOnboarded.
   */
  override fun continueOnboarding() {
    requestApiCall()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.setBackgroundDrawableResource(if (ChatApplication.isTrialOff())
        R.color.sleep_background
      else
        R.color.white)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // requestFeature must run before setContentView below; the window rejects feature requests
      // once content is set.
      window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
      window.statusBarColor = ContextCompat.getColor(this,
        if (ChatApplication.isTrialOff()) R.color.sleep_background else R.color.white)
    }

    binding = DataBindingUtil.setContentView(this,R.layout.activity_language_selection)
    // isOnboarded must be assigned here before requestApiCall, because every later branch
    // dereferences it with !!.
    isOnboarded = ContentPreference.getInstance()
        .getBoolean(ContentPreference.PreferenceKey.CHAT_TOKEN)
    if (intent.hasExtra("type"))
      screenType = intent.getStringExtra("type")
    viewModel = ViewModelProvider(this)[LanguageViewModel::class.java]
    requestApiCall()
  }

  private fun requestApiCall() {
    if (isOnboarded!!) {
      viewModel.loadLangReferral(screenType).observe(this, Observer {
        if (it != null) {
          type = it.type
          populatePicker(null, it)
          // Kept so postUserChoice can send the same screen back with the chosen option.
          screen = it
          logEvent()
        } else
          Toast.makeText(this,
            TranslationManager.getTranslation(this, "server_error", R.string.server_error),
            Toast.LENGTH_SHORT).show()
      })
    } else {
      val savedReferrer = ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER)
      // With no saved referrer this becomes "", and that empty value is what gets passed to
      // loadLangDeeplink.
      val referrer = if (TextUtils.isEmpty(savedReferrer)) "" else savedReferrer
      var modifiedReferrer = referrer
      if (referrer.contains("&"))
        // Keeps only the second "&" segment. For example, "a=1&b=2&c=3" yields "b=2", and the
        // later segments are dropped.
        modifiedReferrer = referrer.split("&")[1]
      viewModel.loadLangDeeplink(modifiedReferrer).observe(this, Observer {
        if (it != null) {
          populatePicker(it, null)
          type = it.type
          logEvent()
        } else
          showConnectionError(binding.root)
      })
    }
  }

  /**
   * Callers pass exactly one non-null argument. Deep-link options contribute their title and
   * screen options contribute their text, so the picker labels come from different fields.
   */
  private fun populatePicker(languageModel: LanguageModel?, onboardingScreen: OnboardingScreen?) {
    val arrayList = ArrayList<String>()
    val cardsItemList = languageModel?.languageOptionsList

    if (languageModel != null && cardsItemList != null) {
      if (!cardsItemList.isEmpty()) {
        for (i in cardsItemList.indices) {
          arrayList.add(cardsItemList.get(i).title)
        }
        // The second option is preselected when there is one, matching the picker's start value
        if (cardsItemList.size >= 2) {
          // Copies values into the existing currentSelection rather than replacing it, so the
          // deep-link item itself is not marked selected here.
          currentSelection.title = cardsItemList.get(1).title
          currentSelection.value = cardsItemList.get(1).value
          currentSelection.isSelected = true

        } else {
          currentSelection.title = cardsItemList.get(0).title
          currentSelection.value = cardsItemList.get(0).value
          currentSelection.isSelected = true

        }
      }
    } else if (onboardingScreen != null) {
      val cards = onboardingScreen.options
      if (cards != null && !cards.isEmpty()) {
        for (i in cards.indices) {
          arrayList.add(cards.get(i).text)
        }
        if (cards.size >= 2) {
          // Marks the card itself, so currentSelection aliases an entry in screen.options.
          cards.get(1).isSelected = true
          currentSelection = cards.get(1)

        } else{
          cards.get(0).isSelected = true
          currentSelection = cards.get(0)

        }

      }
    }
    // Three nested 700 ms delays: the subtitle appears at about 0.7 s, the picker at 1.4 s and the
    // continue button at 2.1 s. The button therefore never shows before the picker.
    handler.postDelayed({
      if (!isOnboarded!!) {
        showIntroText()
      }
      // The deep-link path passes no screen, so it always shows the fixed English prompt. A blank
      // screen subtitle falls back to the same prompt.
      binding.subtitleView.text = if (onboardingScreen != null && !TextUtils.isEmpty(onboardingScreen.subtitle)) onboardingScreen.subtitle else "Please choose your preferred language"
      binding.subtitleView.visibility = View.VISIBLE

      handler.postDelayed({

        setPickerTypeFace(languageModel, onboardingScreen, arrayList)

        handler.postDelayed({

          setRoundBackground(binding.titleView)
          binding.titleView.visibility = View.VISIBLE
          binding.titleView.text = TranslationManager.getTranslation(this, "continue_text", R.string.continue_text)

          // Each click calls postUserChoice with whatever the picker listener last stored in
          // currentSelection.
          binding.titleView.setOnClickListener { view ->
            ChatApplication.logEventName("ONB_CTA_CLICKED")
            postUserChoice(currentSelection)
          }

        }, 700)
      }, 700)
    }, 700)
  }

  private fun showIntroText() {
    binding.footerView.visibility = View.VISIBLE
    val string = SpannableString("Hey ! I'm ")
    // Text color follows the trial state, matching the window background chosen in onCreate.
    string.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, if(ChatApplication.isTrialOff()) R.color.white else R.color.black_trans)),
      0, string.length, 0)
    textbuffer.append(string)
    val appName = SpannableString("Pebblo")
    val textTypeface = ResourcesCompat.getFont(this, R.font.quicksand_bold)
    // The empty family name is unused when a concrete typeface is supplied; inclusive flags extend
    // the span to text inserted at its edges.
    appName.setSpan(CustomTypefaceSpan("", textTypeface), 0, appName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    appName.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_light)),
      0, appName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    textbuffer.append(appName)
    binding.footerView.setText(textbuffer, TextView.BufferType.SPANNABLE)
  }

  /**
   * Despite its name, this fills and wires the picker. It is skipped entirely when no labels were
   * collected, leaving the picker hidden.
   */
  private fun setPickerTypeFace(languageModel: LanguageModel?, screen: OnboardingScreen?, data: ArrayList<String>) {
    val picker = binding.picker
    if (data.isNotEmpty()) {
      picker.visibility = View.VISIBLE
      picker.displayedValues = data.toTypedArray()
      picker.minValue = 0
      // The range 0 to size minus 1 lines up each picker value with an index into data and into
      // the option lists.
      picker.maxValue = data.size - 1
      // Index 1 matches the option preselected in populatePicker.
      picker.value = 1
      picker.wrapSelectorWheel = true
      // Blocks focus on the picker's inner edit field, so values can only be scrolled, not typed.
      picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
      // The option list shown in the picker, kept even if screen.options is replaced later.
      val options = screen?.options
      picker.setOnValueChangedListener({ picker, oldVal, newVal ->

        currentIndex = newVal
        if (languageModel != null) {
          // The index matches because the labels were built in list order. isSelected is set on
          // each visited item and not reset on the others.
          languageModel.languageOptionsList.get(currentIndex).isSelected = true
          currentSelection.title = languageModel.languageOptionsList.get(currentIndex).title
          currentSelection.value = languageModel.languageOptionsList.get(currentIndex).value
          currentSelection.isSelected = languageModel.languageOptionsList.get(currentIndex).isSelected
        } else {
          options!!.get(currentIndex).isSelected = true
          currentSelection = options.get(currentIndex)
        }
      })
    }
  }

  /**
   * Track in analytics on continue click
   * @param selectedOption selected option
   */
  private fun trackSubmit(selectedOption: CardsItem) {
    val bundle = Bundle()
    // value is stored as Serializable, so the bundle keeps whatever type CardsItem.value holds.
    bundle.putSerializable("SELECTED_LANGUAGE", selectedOption.value)
    bundle.putString("type", type)
    ChatApplication.trackEvent(AnalyticsEvents.Event("ONB_SCREEN_SUBMIT", bundle))
  }

  private fun postUserChoice(selectedOpt: CardsItem) {
    binding.loadingView.visibility = View.VISIBLE
    // The next activity depends on the legacy-flow flag, but the intent is only started on the
    // non-onboarded path.
    val intent = if (ChatApplication.isLegacyFlow())
      Intent(this, ContextActivity::class.java)
    else
      Intent(this, ActivityAskName::class.java)
    val data = ArrayList<CardsItem>()
    data.add(selectedOpt)
    // Replaces the screen's options so the posted screen carries only the chosen item.
    screen.options = data
    if (isOnboarded!!) {
      // Translations for the chosen language are requested first; the screen is posted 2 s later.
      TranslationManager.fetchPublicTranslations(selectedOpt.value)
      handler.postDelayed({
        viewModel.loadOnboardingScreen(type, screen).observe(this, Observer {
          if (it != null) {
            binding.loadingView.visibility = View.INVISIBLE
            trackSubmit(selectedOpt)
            showPendingView(binding.root)
            // Routing uses nextScreenType from the response. A null response instead hides the
            // loader and shows a server-error toast.
            routeScreenDelayed(userModel, it.nextScreenType, screen)
            BillingManager.getInstance().refresh()
          } else {
            binding.loadingView.visibility = View.INVISIBLE
            Toast.makeText(this,
              TranslationManager.getTranslation(this, "server_error", R.string.server_error),
              Toast.LENGTH_SHORT).show()
          }
        })
      }, 2000)
    } else {
      //update preferred lang in local pref
      trackSubmit(selectedOpt)
      // Without onboarding, the choice is only saved locally under "SELECTED_LANGUAGE"; nothing is
      // posted to the server.
      ContentPreference.getInstance().save("SELECTED_LANGUAGE", selectedOpt.value)
      TranslationManager.fetchPublicTranslations(selectedOpt.value)
      handler.postDelayed({
        binding.loadingView.visibility = View.INVISIBLE
        startActivity(intent)
      }, 2000)
      overridePendingTransition(0, 0)
    }
  }

  private fun logEvent() {
    // Onboarded users send ONB_SCREEN_SEEN with the screen type; others send only the plain
    // ONB_LANG_SEEN name.
    if (isOnboarded!!) {
      val eventBundle = Bundle()
      eventBundle.putString("type", type)
      ChatApplication.trackEvent(AnalyticsEvents.Event("ONB_SCREEN_SEEN", eventBundle))
    } else
      ChatApplication.logEventName("ONB_LANG_SEEN")
  }

  fun setRoundBackground(buttonOne: View) {
    val shape = GradientDrawable()
    shape.shape = GradientDrawable.RECTANGLE
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
      // GradientDrawable.setPadding exists only from API 29 (Q), so older versions get no drawable
      // padding.
      shape.setPadding(10, 20, 10, 20)
    shape.setStroke(4, resources.getColor(R.color.org))
    shape.setColor(resources.getColor(android.R.color.transparent))
    // A radius of 80 px with a 4 px outline and transparent fill draws an outlined pill behind the
    // continue text.
    shape.cornerRadius = 80f
    buttonOne.background = shape
  }

}
