/*
 * Shows a server-defined details form, checks what the user enters and submits it. onCreate reads
 * the form type and source from the intent, and loadForm fetches the form through FormViewModel.
 * bindModel then keeps a separate baseline copy of the model and hands its details list to
 * EmergencyContactAdapter. Adapter callbacks, the two check controls and the list-search dialog
 * all change currentModel in place and call onItemsUpdated. That method checks the mandatory
 * fields, compares them against the baseline and enables the submit button only when both pass.
 * submitDetails posts the details, and onBackPressed records a close unless a submit succeeded.
 */
package bot.touchkin.ui.assessment

import app.adapters.EmergencyContactAdapter
import app.adapters.EmergencyContactAdapter2
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.image.ImageBindingAdapter
import bot.touchkin.application.AnalyticsEvents
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.EmergencyContactModel
import bot.touchkin.ui.bottombar.NavigationActivity
import bot.touchkin.ui.coach.ListSearchFragment
import bot.touchkin.utils.AppUtils
import bot.touchkin.viewmodel.FormViewModel
import bot.wysa.research.R
import com.google.gson.Gson
import app.databinding.EmergencyContactBinding2
import java.io.Serializable

/**
 * Activity that loads a details form for a form type and submits the entered details.
 */
class DetailsFormActivity : AppCompatActivity(), EmergencyContactAdapter2.SelectionListener {

    private lateinit var detailsFormAdapter: EmergencyContactAdapter
    private lateinit var binding: EmergencyContactBinding2
    /**
     * Default form type, replaced by the "type" intent extra when present; it is sent with the
     * analytics events and the submit.
     */
    private var formType = "sos_referral"
    private var source = ""
    /**
     * The model being edited; callbacks change its details in place, so it holds the form's
     * current state once the load has finished.
     */
    var currentModel: EmergencyContactModel? = null
    /**
     * Baseline copy taken when the form binds; hasChanges compares currentModel against it.
     */
    private lateinit var originalModel: EmergencyContactModel
    private lateinit var viewModel: FormViewModel

