/*
 * Shows a full-screen, transparent menu next to a chat message, where the user can like, dislike
 * or undo a reaction, or open a feedback popup. The host calls newInstance, which puts the Content
 * into the arguments and the anchor view into a companion field; onCreateView reads both to fill
 * and place the menu. Every tap goes through onClick. A reaction changes the content, tells the
 * host's ActionListener, and posts through submitFeedback, which ends by dismissing the menu. The
 * feedback popup is fetched from the server and built as an AlertDialog, and FeedbackCallback
 * closes the spinner and passes the server's reply to the host.
 */
package bot.touchkin.utils

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import api.ApiClient
import api.RequestBodies

import app.databinding.GenericPopupBinding
import app.databinding.MainLayoutBinding

import bot.touchkin.application.AnalyticsEvents.Event
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.Content
import bot.touchkin.model.GenericPopup
import bot.touchkin.model.ResponseModel
import bot.wysa.research.R

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The host context must implement ActionListener, or onAttach throws. The arguments must hold a
 * Content under "data", or onCreateView throws.
 */
class MessageActions : DialogFragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView; onViewCreated and updateReactionButtons both read it afterwards.
     */
    private lateinit var rootView: MainLayoutBinding
    /**
     * Set only once the feedback popup is built; until then hideKeyboard does nothing.
     */
    private var feedbackInput: EditText? = null
    private var content: Content? = null
    private var listener: ActionListener? = null
    private var transactionId = 0
    /**
     * Created only for popup submissions and dismissed by FeedbackCallback; reaction-only posts
     * never set it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Initialized in showFeedbackDialog, so updateSubmitButton and the submit listener are valid
     * only after the popup exists.
     */
    private lateinit var categoryAdapter: FeedbackCategoryAdapter
    // Whether the menu offers the "help us improve" feedback entry; set by the host before showing.
    var feedbackVisible = false
    /**
     * Public so the nested FeedbackCallback can log through its MessageActions reference.
     */
    val logTag: String = "MessageActions"

    /**
     * Sends one feedback record for the current message, either a reaction alone or the popup's
     * categories and text, then closes the menu.
     */
    private fun submitFeedback(
        reaction: String?,
        categories: ArrayList<String>?,
        message: String?,
    ) {
        try {
            val feedbackCategoryArray = JSONArray()

            val jsonBody = JSONObject()
            jsonBody.put("messageId", content?.id)
            jsonBody.put("wasCueShown", content?.isCueShown)
            // Android's JSONObject.put with a null value leaves the key out. So an empty reaction,
            // as in popup submissions, is not sent at all.
            jsonBody.put("reaction", if (TextUtils.isEmpty(reaction)) null else reaction)
            // When categories is null, as for reactions, feedbackCategory is still sent as an
            // empty array.
            categories?.forEach { category ->
                feedbackCategoryArray.put(category)
            }
            jsonBody.put("feedbackCategory", feedbackCategoryArray)
            jsonBody.put("feedbackMessage", if (TextUtils.isEmpty(message)) null else message)
            // The popup always passes a non-null category list, so this shows the spinner for
            // every popup submission and never for a reaction.
            if (!TextUtils.isEmpty(message) || categories != null) {
                progressDialog = ProgressDialog(requireContext())
                progressDialog!!.setMessage(getString(R.string.please_wait))
                progressDialog!!.setCancelable(false)
                progressDialog!!.show()
            }

            // Logs analytics only when the reaction is non-empty, so popup submissions log nothing
            // here.
            logReactionClick(reaction)
            // The request is asynchronous, and the callback keeps this fragment so it can reach
            // the spinner and listener after the menu has closed.
            ApiClient.getInstance().getBotApiService().postUserFeedback(RequestBodies.fromJson(jsonBody))
                .enqueue(FeedbackCallback(categories, message, this))
        } catch (exe: JSONException) {
            Logger.log("EXCEPTION", exe.message)
        }
        // Runs right after enqueueing, without waiting for the server's reply.
        dismiss()
    }

    private fun hideKeyboard() {
        if (feedbackInput != null) {

            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(feedbackInput!!.getWindowToken(), 0)
        }
    }

    private fun logReactionClick(reaction: String?) {
        if (!TextUtils.isEmpty(reaction)) {
            val eventBundle = Bundle()
            eventBundle.putString("REACTION", reaction)
            ChatApplication.trackEventFlagged(Event("CHAT_REACTION_CLICKED", eventBundle), true)
        }
    }

    /**
     * Implemented by the host activity. onReactionChanged fires before the request with the
     * already-updated content. onFeedbackSent gets the server's message only when that message is
     * non-empty.
     */
    interface ActionListener {
        fun onReactionChanged(content: Content)
        fun onFeedbackSent(message: String?)
    }

    /**
     * Fetches the popup definition for the "bot_message_help_us_improve" key. A network failure is
     * only logged, so the user sees nothing happen.
     */
    private fun loadFeedbackPopup() {
        val apiInterface = ApiClient.getInstance().getBotApiService()
        apiInterface.getFeedbackPopup("bot_message_help_us_improve").enqueue(object : Callback<GenericPopup> {
                override fun onFailure(call: Call<GenericPopup>, t: Throwable) {
                    Logger.log(logTag, "Failed: " + t.message)
                }

                override fun onResponse(
                    call: Call<GenericPopup>,
                    response: Response<GenericPopup>,
                ) {
                    // An error status or an empty body also shows no popup.
                    if (response.isSuccessful && response.body() != null) {
                        ChatApplication.logEventName("CHAT_FEEDBACK_OPENED")
                        showFeedbackDialog(response.body() as GenericPopup)
                    }
                }
            })
    }

    /**
     * Does nothing if the fragment is detached. The menu stays open underneath, because this path
     * never dismisses it.
     */
    private fun showFeedbackDialog(popup: GenericPopup) {
        activity?.let { it ->
            val builder = AlertDialog.Builder(it)
            val inflater = LayoutInflater.from(requireContext())
            val b = DataBindingUtil.inflate(
                inflater,
                R.layout.layout_feedback_popup,
                null,
                false,
            ) as GenericPopupBinding
            b.popup = popup
            val options = popup.options
            // Each opening builds a fresh adapter and replaces the earlier one, which the
            // button-state checks read.
            categoryAdapter = FeedbackCategoryAdapter(options)
            b.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
            b.recyclerView.adapter = categoryAdapter
            // When a category changes, the button is restyled from the category selection alone,
            // passing false for the text state.
            categoryAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    updateSubmitButton(b, false)
                }
            })
            feedbackInput = b.inputField
            feedbackInput?.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
                    // Text made only of whitespace counts as empty here, so "   " leaves the
                    // button gray if no category is picked.
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        updateSubmitButton(b, s.isNotBlank())
                    }
                    override fun afterTextChanged(s: Editable?) { }
                },
            )

            builder.setView(b.root)
            val alert = builder.create()
            alert.show()
            // Closing the popup through the icon logs an event and sends nothing.
            b.iconView.setOnClickListener {
                ChatApplication.logEventName("CHAT_FEEDBACK_CLOSED")
                alert.dismiss()
            }
            // titleView acts as the submit button. Taps while nothing is chosen and the trimmed
            // text is empty do nothing.
            b.titleView.setOnClickListener {
                // Nothing to submit without a selected category or typed text
                if (categoryAdapter.selectedCategories.size <= 0 && TextUtils.isEmpty(
                        feedbackInput?.text.toString().trim(),
                    )) {
                } else {
                    val categories = categoryAdapter.selectedCategories
                    // The text is sent untrimmed, even though the guard above checked the trimmed
                    // value.
                    submitFeedback(null, categories, feedbackInput?.text.toString())
                    // Only the popup closes here; submitFeedback has already dismissed the menu.
                    alert.dismiss()
                }
            }
        }
    }

    /**
     * thirdImage and titleText show the like state; firstImage and subtitleText show the dislike
     * state. An empty or unknown reaction keeps the layout's defaults.
     */
    private fun updateReactionButtons(content: Content?) {
        if (!TextUtils.isEmpty(content?.reaction)) {
            when (content?.reaction) {
                "thumbs_up" -> {
                    rootView.thirdImage.setImageResource(R.drawable.thumbs_up)
                    rootView.firstImage.setImageResource(R.drawable.dislike_hollow)
                    rootView.titleText.setText("Liked")
                    rootView.subtitleText.setText("Dislike")
                }

                "thumbs_down" -> {
                    rootView.thirdImage.setImageResource(R.drawable.like_hollow)
                    rootView.firstImage.setImageResource(R.drawable.thumbs_down)
                    rootView.titleText.setText("Like")
                    rootView.subtitleText.setText("Disliked")
                }

                "reverted" -> {
                    rootView.thirdImage.setImageResource(R.drawable.like_hollow)
                    rootView.firstImage.setImageResource(R.drawable.dislike_hollow)
                    rootView.titleText.setText("Like")
                    rootView.subtitleText.setText("Dislike")
                }
            }
        }
    }

    /**
     * Example: no categories and empty text give the gray style; one category or any typed text
     * gives the active style.
     */
    private fun updateSubmitButton(b: GenericPopupBinding, isInputNotEmpty: Boolean) {
        if (categoryAdapter.selectedCategories.isEmpty() && !isInputNotEmpty) {
            b.titleView.background = ContextCompat.getDrawable(b.titleView.context, R.drawable.light_gray_round_circle)
            b.titleView.setTextColor(ContextCompat.getColor(b.titleView.context, R.color.text_color_description))
        } else {
            b.titleView.background = ContextCompat.getDrawable(b.titleView.context, R.drawable.button_round)
            b.titleView.setTextColor(ContextCompat.getColor(b.titleView.context, R.color.white))
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // If the cast fails, a new ClassCastException is thrown that carries only the
            // context's string form.
            listener = activity as ActionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString())
        }
    }

    /**
     * Adds and commits in one step, and stores the commit id that commit() returns.
     */
    fun showInTransaction(
        transaction: FragmentTransaction,
        tag: String?,
    ): Int {
        transaction.add(this, tag)
        transactionId = transaction.commit()
        return transactionId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The title feature is requested here, before the view is returned and content is attached
        // to the window.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        content = arguments!!.getSerializable("data") as Content?
        rootView = DataBindingUtil.inflate(
            inflater,
            R.layout.message_actions_menu,
            container,
            false,
        ) as MainLayoutBinding

        rootView.topLayout.visibility = View.VISIBLE
        // The feedback entry shows only if feedbackVisible was set before the view was created.
        if (!feedbackVisible) rootView.topLayout.visibility = View.GONE
        val headerText = rootView.headerText

        headerText.text = content?.value

        val location = IntArray(2)
        val rect = Rect()

        rootView.relativeLayout.setOnClickListener(this)
        // With no anchor view, location stays at 0,0 and the menu is placed from the top-left
        // corner.
        anchorView?.getGlobalVisibleRect(rect)
        anchorView?.getLocationOnScreen(location)
        updateReactionButtons(content)
        // Place the menu at the anchor view's position on screen, shifted up by a density-scaled offset
        rootView.footerLayout.x = location[0].toFloat()
        // The offset is 130 scaled by density for the last message and 25 for any other. Content
        // must be non-null here.
        rootView.footerLayout.y = location[1] - (if (content!!.isLast) AppUtils.scaleByDensity(130f, requireContext()) else AppUtils.scaleByDensity(25f, requireContext()))
        // The button row is placed at exactly the same point as the footer.
        rootView.buttonLayout.x = rootView.footerLayout.x
        rootView.buttonLayout.y = rootView.footerLayout.y

        return rootView.root
    }

    override fun onResume() {
        super.onResume()
        // Waits 100 ms after resume so that a keyboard shown during resume is hidden afterwards.
        Handler().postDelayed(
            {
                hideKeyboard()
            },
            100,
        )
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val window = dialog.window
        // The window fills the screen, so taps around the menu reach the layout's own click
        // targets instead of the activity.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Together with relativeLayout from onCreateView, these views send taps to onClick, which
        // handles only the ids it matches.
        rootView.contentLayout.setOnClickListener(this)
        rootView.rootView.setOnClickListener(this)
        rootView.topLayout.setOnClickListener(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Also lets a tap outside the dialog window cancel it.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rootLayout -> dismiss()
            R.id.feedbackLayout -> loadFeedbackPopup()

            R.id.likeLayout -> {
                // Tapping like again undoes it ("reverted"). From "thumbs_down" or no reaction, it
                // switches straight to "thumbs_up". Content must be non-null.
                if (content?.reaction == "thumbs_up") {
                    content?.reaction = "reverted"
                    listener?.onReactionChanged(content!!)
                    submitFeedback("reverted", null, null)
                } else {
                    content?.reaction = "thumbs_up"
                    listener?.onReactionChanged(content!!)
                    submitFeedback("thumbs_up", null, null)
                }
            }

            R.id.dislikeLayout -> {
                // Mirrors the like case: a second tap on dislike sends "reverted", and any other
                // state becomes "thumbs_down".
                if (content?.reaction == "thumbs_down") {
                    content?.reaction = "reverted"
                    listener?.onReactionChanged(content!!)
                    submitFeedback("reverted", null, null)
                } else {
                    content?.reaction = "thumbs_down"
                    listener?.onReactionChanged(content!!)
                    submitFeedback("thumbs_down", null, null)
                }
            }
        }
    }

    /**
     * A nested class rather than an inner one, so it reaches the fragment's private spinner and
     * listener through the instance passed in.
     */
    class FeedbackCallback(
        private val categories: ArrayList<String>?,
        private val message: String?,
        private val actions: MessageActions,
    ) : Callback<ResponseModel> {
        override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
            // A failed call always closes the spinner; if none was created, the safe call skips
            // this.
            actions.progressDialog?.dismiss()
            Logger.log(actions.logTag, "Failed: " + t.message)
        }

        override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
            // Uses the same condition as the one that showed the progress dialog, so reaction-only
            // responses leave it untouched. An unsuccessful response only dismisses the dialog and
            // skips onFeedbackSent and the submitted event.
            if (response.isSuccessful && (categories != null || !TextUtils.isEmpty(message))) {
                actions.progressDialog?.dismiss()
                if (!TextUtils.isEmpty(response.body()?.message)) {
                    actions.listener?.onFeedbackSent(response.body()?.message)
                }
                ChatApplication.logEventName("CHAT_FEEDBACK_SUBMITTED")
            } else if (categories != null || !TextUtils.isEmpty(message)) {
                actions.progressDialog?.dismiss()
            }
        }
    }

    companion object {
        /**
         * Shared by all instances, so each newInstance call replaces the anchor for whichever menu
         * next runs onCreateView.
         */
        private var anchorView: View? = null

        /**
         * The content travels in the fragment arguments, while the view is held only in the static
         * field above.
         */
        fun newInstance(
            content: Content?,
            view: View?,
        ): MessageActions {
            val bottomSheet = MessageActions()
            val args = Bundle()
            setAnchorView(view)
            args.putSerializable("data", content)
            bottomSheet.arguments = args
            return bottomSheet
        }

        fun setAnchorView(view: View?) {
            anchorView = view
        }
    }
}
