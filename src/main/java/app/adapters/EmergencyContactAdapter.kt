/*
 * Builds a form of emergency-contact fields from a list of Details. getItemViewType picks a
 * drop-down, a mandatory text field, an optional text field or an empty placeholder row from each
 * item's type and isMandatory flag. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder binds it. Each text holder attaches a watcher that trims the typed text, checks
 * it against the item's regex and writes it back into the same Details object held in dataList, so
 * the list itself carries the user's input. Taps on the selected-option area and some validation
 * results are reported through the SelectionListener.
 */
package app.adapters

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.image.ImageBindingAdapter
import app.databinding.EcEditTextBinding
import app.databinding.EcOptEditTextBinding
import app.databinding.ImageTextBaseBinding
import app.watchers.InputWatcher
import bot.touchkin.model.EmergencyContactModel
import bot.touchkin.utils.AppUtils
import bot.wysa.research.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

internal class EmergencyContactAdapter(
    private var dataList: List<EmergencyContactModel.Details>,
    private val callback: EmergencyContactAdapter2.SelectionListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When true, binding a field that already has a value shows its regex error at once instead of
     * waiting for the user to type.
     */
    private var validateOnBind: Boolean = false
    /**
     * Replaces the list without notifying the adapter, so the new items appear only after the
     * caller triggers a rebind.
     */
    fun setDetails(details: MutableList<EmergencyContactModel.Details>) {
        this.dataList = details
    }

    /**
     * Only affects binds that happen after this call.
     */
    fun setValidateOnBind(validateOnBind: Boolean) {
        this.validateOnBind = validateOnBind
    }

    /**
     * View-type ids; they only need to differ from one another, with emptyType as the fallback for
     * rows that draw nothing.
     */
    private val editTextType = 1432
    private val optionEditTextType = 1632
    private val dropDownType = 1543
    private val emptyType = -1

    /**
     * Compared against Details.type to choose the row kind.
     */
    private val optionsType = "options"
    private val checkboxType = "checkbox"
    private val switchType = "switch"

    /**
     * Holds a bare View for checkbox and switch items, so they take a position but show nothing;
     * onBindViewHolder leaves it untouched.
     */
    private class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * "options" always maps to the drop-down, whatever isMandatory is. Any type other than
     * checkbox or switch, including a null type, becomes a text field, mandatory or optional. Only
     * checkbox and switch reach emptyType. Example: type "text" with isMandatory false gives
     * optionEditTextType.
     */
    override fun getItemViewType(position: Int): Int {
        val item = dataList[position]
        return if (optionsType == item.type) {
            dropDownType
        } else if ((checkboxType != item.type && switchType != item.type) && item.isMandatory) {
            editTextType
        } else if ((checkboxType != item.type && switchType != item.type) && !item.isMandatory) {
            optionEditTextType
        } else {
            emptyType
        }
    }

    /**
     * Each bind adds a new text watcher without removing earlier ones, and setIsRecyclable(false)
     * keeps these holders out of the recycle pool, so a holder is not reused for another position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EditTextViewHolder) {
            holder.setIsRecyclable(false)
            holder.bind(dataList, position, callback, validateOnBind)
        } else if (holder is EmergencyContactAdapter2.DropDownViewHolder) {
            holder.setIsRecyclable(false)
            holder.bind(dataList, position, callback)
        } else if (holder is OptionEditTextViewHolder) {
            holder.setIsRecyclable(false)
            holder.bind(dataList, position, callback, validateOnBind)
        }
    }

    /**
     * Every id returned by getItemViewType has a branch here; any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == dropDownType) {
            val ecDropDownBinding =
                DataBindingUtil.inflate<ImageTextBaseBinding>(inflater, R.layout.ec_drop_down, parent, false)
            EmergencyContactAdapter2.DropDownViewHolder(ecDropDownBinding)
        } else if (viewType == editTextType) {
            val ecEditTextBinding =
                DataBindingUtil.inflate<EcEditTextBinding>(inflater, R.layout.ec_edit_text, parent, false)
            EditTextViewHolder(ecEditTextBinding)
        } else if (viewType == optionEditTextType) {
            val edTextBinding =
                DataBindingUtil.inflate<EcOptEditTextBinding>(inflater, R.layout.ec_opt_edit_text, parent, false)
            OptionEditTextViewHolder(edTextBinding)
        } else if (viewType == emptyType) {
            val view: View = View(parent.context)
            EmptyViewHolder(view)
        } else {
            throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * Row for a mandatory text field, with an optional selected-option area beside the input.
     */
    internal class EditTextViewHolder(private var binding: EcEditTextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Keeps the watcher created by the most recent bind.
         */
        private var activeWatcher: TextWatcher? = null

        @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
        fun bind(
            details: List<EmergencyContactModel.Details>,
            position: Int,
            callback: EmergencyContactAdapter2.SelectionListener,
            validateOnBind: Boolean
        ) {
            val detail = details[position]
            binding.phoneInput.hint = detail.placeHolder
            // A null or empty title becomes "", so a mandatory field with no title shows just "
            // *".
            var title = ""
            if (!TextUtils.isEmpty(detail.title)) {
                title = detail.title
            }
            // The label always ends in "*", which buildRequiredLabel colours; for example "Phone
            // *" gets the span on index 6 to 7.
            if (detail.isMandatory) {
                binding.errorText.setText(
                    buildRequiredLabel(ContextCompat.getColor(binding.errorText.context, R.color.org), "$title *"),
                    TextView.BufferType.SPANNABLE
                )
            } else {
                binding.errorText.text = title
            }

            // "numberpad" gives a numeric keyboard, and "text" or "email" give plain text; any
            // other value leaves the input type as it was.
            if (!TextUtils.isEmpty(detail.inputType)) {
                if (detail.inputType == "numberpad") {
                    binding.phoneInput.inputType = InputType.TYPE_CLASS_NUMBER
                }
                if (detail.inputType == "text" || detail.inputType == "email") {
                    binding.phoneInput.inputType = InputType.TYPE_CLASS_TEXT
                }
            }

            // With a selected option, its area is shown and the guideline sits at 30% of the
            // width; without one, the area is gone and the guideline at 0 lets the input take the
            // full width.
            if (detail.selectedOption != null) {
                binding.rootLayout.visibility = View.VISIBLE
                binding.countryCode = detail.selectedOption
                binding.guideline.setGuidelinePercent(0.3f)
            } else {
                binding.rootLayout.visibility = View.GONE
                binding.guideline.setGuidelinePercent(0f)
            }

            ImageBindingAdapter.setTintedDrawable(
                binding.flagImage,
                ContextCompat.getDrawable(binding.phoneInput.context, R.drawable.ic_baseline_play_arrow),
                R.color.coach_card_text
            )
            // The saved value is restored before this bind's watcher is added below, so restoring
            // it does not trigger that watcher's validation.
            if (detail.value != null) {
                binding.phoneInput.setText(detail.value)
            }
            // handleOptionClick reads back the item and position from these two tags.
            binding.rootLayout.setTag(R.string.object_key, detail)
            binding.rootLayout.setTag(R.string.`object`, position)
            binding.rootLayout.setOnClickListener { handleOptionClick(callback, it) }
            binding.phoneInput.setOnEditorActionListener { textView: TextView, i: Int, keyEvent: KeyEvent? ->
                handleEditorAction(textView, i, keyEvent)
            }

            // handleFocusChange expects the input's tag to be its TextInputLayout, which is set a
            // few lines below.
            binding.phoneInput.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                handleFocusChange(detail, view, hasFocus)
            }

            // The watcher writes edits into this same Details object, so dataList always holds the
            // latest trimmed text.
            activeWatcher =
                DetailsTextWatcher(position, binding.phoneInput, binding.phoneLayout, detail)
            binding.phoneInput.addTextChangedListener(activeWatcher)
            binding.phoneInput.tag = binding.phoneLayout
            binding.container.tag = position
            binding.phoneLayout.tag = detail
            // Runs only for a non-empty value: shows the error on a regex mismatch, then reports
            // the whole list through onItemsUpdated even when the value is valid.
            if (validateOnBind && !TextUtils.isEmpty(detail.value)) {
                if (!AppUtils.matchesPattern(detail.regex, detail.value)) {
                    binding.phoneLayout.error = detail.errorText
                }
                callback.onItemsUpdated(details)
            }
            // Applies the pending data-binding changes, such as countryCode, now rather than on
            // the next frame.
            binding.executePendingBindings()
        }

        private fun handleOptionClick(
            callback: EmergencyContactAdapter2.SelectionListener,
            view: View
        ) {
            // Both casts depend on the tags set in bind.
            val detail = view.getTag(R.string.object_key) as EmergencyContactModel.Details
            val position = view.getTag(R.string.`object`) as Int
            callback.onMultipleSelect(detail, position, false)
        }


        // Colours the trailing required-field marker.
        @SuppressLint("SetTextI18n")
        private fun buildRequiredLabel(color: Int, value: String): SpannableString {
            // The value must not be empty, because the span covers its last character; callers
            // always pass text ending in " *".
            val spannableString = SpannableString(value)
            spannableString.setSpan(
                ForegroundColorSpan(color),
                value.length - 1,
                value.length,
                0
            )
            return spannableString
        }

        /**
         * Validates each change to a mandatory field; only onTextChanged does any work.
         */
        class DetailsTextWatcher(
            position: Int,
            editText: TextInputEditText,
            textInputLayout: TextInputLayout,
            private val detail: EmergencyContactModel.Details
        ) :
            InputWatcher(position, editText, textInputLayout) {
            override fun beforeTextChanged(
                p0: CharSequence,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                val inputLayout = layout
                // Removes leading and trailing characters at or below a space, including control
                // characters; for example "  98 " becomes "98".
                val input = charSequence.toString().trim { it <= ' ' }
                // The trimmed text is stored even when it fails the regex, so detail.value can
                // hold invalid input while the error is shown.
                if (!AppUtils.matchesPattern(detail.regex, input)) {
                    inputLayout.error = detail.errorText
                } else {
                    inputLayout.error = null
                }
                detail.value = input
                // Setting the error to null leaves error mode switched on, so it is turned off
                // here once the text is valid.
                if (inputLayout.error == null && inputLayout.isErrorEnabled) inputLayout.setErrorEnabled(false)
            }

            override fun afterTextChanged(p0: Editable) {
            }
        }

        // On the "next" action, moves focus to the left; consumes the action when focus cannot move.
        private fun handleEditorAction(
            textView: TextView,
            i: Int,
            keyEvent: KeyEvent?
        ): Boolean {
            // Returns false for any action other than "next". For "next", it also returns false
            // when no view lies to the left or when that view takes focus.
            return if (i == EditorInfo.IME_ACTION_NEXT) {
                val v = textView.focusSearch(View.FOCUS_LEFT)
                if (v != null && !v.requestFocus(View.FOCUS_FORWARD)) {
                    return true
                }
                false
            } else false
        }

        private fun handleFocusChange(
            detail: EmergencyContactModel.Details,
            view: View?,
            hasFocus: Boolean
        ) {
            // The listener always gets the input view, whose tag must be a TextInputLayout, or
            // this cast throws.
            val layout = view!!.tag as TextInputLayout
            val editText = view as TextInputEditText
            // While focused, the title moves to the layout's hint and the input's hint is cleared;
            // on losing focus, the placeholder comes back and the layout hint is emptied.
            if (hasFocus) {
                layout.hint = detail.title
                editText.hint = ""
            } else {
                editText.hint = detail.placeHolder
                layout.hint = ""
            }
        }

    }

    /**
     * Row for an optional text field. It binds the same way as EditTextViewHolder, but uses
     * container for the option area and never calls onItemsUpdated.
     */
    internal class OptionEditTextViewHolder(private var binding: EcOptEditTextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private var activeWatcher: TextWatcher? = null

        @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
        fun bind(
            details: List<EmergencyContactModel.Details>,
            position: Int,
            callback: EmergencyContactAdapter2.SelectionListener,
            validateOnBind: Boolean
        ) {
            val detail = details[position]
            binding.inputEditText.hint = detail.placeHolder
            var title = ""
            if (!TextUtils.isEmpty(detail.title)) {
                title = detail.title
            }
            if (detail.isMandatory) {
                binding.textView.setText(
                    buildRequiredLabel(ContextCompat.getColor(binding.textView.context, R.color.org), "$title *"),
                    TextView.BufferType.SPANNABLE
                )
            } else {
                binding.textView.text = title
            }
            if (!TextUtils.isEmpty(detail.inputType)) {
                if (detail.inputType == "numberpad") {
                    binding.inputEditText.inputType = InputType.TYPE_CLASS_NUMBER
                }
                if (detail.inputType == "text" || detail.inputType == "email") {
                    binding.inputEditText.inputType = InputType.TYPE_CLASS_TEXT
                }
            }
            if (detail.selectedOption != null) {
                binding.container.visibility = View.VISIBLE
                binding.countryCode = detail.selectedOption
                binding.guideline.setGuidelinePercent(0.3f)
            } else {
                binding.container.visibility = View.GONE
                binding.guideline.setGuidelinePercent(0f)
            }
            ImageBindingAdapter.setTintedDrawable(
                binding.imageView,
                ContextCompat.getDrawable(binding.inputEditText.context, R.drawable.ic_baseline_play_arrow),
                R.color.coach_card_text
            )
            binding.container.setTag(R.string.object_key, detail)
            binding.container.setTag(R.string.`object`, position)
            binding.container.setOnClickListener { handleOptionClick(callback, it) }

            binding.inputEditText.setOnEditorActionListener { textView: TextView, i: Int, keyEvent: KeyEvent? ->
                handleEditorAction(textView, i, keyEvent)
            }

            binding.inputEditText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                handleFocusChange(detail, view, hasFocus)
            }

            activeWatcher =
                OptionDetailsTextWatcher(position, binding.inputEditText, binding.inputLayout, detail)
            binding.inputEditText.addTextChangedListener(activeWatcher)
            binding.inputEditText.tag = binding.inputLayout
            binding.constraintLayout.tag = position
            binding.inputLayout.tag = detail
            // This check runs on the stored value before it is put in the input.
            if (validateOnBind && !TextUtils.isEmpty(detail.value)) {
                if (!AppUtils.matchesPattern(detail.regex, detail.value)) {
                    binding.inputLayout.error = detail.errorText
                }
            }

            // Here setText comes after the watcher is added, so the watcher runs too: it checks
            // the text again, sets or clears the error and stores the trimmed text, so " 123 " is
            // saved as "123".
            if (detail.value != null) {
                binding.inputEditText.setText(detail.value)
            }
            binding.executePendingBindings()
        }

        private fun handleOptionClick(
            callback: EmergencyContactAdapter2.SelectionListener,
            view: View
        ) {
            // Both casts depend on the tags set on container in bind.
            val detail = view.getTag(R.string.object_key) as EmergencyContactModel.Details
            val position = view.getTag(R.string.`object`) as Int
            callback.onMultipleSelect(detail, position, false)
        }

        // Colours the trailing required-field marker.
        @SuppressLint("SetTextI18n")
        private fun buildRequiredLabel(color: Int, value: String): SpannableString {
            // The span covers the last character, so value must be non-empty; bind always passes
            // text ending in " *".
            val spannableString = SpannableString(value)
            spannableString.setSpan(
                ForegroundColorSpan(color),
                value.length - 1,
                value.length,
                0
            )
            return spannableString
        }

        /**
         * Same validation as DetailsTextWatcher, applied to an optional field.
         */
        class OptionDetailsTextWatcher(
            position: Int,
            editText: TextInputEditText,
            textInputLayout: TextInputLayout,
            private val detail: EmergencyContactModel.Details
        ) :
            InputWatcher(position, editText, textInputLayout) {
            override fun beforeTextChanged(
                p0: CharSequence,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                val inputLayout = layout
                // Trims leading and trailing characters at or below a space before checking the
                // regex.
                val input = charSequence.toString().trim { it <= ' ' }
                if (!AppUtils.matchesPattern(detail.regex, input)) {
                    inputLayout.error = detail.errorText
                } else {
                    inputLayout.error = null
                }
                // The trimmed text is stored even when it fails the regex.
                detail.value = input
                // Clearing the error does not switch error mode off, so it is turned off here once
                // the text is valid.
                if (inputLayout.error == null && inputLayout.isErrorEnabled) inputLayout.setErrorEnabled(false)
            }

            override fun afterTextChanged(p0: Editable) {
            }
        }

        // On the "next" action, moves focus to the left; consumes the action when focus cannot move.
        private fun handleEditorAction(
            textView: TextView,
            i: Int,
            keyEvent: KeyEvent?
        ): Boolean {
            // Same focus handling as in EditTextViewHolder: false for other actions, and for
            // "next" when no view lies to the left or that view takes focus.
            return if (i == EditorInfo.IME_ACTION_NEXT) {
                val v = textView.focusSearch(View.FOCUS_LEFT)
                if (v != null && !v.requestFocus(View.FOCUS_FORWARD)) {
                    return true
                }
                false
            } else false
        }

        private fun handleFocusChange(
            detail: EmergencyContactModel.Details,
            view: View?,
            hasFocus: Boolean
        ) {
            // The input's tag must be its TextInputLayout, set in bind, or this cast throws.
            val layout = view!!.tag as TextInputLayout
            val editText = view as TextInputEditText
            if (hasFocus) {
                layout.hint = detail.title
                editText.hint = ""
            } else {
                editText.hint = detail.placeHolder
                layout.hint = ""
            }
        }

    }
}
