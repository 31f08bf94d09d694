/*
 * Shows a full-screen bottom popup built from an InAppModel held in the fragment arguments,
 * renders its buttons and two links, and logs opened, click and closed analytics events. A
 * postback button sends its payload through toggleGenAI. A reply that carries a status key marks
 * the sheet submitted, refreshes billing, may show a toast, and dismisses the sheet. Closing the
 * sheet any other way sends a status-false toggle instead, so the submitted flag shared by the
 * reply handler and onDismiss decides which request runs. onCreateView must run before
 * onViewCreated, because it creates the binding that the buttons, the links and the model binding
 * all use.
 */
package bot.touchkin.ui.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import api.ApiClient
import bot.touchkin.application.AnalyticsEvents
import bot.touchkin.application.ChatApplication
import bot.touchkin.billing.BillingManager
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity
import bot.touchkin.utils.AppUtils
import bot.touchkin.utils.CompletionListener
import bot.wysa.research.R
import app.databinding.InAppModelBinding
import inapp.wysa.InAppModel
import app.databinding.ItemButtonBinding
import app.databinding.ItemButtonBorderBinding
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BottomSheetDialog() : DialogFragment() {
    private lateinit var binding: InAppModelBinding
    // Kept in the arguments, so the framework can make the sheet again after a rotation.
    private val inAppModel get() = requireArguments().getSerializable("model") as InAppModel

    /**
     * The framework recreates the fragment through the no-argument constructor, so this one only
     * fills the bundle that the getter above reads.
     */
    constructor(inAppModel: InAppModel) : this() {
        arguments = Bundle().apply { putSerializable("model", inAppModel) }
    }
    /**
     * Becomes true only when a postback reply contains a status key, and onDismiss reads it to
     * decide whether to skip the off request.
     */
    private var submitted = false

    private fun renderButtons() {
        // Clearing first keeps a second call from stacking duplicate buttons.
        binding.buttonsLayout.removeAllViews()
        val buttons = inAppModel.buttons?.takeIf { it.isNotEmpty() }

        // A null or empty list renders nothing, and button types other than filled and outline are
        // skipped without a view.
        buttons?.forEach { button ->
            when (button.type) {
                "filled" -> {
                    val b = DataBindingUtil.inflate<ItemButtonBinding>(
                        layoutInflater,
                        R.layout.item_button,
                        binding.buttonsLayout,
                        false
                    )
                    b.setButton(button)
                    binding.buttonsLayout.addView(b.root)
                    b.root.setOnClickListener { handleButtonClick(button) }
                }
                "outline" -> {
                    val b = DataBindingUtil.inflate<ItemButtonBorderBinding>(
                        layoutInflater,
                        R.layout.item_button_boarder,
                        binding.buttonsLayout,
                        false
                    )
                    b.setButton(button)
                    binding.buttonsLayout.addView(b.root)
                    b.root.setOnClickListener { handleButtonClick(button) }
                }
            }
        }
    }
    private fun handleButtonClick(button: InAppModel.Button) {
        val bundle = Bundle()
        // Null button fields are logged as empty strings, and the uppercased keys come out as
        // SOURCE and TYPE.
        bundle.putString("source".uppercase(Locale.ROOT), inAppModel.title)
        bundle.putString("VALUE", button.title ?: "")
        bundle.putString("ACTION", button.action ?: "")
        bundle.putString("type".uppercase(Locale.ROOT), button.hostType ?: "")
        bundle.putString("URI", button.uri ?: "")
        ChatApplication.trackEvent(AnalyticsEvents.Event("BOTTOM_POPUP_CTA_CLICKED", bundle))
        // An empty or null action, or any action other than postback and dismiss, only records the
        // click event.
        if (!TextUtils.isEmpty(button.action)) {
            when (button.action) {
                //  Post back case
                "postback" -> {
                    postGenAiToggle(button.payload)
                }
                //  If action is dismiss
                "dismiss" -> {
                    dismiss()
                }
            }
        }
    }

    private fun setupLinks(links: List<InAppModel.Links>) {
        //  Setting link click listener
        activity?.let { _ ->
            binding.firstLink.setOnClickListener { view: View? ->
                if (links.isEmpty()) return@setOnClickListener
                // Navigation happens only when the host contains faq in any letter case and a page
                // query is present. For example, a link whose host holds FAQ with page=terms
                // starts PrivacyAndTermsActivity with QUERY set to terms. Otherwise nothing opens,
                // but the click is still tracked.
                val uri = Uri.parse(links[0]?.url)
                if (uri.host?.contains("faq", true) == true) {
                    val query = uri.getQueryParameter("page")
                    query?.let {
                        val privIntent = Intent(
                            context,
                            PrivacyAndTermsActivity::class.java
                        )
                        privIntent.putExtra("QUERY", query)
                        startActivity(privIntent)
                    }
                }
                // Track link click event
                this@BottomSheetDialog.trackLinkClick(links[0].text)
            }
            // A click on a link with no entry behind it does nothing.
            binding.secondLink.setOnClickListener { view: View? ->
                if (links.size < 2) return@setOnClickListener
                // The second link opens through AppUtils.showUrlDialog on the activity's fragment
                // manager instead of starting an activity.
                AppUtils.showUrlDialog(links[1]?.url, activity!!.supportFragmentManager, true)
                // Track link click event
                this@BottomSheetDialog.trackLinkClick(links[1].text)
            }
        }
    }

    // Track link click event
    private fun trackLinkClick(text: String?) {
        val bundle = Bundle()
        bundle.putString("VALUE", text)
        ChatApplication.trackEvent(AnalyticsEvents.Event("BOTTOM_POPUP_LINK_CLICKED", bundle))
    }

    private fun postGenAiToggle(payloadMap: Map<String, Any>) {
        // This is read before the request, so the disabled toast reflects whether premium was on
        // before this change.
        val isPremiumEnabled: Boolean = BillingManager.isPremiumEnabled()
        val apiService = ApiClient.getInstance().botApiService
        val call = apiService.toggleGenAI(payloadMap)
        call.enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                // Any other code, a null body or a body without status leaves submitted false and
                // the sheet open, so a later dismissal still sends the off request.
                if (response.code() == 200 && response.body() != null) {
                    val resBody: Map<*, *> = (response.body() as Map<*, *>?)!!
                    if (resBody.containsKey("status")) {
                        // This is set before dismiss() below, so onDismiss does not send a
                        // status-false request on top of this one.
                        submitted = true
                        BillingManager.getInstance().refresh()
                        //  Status received: read whether the toggle is now on
                        val isWysaPlusEnabled: Boolean = (response.body()!! as Map<String?, Any?>)["status"] as Boolean
                        // True shows the enabled toast and notifies the shared listener, while
                        // false shows a toast only when premium was on beforehand.
                        if (isWysaPlusEnabled) {
                            if (context != null)
                                Toast.makeText(context, R.string.wysa_plus_enabled,
                                    Toast.LENGTH_SHORT).show()
                            callback?.onComplete2()
                        }
                        //  Show toast if premium switch is disabled
                        else if (isPremiumEnabled && context != null)
                            Toast.makeText(context, R.string.wysa_plus_disabled,
                                Toast.LENGTH_SHORT).show()
                        //  Close bottomSheet dialog
                        dismiss()
                    }
                }
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {
                //  Show error toast
                Toast.makeText(activity, R.string.error_try_again,
                    Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window changes apply only if the dialog already exists when the view is built, and
        // the no-title feature is requested before the binding's view is returned as content.
        dialog?.window?.let { window ->
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setStyle(STYLE_NO_TITLE, R.style.BottomSheetTheme)
            window.attributes?.windowAnimations = R.style.paymentScreen
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_dialog, container, false)

        // Buttons and links both use the binding, so they must follow its inflation, and the
        // opened event logs the model title as VALUE.
        renderButtons()
        val bundle = Bundle()
        bundle.putString("VALUE", inAppModel.title)
        ChatApplication.trackEvent(AnalyticsEvents.Event("BOTTOM_POPUP_OPENED", bundle))
        setupLinks(inAppModel.links)
        return binding.root
    }

    override fun onStart() {
        // The window is resized after super.onStart, once the dialog window is being shown.
        super.onStart()
        //  To set full screen
        dialog?.window?.also { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //  Setup model values to XML
        if (activity != null) {
            // The model is bound to the layout only while the fragment is attached to an activity.
            binding.setModel(inAppModel)
        }
    }

    /** If user dismisses bottomSheet without any action turning off toggle*/
    override fun onDismiss(dialog: DialogInterface) {
        // This holds whenever no postback reply with a status arrived, including closing through a
        // dismiss button or after a failed request.
        if (!submitted) {
            //  Toggle premium switch off on dismissal
            ApiClient.getInstance().botApiService.toggleGenAI(mapOf("status" to false))
                .enqueue(NetworkCallback())
        }
        val bundle = Bundle()
        bundle.putString("VALUE", inAppModel.title)
        ChatApplication.trackEvent(AnalyticsEvents.Event("BOTTOM_POPUP_CLOSED", bundle))
        // The closed event is logged for every dismissal, submitted or not, before the base class
        // finishes its own handling.
        super.onDismiss(dialog)
    }

    /** Network Callback*/
    internal class NetworkCallback : Callback<Any?> {
        /**
         * Records the failed request URL and the error message as a NETWORK_ERROR event.
         */
        override fun onFailure(call: Call<Any?>, t: Throwable) {
            val eventBundle = Bundle()
            eventBundle.putString("API", call.request().url.toString())
            eventBundle.putString("ERROR", t.message)
            ChatApplication.trackEvent(AnalyticsEvents.Event("NETWORK_ERROR", eventBundle))
        }

        override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
            // Only a 200 refreshes billing, and other codes are ignored without logging.
            if (response.code() == 200) BillingManager.getInstance().refresh()
        }

    }

    companion object {
        /**
         * Shared by every instance, and the last registerCallback wins. It runs only when the reply
         * turns the toggle on.
         */
        private var callback: CompletionListener? = null

        @JvmStatic
        fun registerCallback(callback: CompletionListener) {
            Companion.callback = callback
        }
    }
}
