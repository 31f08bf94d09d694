/*
 * Runs a tool search screen in which each non-empty text change in the SearchView starts a
 * ToolSearchVM search. Its searchResults LiveData refills the shared items list that ToolAdapter
 * renders, while empty text cancels the search and shows the prompt panel. Suggestion pills
 * fetched at start are drawn as TextViews, and tapping one writes its text into the search field,
 * which starts a search through the query listener. Long presses toggle favorites through the view
 * model, and its markToolFav reply redraws a single row. Taps open sell screens for locked tools,
 * the player for audio tools and chat for the rest.
 */
package bot.touchkin.ui.toolkit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.transition.ChangeBounds
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import api.ApiClient

import app.adapters.ToolAdapter

import base.BaseActivity

import databinding.ActivityToolSearchBinding

import bot.touchkin.application.AnalyticsEvents
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.CardsItem
import bot.touchkin.model.PlansModel
import bot.touchkin.model.SliderModel
import bot.touchkin.model.ToolPackModel
import bot.touchkin.model.ToolSearchPills
import bot.touchkin.storage.TranslationManager
import bot.touchkin.ui.chat.ChatFragment
import bot.touchkin.ui.chat.WysaChatActivity
import bot.touchkin.ui.media.ExoPlayer
import bot.touchkin.ui.onboarding.v2.ConversionPlans
import bot.touchkin.utils.BackgroundDrawables
import bot.touchkin.utils.ClipboardUtils
import bot.touchkin.utils.NetworkChecker
import bot.touchkin.viewmodel.ToolSearchVM

import bot.wysa.research.R

import app.databinding.image.ImageBindingAdapter

class ToolSearchActivity : BaseActivity() {

    private lateinit var binding: ActivityToolSearchBinding
    private lateinit var viewModel: ToolSearchVM
    /**
     * Built in setUpRecyclerView over the items list that the observers refill, so it must exist
     * before any searchResults emission arrives.
     */
    private lateinit var adapter: ToolAdapter
    private lateinit var controller: LayoutAnimationController

