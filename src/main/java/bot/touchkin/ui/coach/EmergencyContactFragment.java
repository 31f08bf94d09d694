/*
 * Lets the user review and edit emergency contact details loaded from the server and passes the
 * completed model to the host's ConsentListener. onViewCreated starts the fetch, and
 * ContactCallback calls showContacts, which keeps a Gson copy of the loaded data as the baseline
 * for change detection. The adapter reports edits through onItemsUpdated. onItemsUpdated validates
 * every field and styles the save control as enabled only when all fields are valid and something
 * differs from the baseline. Option fields open ListSearchFragment, and the picked entry is
 * written back into the detail at that position.
 */
package bot.touchkin.ui.coach;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;

import api.ApiClient;
import app.adapters.EmergencyContactAdapter2;
import app.databinding.EmergencyContactsBinding;
import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;
import app.databinding.image.ImageBindingAdapter;

import java.util.List;
import java.util.Map;

public class EmergencyContactFragment extends Fragment implements EmergencyContactAdapter2.SelectionListener {
    EmergencyContactsBinding binding;
    EmergencyContactAdapter2 contactAdapter;
    EmergencyContactModel contactModel;
    private InformedConsentFragment.ConsentListener consentListener;
    private EmergencyContactModel originalModel;


    /**
     * Both static helpers give ContactCallback access to this fragment's private methods.
     */
    static void showContactsFrom(EmergencyContactFragment fragment, EmergencyContactModel model) {
        fragment.showContacts(model);
    }

    static void reloadDetails(EmergencyContactFragment fragment) {
        fragment.fetchDetails();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ConsentListener, otherwise this cast throws
        // ClassCastException.
        consentListener = (InformedConsentFragment.ConsentListener) context;
    }


