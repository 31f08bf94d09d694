/*
 * Renders emergency-contact form fields in a RecyclerView with two row kinds, chosen from each
 * Details item's type: "options" rows get a drop-down holder and every other type gets a
 * text-entry holder. Both holders read and write the same shared items list and report each change
 * through SelectionListener.onItemsUpdated. Drop-down rows either hand multiple-selection fields
 * to onMultipleSelect or toggle an inline PopupWindow, and an option tap there stores the chosen
 * CountryCode on the Details item. Text rows attach a fresh InputWatcher on each bind; it checks
 * input against the item's regex, shows the item's error text, and writes the trimmed value back
 * into the item. After setValidate(true), later binds also check values already present.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.EmergencyContactBinding4;
import app.databinding.ImageTextBaseBinding;
import app.databinding.SimpleMenuBinding;
import app.watchers.InputWatcher;

/**
 * Holds the item list, the validate flag and the listener. setItems and setValidate only change
 * fields and call no notify method, so rows show the change only when they are next bound.
 */
public class EmergencyContactAdapter2
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks to the host. onMultipleSelect gets a multiple-selection field with its position,
     * and needClear is true from drop-down taps and false from the country-code area of a text
     * row. onItemsUpdated gets the whole shared list after a value or selection change, and its
     * boolean result is not used in this adapter.
     */
    public interface SelectionListener {

        /**
         * Called when an item's options should be chosen outside the inline popup
         */
        void onMultipleSelect(EmergencyContactModel.Details details, int position, boolean needClear);

        /*
         Called after an item's value or selection has changed
         */
        boolean onItemsUpdated(List list);

    }

    /**
     * Row for "options" items: subtitleView shows the field label, titleView shows the current
     * choice, and tapping either titleView or imageView opens the option list.
     */
    static class DropDownViewHolder extends RecyclerView.ViewHolder {
        ImageTextBaseBinding binding;

        public DropDownViewHolder(ImageTextBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Colors only the final character of rest. Callers always append " *", so rest is never
         * empty; for "Name *", only the asterisk at index 5 gets the color.
         */
        private SpannableString buildColoredSpan(int color, String rest) {
            final SpannableString last = new SpannableString(rest);
            last.setSpan(new ForegroundColorSpan(color), rest.length() - 1, rest.length(), 0);
            return last;
        }

        /**
         * Passes this holder's binding on, so the popup is sized from and anchored to this row; v
         * is not used.
         */
        private void onDropDownClicked(PopupWindow[] popup, EmergencyContactModel.Details details, SelectionListener selectionListener, List items, Context context, int position, View v) {
            openOptionsPopup(popup, binding, details, selectionListener, items, context, position);
        }

        /**
         * Same action as a title tap, reached from the icon.
         */
        private void onDropDownTagClicked(PopupWindow[] popup, EmergencyContactModel.Details details, SelectionListener selectionListener, List items, Context context, int position, View v) {
            openOptionsPopup(popup, binding, details, selectionListener, items, context, position);
        }

        public void bind(List items, int position, SelectionListener selectionListener) {

            // A one-element array lets both click lambdas and the static popup helpers replace or
            // clear the same PopupWindow reference, which a captured local variable could not. A
            // new array is made on each bind.
            final PopupWindow[] popup = {null};
            EmergencyContactModel.Details details = (EmergencyContactModel.Details) items.get(position);
            Context context = binding.titleView.getContext();

            String title = "";

            if (details.getSelectedOption() != null) {
                title = details.getSelectedOption().getTitle();
            } else {
                title = details.getTitle();
            }

            // With at least one option chosen, the names are joined, e.g. options named A and B
            // give "A, B"; with none chosen, the field title is used.
            String multipleTitle = (details.getSelectedOptions() != null && details.getSelectedOptions().size() > 0) ? EmergencyContactAdapter2.joinSelectedNames(details.getSelectedOptions()) : details.getTitle();
            String selectedItem = details.getSelectedOption() != null ? details.getSelectedOption().getTitle() : "";
            // A null or empty selection type or placeholder becomes "", so the equals check and
            // setText below need no null checks.
            String selectType = !TextUtils.isEmpty(details.getSelectionType()) ? details.getSelectionType() : "";
            String placeHolder = !TextUtils.isEmpty(details.getPlaceHolder()) ? details.getPlaceHolder() : "";

            // Mandatory fields show the title plus " *" with the asterisk colored; other fields
            // show the plain title.
            if (details.isMandatory()) {
                String hint = details.getTitle() + " *";
                binding.subtitleView.setText(buildColoredSpan(ContextCompat.getColor(context, R.color.org), hint), TextView.BufferType.SPANNABLE);
            } else {
                binding.subtitleView.setText(details.getTitle());
            }

            // Multiple-selection fields show the joined names or the title. Single-selection
            // fields show the chosen option's title, or the placeholder until an option is chosen.
            binding.titleView.setText(selectType.equals("multiple") ? multipleTitle : (TextUtils.isEmpty(selectedItem) ? placeHolder : selectedItem));
            // applyOptionSelection and validatePopUp set this same tag again.
            binding.imageView.setTag(details);

            // The color depends only on the single selected option, so a multiple-selection field
            // with names shown still uses the hint color.
            binding.titleView.setTextColor(!TextUtils.isEmpty(selectedItem) ? ContextCompat.getColor(context, R.color.text_color_white_black) : ContextCompat.getColor(context, R.color.ec_edit_text_hint_color));

            binding.titleView.setOnClickListener(v -> onDropDownClicked(popup, details, selectionListener, items, context, position, v));
            binding.imageView.setOnClickListener(v -> onDropDownTagClicked(popup, details, selectionListener, items, context, position, v));
            // Applies pending binding changes now instead of on the next frame, so the row is
            // current before RecyclerView lays it out.
            binding.executePendingBindings();
        }
    }

    /**
     * Row for every item that is not "options": a text input, plus a country-code area that is
     * shown only when the item has a selected option.
     */
    static class EditTextViewHolder extends RecyclerView.ViewHolder {
        EmergencyContactBinding4 binding;
        /**
         * Watcher attached by the latest bind, kept only so the next bind can detach it.
         */
        private InputWatcher inputWatcher;

        public EditTextViewHolder(EmergencyContactBinding4 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private SpannableString buildColoredSpan(int color, String rest) {
            final SpannableString last = new SpannableString(rest);
            last.setSpan(new ForegroundColorSpan(color), rest.length() - 1, rest.length(), 0);
            return last;
        }

        /**
         * Reads the item and position from the keyed tags that bind sets on rootLayout, then asks
         * the host to pick the option with needClear false.
         */
        private static void onItemClicked(SelectionListener selectionListener, View v) {
            EmergencyContactModel.Details details = (EmergencyContactModel.Details) v.getTag(R.string.object_key);
            int position = (Integer) v.getTag(R.string.object);
            selectionListener.onMultipleSelect(details, position, false);
        }

        /**
         * Moves the label as focus changes. While focused, the layout's floating hint shows the
         * title and the field's own hint is cleared. On blur, the field shows the placeholder and
         * the layout hint is cleared. The view's tag must be its TextInputLayout, which bind sets.
         */
        private static void onFocusChanged(EmergencyContactModel.Details details, View view, boolean hasFocus) {
            TextInputLayout textInputLayout = (TextInputLayout) view.getTag();
            TextInputEditText editText = (TextInputEditText) view;
            if (hasFocus) {
                textInputLayout.setHint(details.getTitle());
                editText.setHint("");
            } else {
                editText.setHint(details.getPlaceHolder());
                textInputLayout.setHint("");
            }
        }

        public void bind(List items, int position, SelectionListener listener, boolean validate) {
            EmergencyContactModel.Details details = (EmergencyContactModel.Details) items.get(position);
            this.binding.phoneInput.setHint(details.getPlaceHolder());
            // A null title becomes "", so a mandatory field with no title shows just " *".
            String title = !TextUtils.isEmpty(details.getTitle()) ? details.getTitle() : "";

            if (details.isMandatory()) {
                String hint = title + " *";
                this.binding.errorText.setText(buildColoredSpan(ContextCompat.getColor(this.binding.errorText.getContext(), R.color.org), hint), TextView.BufferType.SPANNABLE);
            } else {
                this.binding.errorText.setText(title);
            }

            // Only "numberpad", "text" and "email" change the input type, and "email" gets the
            // plain text class. Any other value leaves the current input type as it is.
            if (!TextUtils.isEmpty(details.getInputType())) {
                if (details.getInputType().equals("numberpad"))
                    this.binding.phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);

                if (details.getInputType().equals("text") || details.getInputType().equals("email")) {
                    this.binding.phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
            this.binding.setCountryCode(details.getSelectedOption());

            if (details.getSelectedOption() != null) {
                this.binding.guideline.setGuidelinePercent(0.3f);
            }

            // With a selected option, the country-code area is shown and the guideline is set to
            // 30% of the width. Without one, the area is hidden and the guideline is set to 0.
            if (details.getSelectedOption() != null ) {
                this.binding.rootLayout.setVisibility(View.VISIBLE);
                this.binding.setCountryCode(details.getSelectedOption());
                this.binding.guideline.setGuidelinePercent(0.3f);
            } else {
                this.binding.rootLayout.setVisibility(View.GONE);
                this.binding.guideline.setGuidelinePercent(0);
            }

            ImageBindingAdapter.setTint(this.binding.flagImage, ContextCompat.getDrawable(this.binding.phoneInput.getContext(), R.drawable.ic_baseline_play_arrow), R.color.coach_card_text);
            // Item and position are stored as keyed tags so the static onItemClicked can read them
            // from the clicked view.
            this.binding.rootLayout.setTag(R.string.object_key, details);
            this.binding.rootLayout.setTag(R.string.object, position);

            this.binding.rootLayout.setOnClickListener(v -> onItemClicked(listener, v));
            // The old watcher must be removed before setText. Otherwise the programmatic text
            // would run its validation and be written, with a host callback, into the item at the
            // old watcher's position.
            if (this.inputWatcher != null) {
                this.binding.phoneInput.removeTextChangedListener(this.inputWatcher);
            }
            // A null value clears the field's text.
            if (details.getValue() != null) {
                this.binding.phoneInput.setText(details.getValue());
            } else {
                this.binding.phoneInput.setText("");
            }
            // The listener captures this bind's Details, so the hints follow the item now shown in
            // this row.
            this.binding.phoneInput.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(details, view, hasFocus));
            // The watcher re-fetches the item from items by getPosition() on each change, so it
            // updates the entry for the position it was created with. beforeTextChanged and
            // onTextChanged must be implemented but do nothing.
            InputWatcher inputWatcher = new InputWatcher(position, this.binding.phoneInput, this.binding.phoneLayout) {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Input is trimmed before it is matched and stored, so "  12 " is checked and
                    // saved as "12".
                    String value = s != null ? s.toString().trim() : "";
                    TextInputLayout textInputLayout = getLayout();

                    // A mismatch shows the item's error text on the layout, and a match clears it
                    // with null. The value is stored and the host notified in both cases, so input
                    // that fails the regex is still saved.
                    if (!AppUtils.matchesPattern(((EmergencyContactModel.Details) items.get(getPosition())).getRegex(), value)) {
                        textInputLayout.setError(((EmergencyContactModel.Details) items.get(getPosition())).getErrorText());
                    } else {
                        textInputLayout.setError(null);
                    }
                    ((EmergencyContactModel.Details) items.get(getPosition())).setValue(value);
                    listener.onItemsUpdated(items);
                }
            };
            // Attached only after the setText above, so setting the initial value does not trigger
            // it.
            this.binding.phoneInput.addTextChangedListener(inputWatcher);
            this.inputWatcher = inputWatcher;
            // onFocusChanged casts this tag back to the TextInputLayout.
            this.binding.phoneInput.setTag(this.binding.phoneLayout);
            this.binding.container.setTag(position);
            this.binding.phoneLayout.setTag(details);

            // With validation on, a non-empty stored value is checked against the regex when
            // bound, and the host is notified whether or not it matches. An empty value is skipped
            // entirely.
            if (validate) {
                if (!TextUtils.isEmpty(details.getValue())) {
                    if (!AppUtils.matchesPattern(details.getRegex(), details.getValue())) {
                        this.binding.phoneLayout.setError(((EmergencyContactModel.Details) items.get(position)).getErrorText());
                    }
                    listener.onItemsUpdated(items);
                }
            }
            this.binding.executePendingBindings();
        }
    }

    /**
     * Raw list shared with both holders and their watchers, which write values and selections into
     * its Details objects; each read casts the entry to Details.
     */
    private List items;
    /**
     * Passed to each text row on bind; it stays false until setValidate(true).
     */
    private boolean validate = false;
    private final SelectionListener listener;

    public EmergencyContactAdapter2(List items,
                                    SelectionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The two constants only need to differ and to match the check in onCreateViewHolder.
     * "options" gets the drop-down row, and any other type, including null, gets the text row.
     */
    @Override
    public int getItemViewType(int position) {

        String viewType = ((EmergencyContactModel.Details) items.get(position)).getType();

        if ("options".equals(viewType)) {
            return 1543;
        }
        return 1432;
    }

    /**
     * Dispatches by holder class; only text rows receive the validate flag.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EditTextViewHolder) {
            ((EditTextViewHolder) holder).bind(items, position, listener, validate);
        } else if (holder instanceof DropDownViewHolder) {
            ((DropDownViewHolder) holder).bind(items, position, listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1543) {
            ImageTextBaseBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.ec_drop_down, parent, false);
            return new DropDownViewHolder(binding);
        } else {
            EmergencyContactBinding4 emergencyContactBinding = DataBindingUtil.inflate(layoutInflater, R.layout.ec_edit_text, parent, false);
            return new EditTextViewHolder(emergencyContactBinding);
        }
    }

    /**
     * Click target of each popup option; it only forwards to applyOptionSelection.
     */
    public static void onOptionSelected(ImageTextBaseBinding binding, TextView textView, EmergencyContactModel.Details details, Context context, SelectionListener selectionListener, List items, PopupWindow[] popup, View view) {
        applyOptionSelection(binding, textView, details, context, selectionListener, items, popup, view);
    }

    static void openOptionsPopup(PopupWindow[] popup, ImageTextBaseBinding binding, EmergencyContactModel.Details details, SelectionListener selectionListener, List items, Context context, int position) {
        validatePopUp(popup, binding, details, selectionListener, items, context, position);
    }

    static String joinSelectedNames(List list) {
        return joinCountryNames(list);
    }

    /**
     * The tapped view's tag is the option's index in details.getOptions(), set when the popup was
     * built. Tapping the third row gives index 2, and that CountryCode becomes the selected
     * option. The title then takes the tapped text in the normal color, the host is notified, and
     * the popup held in popup[0] is dismissed.
     */
    private static void applyOptionSelection(ImageTextBaseBinding binding, TextView textView, EmergencyContactModel.Details details, Context context, SelectionListener selectionListener, List items, PopupWindow[] popup, View view) {
        int index = (int) view.getTag();
        binding.titleView.setText(textView.getText());
        EmergencyContactModel.CountryCode optionSelected = (EmergencyContactModel.CountryCode) details.getOptions().get(index);
        details.setSelectedOption(optionSelected);
        binding.imageView.setTag(details);
        binding.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_white_black));
        selectionListener.onItemsUpdated(items);
        popup[0].dismiss();
    }

    /**
     * Multiple-selection fields go to the host through onMultipleSelect with needClear true.
     * Otherwise each call toggles: with no popup held, one is built as wide as cardLayout and
     * shown below titleView; with one held, it is dismissed and popup[0] is set to null, so the
     * next tap builds a fresh one.
     */
    private static void validatePopUp(PopupWindow[] popup, ImageTextBaseBinding binding, EmergencyContactModel.Details details, SelectionListener selectionListener, List items, Context context, int position) {
        if (!TextUtils.isEmpty(details.getSelectionType()) && details.getSelectionType().equals("multiple")) {
            selectionListener.onMultipleSelect(details, position, true);
        } else {
            if (popup[0] == null) {
                popup[0] = new PopupWindow(binding.cardLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                // The inflated root layout is emptied, made a vertical white list and wrapped in a
                // ScrollView, so a long option list can scroll inside the popup.
                SimpleMenuBinding body = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.textview_simple, null, false);
                body.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                body.rootLayout.setOrientation(LinearLayout.VERTICAL);
                body.rootLayout.removeAllViews();

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(body.rootLayout);

                // One TextView per option. Its tag is the loop index, which applyOptionSelection
                // uses to look the option up again.
                for (int index = 0; index < details.getOptions().size(); index++) {
                    TextView textView = new TextView(context);
                    textView.setLayoutParams(params);
                    textView.setBackgroundColor(ContextCompat.getColor(context, R.color.next_steps_bg));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_white_black));
                    textView.setTextSize(16);
                    EmergencyContactModel.CountryCode country = (EmergencyContactModel.CountryCode) details.getOptions().get(index);
                    textView.setText(country.getTitle());
                    textView.setPadding(50, 50, 50, 50);
                    textView.setTag(index);
                    binding.imageView.setTag(details);
                    textView.setOnClickListener((View view) -> EmergencyContactAdapter2.onOptionSelected(binding, textView, details, context, selectionListener, items, popup, view));
                    body.rootLayout.addView(textView);
                }

                popup[0].setContentView(scrollView);
                popup[0].setBackgroundDrawable(null);
                popup[0].setOutsideTouchable(true);

                // setElevation exists only from API 21, so older devices get no popup shadow.
                if (Build.VERSION.SDK_INT >= 21) {
                    popup[0].setElevation(15.0f);
                }

                popup[0].showAsDropDown(binding.titleView, 0, 0);
            } else {
                popup[0].dismiss();
                popup[0] = null;
            }
        }
    }

    /**
     * Appends each option's name followed by ", ", then drops the last two characters: names A and
     * B build "A, B, " and return "A, B". An empty list returns "".
     */
    private static String joinCountryNames(List list) {
        StringBuilder countryName = new StringBuilder();
        for (EmergencyContactModel.CountryCode selectedOption : (List<EmergencyContactModel.CountryCode>) list) {
            countryName.append(selectedOption.getName());
            countryName.append(", ");
        }
        if (countryName.length() > 0) {
            countryName.setLength(countryName.length() - 2);
        }
        return countryName.toString();
    }
}