    /**
     * The last non-empty query, attached to scroll analytics events.
     */
    private var query: String = ""
    /**
     * Set by the close button and reset by the next non-empty query; while set, an empty result
     * list keeps the prompt instead of showing the no-matches panels.
     */
    private var clearRequested = false
    /**
     * The deepest scroll percentage already logged for the current query; only a larger value
     * produces a new event.
     */
    private var scrollPercent = 0
    /**
     * Backing rows for the adapter, cleared and refilled in place on every non-empty result.
     */
    private val items = mutableListOf<PlansModel.Item>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored on every request code.
        if (Activity.RESULT_OK != resultCode) return
        // 6600 is the request code the locked-tool branch of itemListener starts its sell screen
        // with.
        if (requestCode == 6600) {
            // Only a REFRESH_TOOLS extra resets the screen; clearing the text also fires
            // onQueryTextChange with empty text, which cancels any running search.
            if (data != null && data.extras != null && data.hasExtra("REFRESH_TOOLS")) {
                clearPillSelection()
                editText.setText("")
                viewModel.clearSearchResults()
                showSearchPrompt()
            }
        } else {
            // Any other OK result, such as one from the chat opened with 432, is handed to this
            // screen's caller and the screen closes.
            setResult(resultCode, data)
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this block runs before the
        // binding is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.secondary_theme)
            // Shared elements animate their bounds over one second on entry, and no exit
            // transition is set.
            with(ChangeBounds()) {
                duration = 1000
                window.sharedElementEnterTransition = this
            }
            window.exitTransition = null
            window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.secondary_theme))
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_tool_search)
        // setUpSearchView must come first because it creates editText and the adapter that the
        // LiveData observers below write to.
        setUpSearchView()
        setUpViewModelAndLiveData()
        loadSuggestions()
    }

    private fun setUpRecyclerView() {
        adapter = ToolAdapter(items, itemListener, "")
        controller = AnimationUtils.loadLayoutAnimation(
            this,
            R.anim.layout_animation
        )
        binding.resultsRv.layoutAnimation = controller
        binding.resultsRv.adapter = adapter
        // Reports scroll depth to analytics once scrolling stops.
        binding.resultsRv.addOnScrollListener(scrollListener)
    }

    private fun setUpSearchView() {
        // The screen starts in the prompt state with results hidden.
        showSearchPrompt()
        val searchView: SearchView = findViewById(R.id.search_view)!!
        // editText is the SearchView's inner text field, found by the appcompat id; the pill click
        // handler and the reset paths write to it directly.
        editText = searchView.findViewById<EditText>(R.id.search_src_text)!!.apply {
            this.setHintTextColor(
                ContextCompat.getColor(binding.searchPromptRoot.context, R.color.book_session_date_not_selected_text)
            )
            this.setTextColor(
                ContextCompat.getColor(binding.searchPromptRoot.context, R.color.text_color_white_black)
            )
            this.textSize = 20f
            this.setHintTextColor(
                ContextCompat.getColor(binding.searchPromptRoot.context, R.color.book_session_date_not_selected_text)
            )
            this.hint = "Search meditations, exercises…"
        }

        // Replaces the SearchView's own close behaviour, so clearing also resets pill selection,
        // view model results and the visible panel.
        searchView.findViewById<ImageView>(R.id.search_close_btn)?.setOnClickListener(clearClickListener)
        // The adapter is created here, before setUpViewModelAndLiveData registers observers that
        // call it.
        setUpRecyclerView()
        binding.searchPromptLayout.backButton.setOnClickListener {
            ChatApplication.logEventName("SEARCH_SCREEN_CLOSED")
            onBackPressed()
        }
        searchView.setOnQueryTextListener(queryListener)
    }

    private fun setUpViewModelAndLiveData() {
        // Scoped to this activity, so the same view model instance is returned across
        // configuration changes.
        viewModel =
            ViewModelProvider(this).get(ToolSearchVM::class.java)
        // A favorite reply copies only the favorite flag into the row at item.itemPosition, which
        // must be an index into items, and redraws it with the fav_icon_changed payload.
        viewModel.markToolFav.observe(this, FunctionObserver { result: PlansModel.Item? ->
            result?.let { item ->
                hideProgress()
                items[item.itemPosition].favorite = item.favorite
                adapter.notifyItemChanged(item.itemPosition, "fav_icon_changed")
            }
        })
        viewModel.searchResults.observe(this, FunctionObserver { result: List<PlansModel.Item> ->
            if (result.isNotEmpty()) {
                // Keeping the size from before the swap lets notifyItemsChanged separate inserted
                // or removed rows from changed ones.
                val previousSize = items.size
                items.clear()
                items.addAll(result)
                hideProgress()
                preloadImages(result)
                notifyItemsChanged(previousSize)
                binding.resultsRv.visibility = View.VISIBLE
                binding.searchPromptRoot.visibility = View.INVISIBLE
                binding.searchNoMatchesBody.visibility = View.INVISIBLE
                binding.searchNoMatchesRoot.visibility = View.INVISIBLE
            } else {
                // An empty list hides the results, and the no-matches panels appear only if the
                // user did not just press clear.
                binding.resultsRv.visibility = View.INVISIBLE
                if (!clearRequested) showNoMatches()
            }
        })
        viewModel.suggestionPills.observe(this, FunctionObserver { result: ToolSearchPills ->
            renderPills(result)
        })
    }

    private fun renderPills(pills: ToolSearchPills) {
        // Old pills are removed first, so a second emission replaces the row instead of appending
        // to it; a null pills list leaves the row empty.
        binding.searchPillsRv.removeAllViews()
        pills.pills?.forEachIndexed { index, it ->
            val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(20,20,20,20)
            val textView  = TextView(binding.searchPromptRoot.context).apply {
                layoutParams = params
                this.textSize = 18f
                this.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_white_black))
                this.text = it.displayName
                this.background = createChipBackground(this.context)
                this.setPadding(50, 25, 50, 25)
                // The pill's index is stored as a tag so the click handler can record it and
                // clearPillSelection can find the view by child position.
                this.setTag(R.string.`object`, index)
            }
            bindPillClick(textView)
            binding.searchPillsRv.addView(textView)
        }
    }

    private fun bindPillClick(textView: TextView) {
        textView.setOnClickListener {
            // The previous pill is restored before this one is styled orange, so at most one pill
            // looks selected.
            clearPillSelection()
            selectedPillIndex = (it as TextView).getTag(R.string.`object`) as Int
            BackgroundDrawables.applyBackground(
                R.drawable.rounded_button_orange_bg,
                it
            )
            ClipboardUtils.applyTextColor(
                it,
                R.color.white
            )
            // Padding is set again after the background is swapped, matching the padding used when
            // the pill was built.
            it.setPadding(50, 25, 50, 25)
            val text = it.text.toString()
            // Setting the text fires onQueryTextChange, which runs the search; the cursor is then
            // moved to the end of the text.
            editText.setText(text)
            editText.setSelection(text.length)
            ChatApplication.trackEvent(
                AnalyticsEvents.Event(
                    "SEARCH_SUG_PILL_CLICKED",
                    Bundle().apply {
                        putString("TEXT", text)
                        putInt("INDEX", selectedPillIndex)
                    }
                )
            )
        }
    }

    private fun clearPillSelection() {
        // -1 means no pill has been selected yet.
        if (selectedPillIndex < 0) return
        // The stored index is a child position in searchPillsRv, so it only points at the right
        // pill while the same pills are attached.
        if (binding.searchPillsRv.getChildAt(selectedPillIndex) is TextView) {
            val chip: TextView = binding.searchPillsRv.getChildAt(selectedPillIndex) as TextView
            chip.background
                .mutate()
                .let {
                    // Restores the unselected look: a fresh outlined chip background and the
                    // default text color.
                    chip.background = createChipBackground(chip.context)
                    ClipboardUtils.applyTextColor(
                        chip,
                        R.color.text_color_white_black
                    )
                }
            chip.setPadding(50, 25, 50, 25)
        }
    }

    private fun createChipBackground(context: Context): Drawable {
        // Each call loads the chip drawable and adds a 3 px stroke; the cast requires
        // book_session_chip to load as a GradientDrawable.
        return (ContextCompat.getDrawable(context, R.drawable.book_session_chip) as GradientDrawable).apply {
            setStroke(3, ContextCompat.getColor(context, R.color.tool_suggestion_pill_stroke))
        }
    }

    private fun preloadImages(result: List<PlansModel.Item>) {
        // Each result's abstractImage is requested at 500 by 500 before the adapter is notified of
        // the new rows.
        result.forEach {
            ImageBindingAdapter.preloadImage(
                binding.searchPromptRoot.context,
                500,
                500,
                it.abstractImage
            )
        }
    }

    private fun showProgress() {
        binding.searchProgress.visibility = View.VISIBLE
    }

    /**
     * The prompt and no-matches states each set all four panels explicitly, so stale panels from
     * the previous state never stay visible.
     */
    private fun showSearchPrompt() {
        hideProgress()
        binding.resultsRv.visibility = View.INVISIBLE
        binding.searchPromptRoot.visibility = View.VISIBLE
        binding.searchNoMatchesRoot.visibility = View.INVISIBLE
        binding.searchNoMatchesBody.visibility = View.INVISIBLE
    }

    private fun showNoMatches() {
        hideProgress()
        binding.resultsRv.visibility = View.INVISIBLE
        binding.searchPromptRoot.visibility = View.INVISIBLE
        binding.searchNoMatchesBody.visibility = View.VISIBLE
        binding.searchNoMatchesRoot.visibility = View.VISIBLE
    }

    private fun loadSuggestions() {
        // The pills arrive through the suggestionPills observer, which renders them.
        viewModel.fetchSuggestionPills()
    }

    private fun hideProgress() {
        binding.searchProgress.visibility = View.INVISIBLE
    }

    private fun notifyItemsChanged(previousSize: Int) {
        when {
            // Equal sizes skip both calls. Example: 3 rows becoming 5 pass (3, 2); 5 becoming 3
            // pass (3, 2).
            previousSize < items.size -> adapter.notifyItemRangeInserted(previousSize, items.size - previousSize)
            previousSize > items.size -> adapter.notifyItemRangeRemoved(items.size, previousSize - items.size)
        }
        // Sends the content payload for every position the list held both before and after the swap.
        adapter.notifyItemRangeChanged(0, minOf(previousSize, items.size), "item_content_changed")
        // Each new result set is shown from the top.
        binding.resultsRv.scrollToPosition(0)
    }

    private val clearClickListener: View.OnClickListener = View.OnClickListener {
        // Set before the results are cleared so that an empty result arriving afterwards keeps the
        // prompt rather than showing no matches.
        clearRequested = true
        clearPillSelection()
        // Clearing the text also fires onQueryTextChange with empty text, which cancels any
        // running search.
        editText.setText("")
        viewModel.clearSearchResults()
        showSearchPrompt()
        ChatApplication.logEventName("SEARCH_RESULT_CLEARED")
    }

    private val queryListener = object : SearchView.OnQueryTextListener {
        // Returning false leaves submit to the SearchView's default handling; searches already run
        // on every text change.
        override fun onQueryTextSubmit(query: String): Boolean {
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            // Every non-empty change starts a search, so each keystroke sends a new query to the
            // view model.
            if (newText.isNotEmpty()) {
                clearRequested = false
                showProgress()
                viewModel.searchTools(newText)
                // A new query starts scroll tracking again from 0, so scroll events are logged
                // afresh for it.
                scrollPercent = 0
                query = newText
                logSearchKeyword(query)
            } else {
                viewModel.cancelSearch()
                showSearchPrompt()
            }
            // Returning true marks the change as handled on both branches.
            return true
        }
    }

    /**
     * Child index of the highlighted pill in searchPillsRv, or -1 when none is highlighted.
     */
    private var selectedPillIndex = -1
    /**
     * Assigned in setUpSearchView; any use before that throws.
     */
    private lateinit var editText: EditText

    private fun logSearchKeyword(query: String) {
        ChatApplication.trackEvent(
            AnalyticsEvents.Event(
                "SEARCH_KEYWORD", Bundle().apply {
                    putString("TEXT", query)
                })
        )
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    val offset = binding.resultsRv.computeVerticalScrollOffset()
                    val extent = binding.resultsRv.computeVerticalScrollExtent()
                    val range = binding.resultsRv.computeVerticalScrollRange()
                    // Scroll depth rounded down to a multiple of 5 percent
                    val percentage = (100.0f * offset / (range - extent) / 5).toInt() * 5
                    // Only a point deeper than any already logged for this query sends an event,
                    // so scrolling back up logs nothing.
                    if (scrollPercent < percentage) {
                        scrollPercent = percentage
                        ChatApplication.trackEvent(
                            AnalyticsEvents.Event(
                                "SEARCH_RESULT_SCROLLED",
                                Bundle().apply {
                                    putString("TEXT", query)
                                    putInt(
                                        "PERCENTAGE",
                                        percentage
                                    )
                                }
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Every exit through back logs the close event, including the exit after a result is
        // forwarded in onActivityResult.
        ChatApplication.logEventName("SEARCH_SCREEN_CLOSED")
        super.onBackPressed()
    }

    private val itemListener = object : ToolAdapter.Listener {
        override fun onEmptyAction() {
        }

        // Logs the tap first, then picks one of three routes: locked, audio, or chat.
        override fun onItemAction(item: PlansModel.Item, src: String) {
            ChatApplication.trackEventFlagged(
                AnalyticsEvents.Event(
                    "TL_CLICKED", Bundle().apply {
                        // HAS_ACCESS is the inverse of isLocked, sent as a string.
                        putString("HAS_ACCESS", if (item.isLocked) "false" else "true")
                        putInt("LEVEL", item.level)
                    }
                ), true
            )
            when {
                item.isLocked -> {
                    // A sellScreenType of exactly coach opens ConversionPlans with that type; any
                    // other value, or none, opens ToolPremiumActivity.
                    val toolPremiumActivity = if (!TextUtils.isEmpty(item.sellScreenType) && item.sellScreenType == "coach") {
                        Intent(
                            this@ToolSearchActivity,
                            ConversionPlans::class.java
                        ).putExtra(
                            "SELL_SCREEN_TYPE",
                            item.sellScreenType
                        )
                    } else {
                        Intent(
                            this@ToolSearchActivity,
                            ToolPremiumActivity::class.java
                        )
                    }
                    val extras = Bundle()
                    // SRC_OPEN goes straight onto the intent and the other extras through a
                    // bundle; putExtras merges them into the same extras.
                    toolPremiumActivity.putExtra("SRC_OPEN", "TP_TILE")
                    extras.putBoolean("CONTINUE_TOOL", true)
                    extras.putSerializable("ITEM", item)
                    toolPremiumActivity.putExtras(extras)
                    // onActivityResult watches for request code 6600 to reset the search when
                    // REFRESH_TOOLS comes back.
                    startActivityForResult(toolPremiumActivity, 6600)
                }
                item.isAudioAction -> {
                    // An audio item without audioContent does nothing when tapped.
                    if (item.audioContent != null) {
                        // The start is reported before the player opens, and the request does not
                        // wait for the server's reply.
                        markToolStarted2(item)
                        val intent = Intent(
                            this@ToolSearchActivity,
                            ExoPlayer::class.java
                        )
                        intent.putExtras(Bundle().apply {
                            putSerializable("CONTENT", item.audioContent)
                        })
                        startActivity(intent)
                    }
                }
                else -> {
                    launchToolChat(item)
                }
            }
        }

        private fun markToolStarted2(item: PlansModel.Item) {
            // Skipped when there is no first button; that entry must be a
            // SliderModel.ActionButtons.
            if (!item.buttons.isNullOrEmpty() && item.buttons[0] != null) {
                // enqueue sends the first button's payload asynchronously, and ToolStartCallback
                // receives the reply.
                ApiClient.getInstance().botApiService.markToolStarted((item.buttons[0] as SliderModel.ActionButtons).payload).enqueue(ToolStartCallback())
            }
        }

        override fun onToolPackSelected(model: ToolPackModel.ToolPackBaseModel, view1: Pair<*, *>, view2: Pair<*, *>, src: String, i: Int) {}

        override fun onItemLongPress(item: PlansModel.Item) {
            showProgress()
            // No toggle is sent if the view model is not built yet, if nothing observes
            // markToolFav, or if a previous toggle is still in progress.
            if (!this@ToolSearchActivity::viewModel.isInitialized) return
            if (!viewModel.markToolFav.hasObservers()) return
            if (viewModel.isMarkingFav()) return
            viewModel.toggleFavorite(item)
            // The toast and trackFavorite read item.favorite as it stands after toggleFavorite
            // returns: false shows remove_fav and true shows add_fav.
            val toastMessage = if (!item.favorite) TranslationManager.getTranslation(
                this@ToolSearchActivity, "remove_fav", R.string.remove_fav
            )
            else TranslationManager.getTranslation(this@ToolSearchActivity, "add_fav", R.string.add_fav)
            Toast.makeText(
                this@ToolSearchActivity,
                toastMessage,
                Toast.LENGTH_SHORT
            ).show()
            trackFavorite(item)
            this@ToolSearchActivity.refreshSubscription()
        }

        private fun trackFavorite(item: PlansModel.Item) {
            val source = "SEARCH_SCREEN"
            // The status follows the same item.favorite value the toast used.
            val status = if (item.favorite) "added" else "removed"
            ChatApplication.trackEventFlagged(
                AnalyticsEvents.Event(
                    "FAV_BTN_CLICKED", Bundle().apply {
                        putString("TITLE", item.title)
                        putString("source", source)
                        putString("STATUS", status)
                    }
                ), true)
        }

        override fun onItemDetailsClick(cardsItem: PlansModel.Item) {
            // Guarded by the same initialization check as onItemLongPress; selectTool is called
            // before the dialog tagged tool_description is shown.
            if (this@ToolSearchActivity::viewModel.isInitialized) {
                viewModel.selectTool(cardsItem)
                ToolDescriptionDialog("TOOL_SEARCH_SCREEN", this).show(
                    getSupportFragmentManager(),
                    "tool_description"
                )
            }
        }

        override fun onCardClick(cardsItem: CardsItem) {
        }
    }

    private fun launchToolChat(item: PlansModel.Item) {
        // Without a network connection the tap does nothing.
        if (NetworkChecker.isNetworkConnected(this)) {
            AnalyticsEvents.Event(
                "SEARCH_TOOL_STARTED",
                Bundle().apply {
                    putString("TITLE", item.title)
                    putInt("INDEX", item.itemPosition)
                }
            )
            ChatApplication.logEventName("SEARCH_TOOL_STARTED")
            // The shared ChatFragment.sessionResumed flag is cleared before the chat screen opens.
            ChatFragment.sessionResumed = false
            val searchToolChatIntent = Intent(this, WysaChatActivity::class.java)
            val bnd = Bundle()
            bnd.putSerializable("trigger_tools", item)
            bnd.putBoolean("start-new-chat", true)
            searchToolChatIntent.putExtras(bnd)
            // Request code 432 has no branch of its own in onActivityResult, so an OK result from
            // chat is passed to this screen's caller and the screen closes.
            startActivityForResult(searchToolChatIntent, 432)
            // The chat screen slides up while this screen stays in place beneath it.
            overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays)
        }
    }
}