    /**
     * Changes only the look of the save control (tint, text color, elevation). Clicks still reach
     * onSaveClicked, which re-runs validation itself.
     */
    private void setSubmitEnabled(boolean isEnable) {
        if (!isEnable) {
            ImageBindingAdapter.setTintedBackground(binding.nameView, ContextCompat.getDrawable(binding.nameView.getContext(), R.drawable.rounded_button_orange_bg), R.color.card_disabled);
            binding.nameView.setTextColor(ContextCompat.getColor(binding.nameView.getContext(), R.color.text_disabled));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                binding.nameView.setElevation(0f);
            }
        } else {
            ImageBindingAdapter.setTintedBackground(binding.nameView, ContextCompat.getDrawable(binding.nameView.getContext(), R.drawable.rounded_button_orange_bg), R.color.org);
            binding.nameView.setTextColor(ContextCompat.getColor(binding.nameView.getContext(), R.color.white));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                binding.nameView.setElevation(5f);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.emergency_contact, container, false);
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(38);
        }

        hideKeyboard();
        return binding.getRoot();
    }


    private void showContacts(EmergencyContactModel model) {
        // The copy is taken before any edit, so it fixes the baseline that hasChanges compares
        // against.
        copyModel(model);
        trackSeen();
        AppUtils.fadeIn(binding.contentLayout, 500);
        binding.contentLayout.setVisibility(View.VISIBLE);
        binding.setContact(model);
        setSubmitEnabled(false);
        contactAdapter = new EmergencyContactAdapter2(model.getDetails(), this);
        binding.contactList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        binding.contactList.setAdapter(contactAdapter);
        onItemsUpdated(model.getDetails());
    }

    private void copyModel(EmergencyContactModel model) {
        // Serializing and parsing back with Gson yields a separate object graph. Edits made
        // through contactModel therefore do not alter originalModel.
        String json = new Gson().toJson(model);
        originalModel = (EmergencyContactModel) new Gson().fromJson(json, EmergencyContactModel.class);
    }

    /**
     * Compares fields by index and expects the baseline list to be at least as long as the current
     * one. A field counts as changed when its selected option id is non-empty and differs from the
     * old id (a missing old option counts as different). A non-options field also counts when its
     * value is non-empty and differs from the old value. Old "123" and new "124" is a change;
     * clearing a value to "" is not.
     */
    private boolean hasChanges() {
        boolean hasChanges = false;
        List<EmergencyContactModel.Details> newDetails = contactModel.getDetails();
        List<EmergencyContactModel.Details> oldDetails = originalModel.getDetails();
        for (int i = 0; i < newDetails.size(); i++) {
            EmergencyContactModel.Details newDetail = newDetails.get(i);
            EmergencyContactModel.Details oldDetail = oldDetails.get(i);
            if ((newDetail.getSelectedOption() != null && !TextUtils.isEmpty(newDetail.getSelectedOption().getElementId()) &&
                    !newDetail.getSelectedOption().getElementId().equals(oldDetail.getSelectedOption() != null ? oldDetail.getSelectedOption().getElementId() : null)) || (!TextUtils.isEmpty(newDetail.getValue()) && !newDetail.getType().equals("options") && !newDetail.getValue().equals(oldDetail.getValue()))) {
                hasChanges = true;
                break;
            }
        }
        return hasChanges;
    }


    private void fetchDetails() {
        // The loader shown here is hidden by ContactCallback on every outcome.
        binding.loadingIndicator.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getCoachService().getEmergencyDetails()
                .enqueue(new ContactCallback(this));
    }

    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(binding.contactList.getWindowToken(), 0);
            }
        }
    }

    private void onBackClicked(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void onSaveClicked(View view) {
        // When the data is invalid or unchanged, the adapter is reattached with validation on so
        // field errors become visible. Otherwise the model goes to the host.
        if (!onItemsUpdated(contactModel.getDetails())) {
            if (contactAdapter != null) {
                contactAdapter.setItems(contactModel.getDetails());
                contactAdapter.setValidate(true);

                binding.contactList.setAdapter(contactAdapter);
            }
        } else {
            consentListener.onEmergencyContactSelected(contactModel);
        }
    }

    @Override
    public void onMultipleSelect(EmergencyContactModel.Details details, int position, boolean isSelected) {
        // The first callback writes a chosen entry into the detail at position; search results are
        // passed to a method that does nothing. A URL argument is added only when both host and
        // url are set.
        ListSearchFragment fragment = new ListSearchFragment(o -> {
            onCountrySelected(position, (Map) o);
        }, o -> onSearchResults((List) o));
        Bundle bundle = new Bundle();
        bundle.putString("type", details.getType());
        if (!TextUtils.isEmpty(details.getHost()) && !TextUtils.isEmpty(details.getUrl()))
            bundle.putString("URL", AppUtils.buildServerUrl(details.getHost(), details.getUrl()));
        fragment.setArguments(bundle);
        fragment.show(getChildFragmentManager(), "ListSearch");

    }

    private static void onSearchResults(List list) {
    }

    private void onCountrySelected(int position, Map o) {
        String json = new Gson().toJson(o);
        // The picked entry arrives as a Map and is turned into a CountryCode through a JSON round
        // trip.
        EmergencyContactModel.CountryCode model = (EmergencyContactModel.CountryCode) new Gson().fromJson(json, EmergencyContactModel.CountryCode.class);
        contactModel.getDetails().get(position).setSelectedOption(model);
        if (contactAdapter != null) {
            contactAdapter.setItems(contactModel.getDetails());
            contactAdapter.setValidate(true);
            // Reattaching the adapter with validation on redraws the list with the new selection.
            binding.contactList.setAdapter(contactAdapter);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch runs each time the view is created, so returning to the fragment reloads from
        // the server.
        fetchDetails();
        binding.contactImage.setOnClickListener(this::onBackClicked);
        binding.rootLayout.setOnClickListener(this::onSaveClicked);
    }

    @Override
    public boolean onItemsUpdated(List details) {
        for (EmergencyContactModel.Details detail : (List<EmergencyContactModel.Details>) details) {
            // An "options" field needs a selected option with a non-null element id. Any other
            // field needs a non-blank value that matches its regex. The first failing field
            // disables the save styling and ends the check.
            if (detail.getType().equals("options") ? detail.getSelectedOption() == null || detail.getSelectedOption().getElementId() == null : detail.getValue() == null || TextUtils.isEmpty(detail.getValue().trim()) || !AppUtils.matchesPattern(detail.getRegex(), detail.getValue())) {
                setSubmitEnabled(false);
                return false;
            }
        }
        // The list is stored before hasChanges, which reads contactModel.
        contactModel.setDetails(details);
        boolean hasChanges = hasChanges();
        setSubmitEnabled(hasChanges);
        return hasChanges;
    }

    private void trackSeen() {
        // STATE is "filled" when the first loaded field has a non-null value, so the model needs
        // at least one detail.
        String state = originalModel.getDetails().get(0).getValue() != null ? "filled" : "empty";
        Bundle bundle = new Bundle();
        bundle.putString("STATE", state);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("ECD_SEEN", bundle));
    }

}
