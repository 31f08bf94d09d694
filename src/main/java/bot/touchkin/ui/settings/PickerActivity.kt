/*
 * Lists the available languages and, once the user confirms one, applies it and restarts the app.
 * onCreate sets the window colours, binds the layout and asks LanguageViewModel for the options.
 * Its LiveData result fills the RecyclerView through LanguageAdapter, which gets this activity as
 * its LanguageSelectionListener. Confirming the dialog posts the choice through the view model;
 * each emission logs an analytics event, refreshes billing, clears and refetches translations,
 * then holds a non-cancelable wait dialog for three seconds before relaunching the launch activity
 * as a fresh task.
 */
package bot.touchkin.ui.settings

import base.BaseActivity
import app.adapters.LanguageAdapter
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import base.wysa.db.ContentPreference
import bot.touchkin.application.AnalyticsEvents
import bot.touchkin.application.ChatApplication
import bot.touchkin.billing.BillingManager
import bot.touchkin.model.LanguageModel
import bot.touchkin.storage.TranslationManager
import bot.touchkin.viewmodel.LanguageViewModel
import bot.wysa.research.R
import app.databinding.ActivityPickerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PickerActivity : BaseActivity(), LanguageAdapter.LanguageSelectionListener {

    private lateinit var binding: ActivityPickerBinding
    private lateinit var viewModel: LanguageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The background is sleep_background when isTrialOff() is true and dark_theme_tabs
        // otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setBackgroundDrawableResource(if (ChatApplication.isTrialOff()) R.color.sleep_background else R.color.dark_theme_tabs)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            // This uses the same colour mapping as the background, with the condition written the
            // other way round.
            window.statusBarColor = ContextCompat.getColor(this, if (!ChatApplication.isTrialOff()) R.color.dark_theme_tabs else R.color.sleep_background)
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_picker)
        viewModel = ViewModelProvider(this).get(LanguageViewModel::class.java)
        requestLanguages()
    }

    private fun populateLanguages(languages: LanguageModel) {
        binding.backButton.setOnClickListener { onBackPressed() }
        binding.languageList.layoutManager = LinearLayoutManager(this)
        // Passing this activity as the listener lets the adapter call back into
        // showChangeLanguageDialog.
        binding.languageList.adapter = LanguageAdapter(languages.languageOptionsList, this)
        binding.titleText.text = TranslationManager.getTranslation(this,"change_language",R.string.change_language)
    }

    private fun fetchDynamicStrings(lang: String) {
        CoroutineScope(Dispatchers.Main).launch {
            // Dropping HASH_VERSION and emptying every translation table before fetchTranslations
            // means the new language's strings are fetched into an empty store.
            ContentPreference.getInstance().remove(ContentPreference.PreferenceKey.HASH_VERSION)
            // Room refuses the main thread.
            withContext(Dispatchers.IO) { TranslationManager.getDatabase().clearAllTables() }

            // The fetch starts two seconds after the clear, which runs about one second before the
            // three-second restart in postUserSelection.
            delay(2000)

            TranslationManager.fetchTranslations(lang)
        }
    }

    private fun publishLanguageChange(lang: LanguageModel.LanguageOptions) {
        val bundle = Bundle()
        bundle.putString("SELECTED_LANGUAGE",lang.value)
        ChatApplication.trackEvent(AnalyticsEvents.Event("LANG_CHANGED", bundle))
    }

    override fun showChangeLanguageDialog(selectedLang: LanguageModel.LanguageOptions){
        val builder = AlertDialog.Builder(
                this,
                R.style.AppCompatAlertDialogStyle
        )
        // Because the dialog is cancelable, back or an outside tap closes it without selecting,
        // just like "no".
        builder.setMessage(TranslationManager.getTranslation(this, "change_lang_popup", R.string.change_lang_popup))
                .setCancelable(true)
                .setPositiveButton(TranslationManager.getTranslation(this, "yes", R.string.yes)
                ) { _: DialogInterface, _: Int ->
                    postUserSelection(selectedLang)
                }
                .setNegativeButton(TranslationManager.getTranslation(this, "no", R.string.no
                )) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
        val alert = builder.create()
        alert.show()
    }

    private fun postUserSelection(lang: LanguageModel.LanguageOptions){
        // The emitted Boolean is not read, so every emission runs the whole apply-and-restart
        // sequence.
        viewModel.selectLanguage(lang).observe(this, Observer<Boolean> {
            publishLanguageChange(lang)
            BillingManager.getInstance().refresh()
            fetchDynamicStrings(lang.value)
            // Show please wait window
            val progressDialog = ProgressDialog(this)
            progressDialog.setMessage(TranslationManager.getTranslation(this, "please_wait", R.string.please_wait))
            // The dialog cannot be dismissed by the user, which blocks input until the restart.
            progressDialog.setCancelable(false)
            progressDialog.show()

            CoroutineScope(Dispatchers.Main).launch {
                // Three seconds from here; for example, the translations fetch begins at about two
                // seconds and the restart follows at three.
                delay(3000)
                progressDialog.dismiss()
                // Restart the app from its launch activity
                val packageManager: PackageManager = baseContext.packageManager
                val intent: Intent? = packageManager.getLaunchIntentForPackage(baseContext.packageName)
                val componentName: ComponentName? = intent?.component
                // The restart intent clears the current task and starts the launch component as
                // its new root, so this activity and the screens below it are gone.
                val restartIntent: Intent = Intent.makeRestartActivityTask(componentName)
                startActivity(restartIntent)
            }
        })
    }

    private fun requestLanguages(){
        // Each emission rebuilds the adapter and rebinds the back button and title.
        viewModel.loadLanguageOptions().observe(this, Observer<LanguageModel> {
            populateLanguages(it)
        })
    }
}