    /**
     * Elapsed-realtime timestamp of the last submit that was accepted, used by submitDetails to
     * ignore repeat taps.
     */
    private var lastSubmitTime: Long = 0
    /**
     * Set only after a successful submit, so onBackPressed does not also log FORM_CLOSED.
     */
    private var submitted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.bottom_tabs_background)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.bottom_tabs_background)
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_details_form)
        viewModel = ViewModelProvider(this).get(FormViewModel::class.java)
        window.setSoftInputMode(38)
        // When an extra is missing, the field keeps its default, so formType falls back to
        // "sos_referral" and source stays empty.
        if (intent.hasExtra("type")) {
            formType = intent.getStringExtra("type")!!
        }
        if (intent.hasExtra("source")) {
            source = intent.getStringExtra("source")!!
        }
        setListeners()
        loadForm(formType)
    }

    /**
     * Changes only how the button looks: grey tint, disabled text colour and no elevation when
     * false, orange tint, white text and elevation 5 when true. The click listener stays active,
     * and the click handler runs the validation again.
     */
    private fun updateSubmitButton(validated: Boolean) {
        if (!validated) {
            ImageBindingAdapter.setBackgroundAndTint(
                binding.titleView,
                ContextCompat.getDrawable(
                    binding.titleView.context,
                    R.drawable.rounded_button_orange_bg
                ),
                R.color.card_disabled
            )
            binding.titleView.setTextColor(
                ContextCompat.getColor(
                    binding.titleView.context,
                    R.color.text_disabled
                )
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) binding.titleView.setElevation(
                0f
            )
        } else {
            ImageBindingAdapter.setBackgroundAndTint(
                binding.titleView,
                ContextCompat.getDrawable(
                    binding.titleView.context,
                    R.drawable.rounded_button_orange_bg
                ),
                R.color.org
            )
            binding.titleView.setTextColor(
                ContextCompat.getColor(
                    binding.titleView.context,
                    R.color.white
                )
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) binding.titleView.setElevation(
                5f
            )

        }
    }

    /**
     * The model must not be null. The adapter and currentModel share the same details list, so
     * edits made in the adapter show up in currentModel.
     */
    private fun bindModel(model: EmergencyContactModel?) {
        val details = model!!.details
        detailsFormAdapter = EmergencyContactAdapter(details, this)
        // The baseline is copied before applyModelFlags writes the toggle state into the sendEmail
        // entry.
        copyOriginalModel(model)
        applyModelFlags(model)
        CompoundButtonCompat.setButtonTintList(
            binding.selectedCheck,
            buttonTint(false)
        )
        logFormOpened()
        AppUtils.fadeIn(binding.contentLayout, 500)
        binding.contentLayout.visibility = View.VISIBLE
        binding.setContact(model)
        // A freshly loaded form always starts with submit looking disabled, until onItemsUpdated
        // reports valid, changed input.
        updateSubmitButton(false)
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = detailsFormAdapter
    }

    /**
     * Only two element ids get special handling: "sendEmail" shows the bottom toggle row and takes
     * its title, and "disclaimer" shows the disclaimer row. Other entries are left to the adapter.
     */
    private fun applyModelFlags(model: EmergencyContactModel) {
        for (details in model.details!!) {
            if (details.elementId == "sendEmail") {
                binding.bottomLayout.visibility = View.VISIBLE
                binding.phoneView.text = details.title
                details.isSelected = binding.toggle.isChecked
            } else if (details.elementId == "disclaimer") {
                binding.disclaimerLayout.visibility = View.VISIBLE
                binding.nameView.text = details.title
            }
        }
    }

    /**
     * A Gson round trip builds a new object graph, so later edits to currentModel's details do not
     * reach originalModel.
     */
    private fun copyOriginalModel(model: EmergencyContactModel) {
        var modelJson = Gson().toJson(model)
        originalModel = Gson().fromJson(modelJson, EmergencyContactModel::class.java)
    }

    /**
     * Walks the current and baseline details by index and returns true at the first entry where
     * both exist and one of these holds. A mandatory options entry has a selected option whose
     * value differs from the baseline's. A mandatory entry has a non-empty value that differs from
     * the baseline's. The disclaimer checkbox is checked. Example: a mandatory phone field whose
     * baseline value is "" and current value is "555" returns true.
     */
    private fun hasChanges(): Boolean {
        val details = currentModel!!.details
        val details2 = originalModel.details
        var flag = false
        for (count in details.indices) {
            val details3 = details[count]
            val details4 = details2[count]
            if (details3 != null && details4 != null && (details3.isMandatory && (details3.type
                        == "options" && details3.selectedOption != null && !TextUtils.isEmpty(
                    details3.elementId
                ) && (details3.selectedOption.value != details4.selectedOption?.value))
                        || (details3.isMandatory &&
                        !TextUtils.isEmpty(details3.value) && (details3.value != details4.value)) ||
                        binding.selectedCheck.isChecked)
            ) return true
        }
        return flag
    }

    /**
     * Turns each code into an ordered map with "name" then "value". An ArrayList of LinkedHashMaps
     * is Serializable, so the result can go into the dialog's argument bundle.
     */
    private fun toCountryMaps(countryCodes: List<EmergencyContactModel.CountryCode?>): ArrayList<Map<String?, String?>>? {
        val countryCodeArrayList = ArrayList<Map<String?, String?>>()
        for (countryCode in countryCodes) {
            val countryCodeMap: MutableMap<String?, String?> = LinkedHashMap()
            countryCodeMap["name"] = countryCode!!.name
            countryCodeMap["value"] = countryCode.value
            countryCodeArrayList.add(countryCodeMap)
        }
        return countryCodeArrayList
    }

    private fun buttonTint(checked: Boolean): ColorStateList {
        return ColorStateList.valueOf(
            if (checked) ContextCompat.getColor(this, R.color.colorChecked) else ContextCompat.getColor(
                this, R.color.grey
            )
        )
    }

    /**
     * Shows the loader and observes the view model's result. A null model hides the loader and
     * offers a retry that calls this method again with the same type.
     */
    private fun loadForm(type: String) {
        binding.loader.visibility = View.VISIBLE
        viewModel.getFormData(type).observe(this) { model ->
            if (model != null) {
                currentModel = model
                bindModel(model)
                binding.loader.visibility = View.GONE
            } else {
                binding.loader.visibility = View.GONE
                AppUtils.showRetrySnackbar(this, resources.getString(R.string.internal_server_error), binding.loader) {
                    loadForm(
                        type
                    )
                }
            }
        }
    }

    private fun setListeners() {
        binding.avatar.setOnClickListener {
            onBackPressed()
        }
        // Checking the disclaimer recolours the box, mirrors the state into the "disclaimer" entry
        // and then runs validation again, so the submit button follows the checkbox.
        binding.selectedCheck.setOnCheckedChangeListener { buttonView: CompoundButton?, checked: Boolean ->
            CompoundButtonCompat.setButtonTintList(
                binding.selectedCheck,
                buttonTint(checked)
            )
            for (details in currentModel!!.details!!) {
                if (details.elementId == "disclaimer") {
                    details.isSelected = checked
                }
            }
            onItemsUpdated(currentModel!!.details)
        }
        // The email toggle only records its state on the "sendEmail" entry and does not run
        // validation again.
        binding.toggle.setOnCheckedChangeListener { buttonView: CompoundButton?, checked: Boolean ->
            for (details in currentModel!!.details!!) {
                if (details.elementId == "sendEmail") {
                    details.isSelected = checked
                }
            }
        }
        // Validation runs again on every tap, because the button's look alone does not block
        // clicks.
        binding.titleView.setOnClickListener {
            if (onItemsUpdated(
                    currentModel!!.details
                )
            ) {
                submitDetails(currentModel)
            } else {
                Toast.makeText(this, "Please fill out the valid details", Toast.LENGTH_SHORT)
                    .show()
                val details = currentModel!!.details
                val adapter = detailsFormAdapter
                // Setting the adapter again makes the list rebind, and with validate-on-bind
                // turned on, each row can show its own error.
                adapter.setDetails(details)
                detailsFormAdapter.setValidateOnBind(true)
                binding.recyclerView.adapter = detailsFormAdapter
            }
        }
    }

    /**
     * Debounces submits: only a tap more than 1000 ms after the last accepted one goes through.
     * Example: with an accepted tap at 5000 ms, a tap at 5600 ms is ignored (600 ≤ 1000), and a
     * tap at 6100 ms is sent.
     */
    private fun submitDetails(submitModel: EmergencyContactModel?) {
        if (SystemClock.elapsedRealtime() - lastSubmitTime > 1000) {
            lastSubmitTime = SystemClock.elapsedRealtime()
            binding.loader.visibility = View.VISIBLE
            // The payload carries the edited details list and the launch source, and formType is
            // passed separately to the view model.
            val submitData = HashMap<String, Any>()
            submitData["details"] = submitModel!!.details
            submitData["source"] = source
            viewModel.submitForm(submitData, formType).observe(this) { success ->
                if (success!!) {
                    submitted = true
                    logFormEvent(submitModel.cta.title, "FORM_SUBMITTED")
                    binding.loader.visibility = View.GONE
                    Toast.makeText(
                        this,
                        resources.getString(R.string.submitted_successfully),
                        Toast.LENGTH_SHORT
                    ).show()
                    onBackPressed()
                } else {
                    logSubmitFailed()
                    binding.loader.visibility = View.GONE
                    Toast.makeText(this, R.string.internal_server_error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Each log helper puts formType and source into a Bundle for ChatApplication.trackEvent, and
     * logFormEvent also adds the CTA name under "CTA".
     */
    private fun logSubmitFailed() {
        Bundle().apply {
            putString("type", formType)
            putString("source", source)
            ChatApplication.trackEvent(AnalyticsEvents.Event("FORM_SUBMIT_FAILED", this))
        }
    }

    private fun logFormOpened() {
        Bundle().apply {
            putString("type", formType)
            putString("source", source)
            ChatApplication.trackEvent(AnalyticsEvents.Event("FORM_OPENED", this))
        }
    }

    private fun logFormEvent(name: String, eventName: String) {
        Bundle().apply {
            putString("CTA", name)
            putString("type", formType)
            putString("source", source)
            ChatApplication.trackEvent(AnalyticsEvents.Event(eventName, this))
        }
    }

    //when any selection happens this is called and the changed list is updated,
    //checks and returns true if all mandatory details are filled and valid
    override fun onItemsUpdated(list: List<*>?): Boolean {
        // The adapter interface hands over a raw list; its entries are the form's Details.
        @Suppress("UNCHECKED_CAST")
        val details = list as List<EmergencyContactModel.Details?>?
        for (detailsObj in details!!) {
            if (detailsObj!!.isMandatory) {
                val valid: Boolean
                // Rules for a mandatory entry: a multiple-choice option needs at least one
                // selection, and a single-choice option needs a selection with a non-empty name. A
                // checkbox must be selected. Any other type needs a value that is not blank after
                // trimming and that matches its regex. Example: a value of "  " trims to empty and
                // fails.
                if (detailsObj.type == "options" && detailsObj.selectionType.equals("multiple")) {
                    valid = detailsObj.selectedOptions != null &&
                            !detailsObj.selectedOptions.isEmpty()
                } else if (detailsObj.type == "options" && detailsObj.selectionType.equals("single")) {
                    valid = (detailsObj.selectedOption != null) &&
                            !TextUtils.isEmpty(detailsObj.selectedOption.name)
                } else if (detailsObj.type == "checkbox") {
                    valid = detailsObj.isSelected
                } else {
                    valid = detailsObj.value != null &&
                            !TextUtils.isEmpty(detailsObj.value.trim()) &&
                            AppUtils.matchesPattern(detailsObj.regex, detailsObj.value)
                }
                // The first invalid mandatory entry stops the check, so later entries are not
                // looked at.
                if (!valid) {
                    updateSubmitButton(false)
                    return false
                }
            }
        }
        // The list is written back before hasChanges runs, because hasChanges reads currentModel
        // rather than the argument.
        currentModel!!.details = details
        val changed = hasChanges()
        updateSubmitButton(changed)
        return changed
    }

    /**
     * Opens a searchable list dialog for the entry at position. The first callback receives one
     * picked item and stores it as selectedOption. The second receives a list and stores the
     * collected codes as selectedOptions. Both callbacks rebind the list with validation on.
     */
    override fun onMultipleSelect(details: EmergencyContactModel.Details?, position: Int, activate: Boolean) {
        val codes: MutableList<EmergencyContactModel.CountryCode?> = ArrayList()
        val listSearch = ListSearchFragment(
            { item ->
                if (position != -1) {
                    val layoutManager = binding.recyclerView.layoutManager
                    layoutManager?.scrollToPosition(position)
                }
                // The dialog's item is copied into a CountryCode through Gson, which maps matching
                // field names into the model type.
                val jsonValue = Gson().toJson(item)
                val selected = Gson().fromJson(jsonValue, EmergencyContactModel.CountryCode::class.java)
                currentModel!!.details[position].selectedOption = selected
                detailsFormAdapter.setDetails(currentModel!!.details)
                detailsFormAdapter.setValidateOnBind(true)
                binding.recyclerView.adapter = detailsFormAdapter
            },
            { listArguments ->
                for (item in listArguments as List<*>) {
                    val jsonValue = Gson().toJson(item)
                    val selected = Gson().fromJson(jsonValue, EmergencyContactModel.CountryCode::class.java)
                    codes.add(selected)
                    if (position != -1) {
                        val layoutManager = binding.recyclerView.layoutManager
                        layoutManager?.scrollToPosition(position)
                    }
                }
                currentModel!!.details[position].selectedOptions = codes
                detailsFormAdapter.setDetails(currentModel!!.details)
                detailsFormAdapter.setValidateOnBind(true)
                binding.recyclerView.adapter = detailsFormAdapter
            })
        // The bundle always carries "type" and "multi_select". It adds "URL" only when both host
        // and url are non-empty, and "list" only when the entry has inline options.
        val bundle = Bundle()
        bundle.putString("type", details!!.type)
        if (!TextUtils.isEmpty(details.host) && !TextUtils.isEmpty(details.url)) {
            val url = details.url
            bundle.putString(
                "URL",
                AppUtils.buildServerUrl(details.host, url)
            )
        }
        bundle.putBoolean("multi_select", activate)
        if (details.options != null && !details.options.isEmpty()) {
            val maps: List<MutableMap<String?, String?>> =
                toCountryMaps(details.options) as List<MutableMap<String?, String?>>
            bundle.putSerializable("list", maps as Serializable)
        }
        listSearch.arguments = bundle
        listSearch.show(supportFragmentManager, "ListSearch")
    }

    /**
     * The superclass call runs first, and the close is logged only if no submit succeeded. When
     * the source is "sos", the app also starts NavigationActivity on tab 0 in a new, cleared task
     * with a fade transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (!submitted) logFormEvent("", "FORM_CLOSED")
        if (!TextUtils.isEmpty(source) && source == "sos") {
            val intent = Intent(this, NavigationActivity::class.java)
            intent.putExtra("tab_index", 0)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        } else {
            finish()
        }
    }
}
