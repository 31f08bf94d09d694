/*
 * Shows one tool's details as a full-screen sheet and reports what the user does with it. The host
 * supplies a listener and a source label. The item itself comes from the activity-scoped
 * ToolSearchVM, and its toolItems value is bound to the layout each time it changes. The close
 * icon, the close button and the CTA each log an analytics event tagged with the source and then
 * dismiss the dialog; only the CTA also calls the listener.
 */
package bot.touchkin.ui.toolkit

import app.adapters.ToolAdapter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import bot.touchkin.application.AnalyticsEvents
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.PlansModel
import bot.touchkin.storage.TranslationManager
import bot.touchkin.viewmodel.ToolSearchVM
import bot.wysa.research.R
import app.databinding.PlanItemBindingBase

class ToolDescriptionDialog(private val source: String, val toolPackInterface: ToolAdapter.Listener?) :
    DialogFragment() {

    // The framework makes a shown dialog again through this after a rotation. The listener its
    // host handed in is gone then, so the remade dialog closes.
    constructor() : this("", null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any dialog given a null listener, not only a restored one, closes here before its view
        // is used.
        if (toolPackInterface == null) dismiss()
    }

    private lateinit var binding: PlanItemBindingBase
    private lateinit var toolActionViewModel: ToolSearchVM
    /**
     * Holds the last item delivered by toolItems; the click listeners read it when clicked, not
     * when set, so they act on the newest item.
     */
    private var selectedItem: PlansModel.Item? = null

    // Reports a popup event; the CTA text is only added when given.
    private fun sendPopupEvent(cta: String?, title: String?, event: String) {
        val bundle = Bundle()
        bundle.putString("source", source)
        bundle.putString("TITLE", title)
        cta?.run {
            bundle.putString("TEXT", this)
        }
        ChatApplication.trackEvent(AnalyticsEvents.Event(event, bundle))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // requestFeature has to come before the window's content is set, so the window is styled
        // here, before the view is returned.
        dialog?.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setStyle(STYLE_NO_TITLE, R.style.BottomSheetTheme)
            attributes?.windowAnimations = R.style.paymentScreen
        }
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.tool_description_bottom_sheet,
            container,
            false
        )
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // super.onStart() shows the dialog, so sizing the window after it makes the sheet fill the
        // screen in both directions.
        val dialog = dialog
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.setLayout(width, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // The view model belongs to the activity, so the dialog sees the item the host posted
            // there rather than holding its own.
            toolActionViewModel = ViewModelProvider(it).get(ToolSearchVM::class.java)
            val favouriteDataHolder = this
            // Each new item rebinds the layout and replaces the three click listeners, so they
            // never stack up.
            toolActionViewModel.toolItems.observe(viewLifecycleOwner, { item->

                selectedItem = item
                binding.setItem(selectedItem)
                binding.closeIcon.setOnClickListener {
                    sendPopupEvent(null, selectedItem?.title, "INFO_POPUP_CLOSED")
                    dismiss()
                }
                binding.closeButton.setOnClickListener {
                    sendPopupEvent(null, selectedItem?.title, "INFO_POPUP_CLOSED")
                    dismiss()
                }
                // A locked item shows the translated unlock label and any other item the try_this
                // label; the CTA event later reports whichever text is shown.
                binding.ctaButton.text = if (item.isLocked) TranslationManager.getTranslation(
                    context,
                    "unlock",
                    R.string.unlock
                ) else TranslationManager.getTranslation(
                    context,
                    "try_this",
                    R.string.try_this
                )

                // The event is sent and the listener gets the item with the "tool_info_popup" tag
                // before the dialog closes.
                binding.ctaButton.setOnClickListener {
                    favouriteDataHolder.sendPopupEvent(
                        binding.ctaButton.text.toString().trim(),
                        selectedItem?.title,
                        "INFO_POPUP_CTA_CLICKED"
                    )
                    toolPackInterface?.onItemAction(selectedItem, "tool_info_popup")
                    dismiss()
                }

            })
            sendPopupEvent(null, selectedItem?.title, "INFO_POPUP_OPENED")
        }
    }
}
