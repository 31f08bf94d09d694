/*
 * Shows an informed-consent document fetched from the coach API and collects the user's typed name
 * as a signature. populateConsent renders the HTML text and builds one button per footer CTA, each
 * first styled as disabled. Every keystroke checks the name against the server's regex, mirrors it
 * into subLabel and restyles the first button. Accepting requires a valid name; subLabel is then
 * captured as a Base64 PNG and the name and its SHA-1 hex are put on the Cta before it goes to the
 * host, which must implement ConsentListener. Scroll depth is bucketed while reading and logged on
 * detach.
 */
package bot.touchkin.ui.coach;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.Cta;
import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.model.InformedConsentModel;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.ClipboardUtils;
import bot.wysa.research.R;

import app.databinding.image.ImageBindingAdapter;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import app.databinding.InformedConsentBinding;

import api.ApiClient;

public class InformedConsentFragment extends Fragment {

    private Context context;
    private ConsentListener listener;
    /**
     * Starts true so that nothing counts as invalid before the user types. validateSignature still
     * rejects an empty name.
     */
    private boolean isInputValid = true;
    private InformedConsentBinding binding;
    /**
     * Holds the last bucketed scroll depth (0, 25, 50, 75 or 100), which onDetach reports.
     */
    private int scrollPercentage = 0;

    /**
     * Computes how far the scroll view has moved as a percentage of its scrollable range, from the
     * first child's bottom minus the viewport height. For example, with a range of 2000 and
     * scrollY 900 the value is 45, which records 50. A position between 75 and 100 records 75, and
     * only exactly 100 records 100. Values of 15 or less, or exactly 25, 50 or 75, return early
     * and keep the previous value.
     */
    private void updateScrollPercentage() {
        double max = this.binding.scrollView.getChildAt(0).getBottom() - this.binding.scrollView.getHeight();
        double scrollY = (double) this.binding.scrollView.getScrollY();
        Double.isNaN(scrollY);
        Double.isNaN(max);
        double d = (scrollY / max) * 100.0d;
        int i;
        if (d < 25.0d && d > 15.0d) {
            i = 25;
        } else if (d < 50.0d && d > 25.0d) {
            i = 50;
        } else if (d < 75.0d && d > 50.0d) {
            i = 75;
        } else if (d < 100.0d && d > 75.0d) {
            i = 75;
        } else if (d != 100.0d) {
            return;
        } else {
            i = 100;
        }
        this.scrollPercentage = i;
    }

    private void onBackClick(View view) {
        if (getActivity() != null) getActivity().onBackPressed();
    }

    /**
     * Applies the CTA's server-given style. "border" and "filled" each have an enabled and a
     * disabled look, and "filled" gets elevation only when enabled. Any other style gets bold text
     * and the card text colour, and the disabled flag has no effect.
     */
    private void styleCtaButton(TextView textView, Cta cta, boolean disabled) {
        String style = cta.getStyle();
        switch (style) {
            case "border":
                if (disabled) {
                    ImageBindingAdapter.setTintedBackground(textView, ContextCompat.getDrawable(context, R.drawable.org_round_border), bot.wysa.research.R.color.de_dass_btn_bg);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.de_dass_btn_text_bg));
                    if (Build.VERSION.SDK_INT >= 21) {
                        textView.setElevation(0.0f);
                    }
                } else {
                    textView.setBackground(ContextCompat.getDrawable(context, R.drawable.org_round_border));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.org));
                    if (Build.VERSION.SDK_INT >= 21) {
                        textView.setElevation(0.0f);
                    }
                }
                break;
            case "filled":
                if (Build.VERSION.SDK_INT >= 21) {
                    textView.setElevation(5.0f);
                }
                if (disabled) {
                    ImageBindingAdapter.setTintedBackground(textView, ContextCompat.getDrawable(context, R.drawable.rounded_button_orange_bg), bot.wysa.research.R.color.card_disabled);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.text_disabled));
                    if (Build.VERSION.SDK_INT >= 21) {
                        textView.setElevation(0.0f);
                    }
                } else {
                    ImageBindingAdapter.setTintedBackground(textView, ContextCompat.getDrawable(context, R.drawable.rounded_button_orange_bg), bot.wysa.research.R.color.org);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    if (Build.VERSION.SDK_INT >= 21) {
                        textView.setElevation(5.0f);
                    }
                }
                break;
            default:
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                textView.setTextColor(ContextCompat.getColor(context, R.color.coach_card_text));
                textView.setText(cta.getTitle());
                break;
        }
    }

    /**
     * Used only for "accept". It fails with a toast when the last regex check failed or the
     * trimmed input is empty. On success it always stores the captured signature image on the Cta.
     * The full name and its hash are set only when the input equals the text mirrored into
     * subLabel.
     */
    private boolean validateSignature(Cta cta) {
        String obj;
        String obj2 = binding.inputEdit.getText() != null ? binding.inputEdit.getText().toString().trim() : "";
        if (binding.subLabel.getText() != null) {
            obj = binding.subLabel.getText().toString().trim();
        } else {
            obj = "";
        }
        if (!this.isInputValid || TextUtils.isEmpty(obj2)) {
            Toast.makeText(context, getResources().getString(R.string.enter_valid_nickname), Toast.LENGTH_SHORT).show();
            return false;
        }
        cta.setSignatureBase64(captureSignature());
        if (obj2.equals(obj)) {
            cta.setFullName(obj);
            cta.setFullNameHash(sha1Hex(obj));
        }
        return true;
    }

    /**
     * Runs on every text change. The result drives both the first button's look and the field's
     * error text, which is cleared by passing null when the input matches.
     */
    private void validateNickname(String regex, String nickname, String errorMessage) {
        this.isInputValid = AppUtils.matchesPattern(regex, nickname);
        updateSubmitState(this.isInputValid);
        boolean z = this.isInputValid;
        String str = null;
        if (!z) {
            str = errorMessage;
        }
        binding.inputLayout.setError(str);
    }

    // Package-level access for ConsentCallback.
    static InformedConsentBinding getBinding(InformedConsentFragment fragment) {
        return fragment.binding;
    }

    static Context getContext(InformedConsentFragment fragment) {
        return fragment.context;
    }

    static void bindConsent(InformedConsentFragment fragment, InformedConsentModel model) {
        fragment.populateConsent(model);
    }

    static void reloadConsent(InformedConsentFragment fragment) {
        fragment.fetchConsent();
    }

    /**
     * Restyles only the first button in secondLayout, using the Cta kept in its tag, so the accept
     * action is expected to be listed first.
     */
    private void updateSubmitState(boolean z) {
        TextView textView = (TextView) binding.secondLayout.getChildAt(0);
        styleCtaButton(textView, (Cta) textView.getTag(), !z);
    }

    /**
     * Called once per successful fetch. The fragment shows the layout as expanded only when the
     * footer has no CTAs. Each CTA gets a generated TextView that carries the Cta as its tag and
     * the consent version, so onCtaClick can read both later.
     */
    private void populateConsent(final InformedConsentModel informedConsentModel) {
        ChatApplication.logEventName("IC_SEEN");
        AppUtils.fadeIn(binding.frameLayout, 500);
        this.binding.scrollView.setVisibility(View.VISIBLE);
        this.binding.setConsent(informedConsentModel);
        AppUtils.setHtmlTextWithLinks(binding.titleView, informedConsentModel.getConsentText(), given0 -> openLink((String) given0));
        this.binding.setExpanded(informedConsentModel.getConsentFooter().getCtaList() == null || informedConsentModel.getConsentFooter().getCtaList().isEmpty());
        List<Cta> ctaList = informedConsentModel.getConsentFooter().getCtaList();
        if (ctaList != null && !ctaList.isEmpty()) {
            for (int i = 0; i < ctaList.size(); i++) {
                Cta cta = ctaList.get(i);
                TextView textView = new TextView(context);
                textView.setText(cta.getTitle());
                textView.setPadding(50, 50, 50, 50);
                ClipboardUtils.styleTextView(textView);
                if (Build.VERSION.SDK_INT >= 17) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16.0f);
                if (Build.VERSION.SDK_INT >= 21) {
                    textView.setLetterSpacing(0.1f);
                }
                styleCtaButton(textView, cta, true);
                cta.setConsentVersion(informedConsentModel.getConsentVersion());
                textView.setTag(cta);
                textView.setOnClickListener(view -> onCtaClick(view));
                this.binding.secondLayout.addView(textView);
            }
        }
        // The decoded signature bitmap is set only to read it back as a Drawable. The image is
        // then cleared and the drawable is used as a background tinted with the card text colour.
        if (!TextUtils.isEmpty(informedConsentModel.getConsentFooter().getSignatureBase64())) {
            this.binding.iconView.setImageBitmap(decodeSignature(informedConsentModel.getConsentFooter().getSignatureBase64()));
            Drawable drawable = this.binding.iconView.getDrawable();
            this.binding.iconView.setImageBitmap(null);
            ImageBindingAdapter.setTintedBackground(this.binding.iconView, drawable, bot.wysa.research.R.color.coach_card_text);
        }
        this.binding.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                String regex = informedConsentModel.getConsentFooter().getTextInput().getRegex();
                String errorText = informedConsentModel.getConsentFooter().getTextInput().getErrorText();
                validateNickname(regex, charSequence.toString().trim(), errorText);
                // subLabel mirrors the trimmed input. captureSignature draws that view, and
                // validateSignature compares its text with the input.
                binding.subLabel.setText(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        binding.inputEdit.setOnTouchListener((view, motionEvent) -> onSignatureTouch(view, motionEvent));
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> InformedConsentFragment.this.updateScrollPercentage());
    }

    private Bitmap decodeSignature(String imageAsString) {
        byte[] imageAsBytes = Base64.decode(imageAsString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    public interface ConsentListener {
        void onEmergencyContactSelected(EmergencyContactModel model);

        void postInformedConsent(Cta cta);
    }

    /**
     * Shows the loader and enqueues the request with a flag taken from the default night mode.
     * ConsentCallback hides the loader again on every outcome.
     */
    private void fetchConsent() {
        binding.loader.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getCoachService().getInformedConsent(AppCompatDelegate.getDefaultNightMode() == 2).enqueue(new ConsentCallback(this));
    }

    /**
     * Renders subLabel at its current size into an ARGB bitmap and returns it as Base64 PNG. The
     * view must already be laid out with a nonzero width and height, because createBitmap rejects
     * zero dimensions.
     */
    private String captureSignature() {
        Bitmap target = Bitmap.createBitmap(binding.subLabel.getWidth(), binding.subLabel.getHeight(), Bitmap.Config.ARGB_8888);
        binding.subLabel.draw(new Canvas(target));
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        target.compress(Bitmap.CompressFormat.PNG, 100, bas);
        return Base64.encodeToString(bas.toByteArray(), Base64.DEFAULT);
    }

    /**
     * BigInteger drops leading zero digits, so a digest whose first hex digit is 0 prints shorter
     * than 40 characters, and the padding puts those zeros back. If SHA-1 is unavailable, the
     * input string is returned unchanged.
     */
    private String sha1Hex(String s) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            byte[] digest = instance.digest(s.getBytes());
            s = new BigInteger(1, digest).toString(16);
            // Zeros are prepended until the length reaches 40.
            while (s.length() < 40) {
                s = "0" + s;
            }
        } catch (NoSuchAlgorithmException ignored) {
        }
        return s;
    }

    /**
     * Only link targets containing "http" open the URL dialog; anything else is ignored.
     */
    private void openLink(String str) {
        if (str.contains("http")) {
            AppUtils.showUrlDialog(str, getActivity().getSupportFragmentManager(), true);
        }
    }

    /**
     * "accept" goes to the host only after validateSignature succeeds, and "decline" goes straight
     * through. Any other action type does nothing.
     */
    private void onCtaClick(View view) {
        Cta cta = (Cta) view.getTag();
        if (cta != null) {
            if (cta.getActionType().equals("accept")) {
                if (validateSignature(cta)) {
                    listener.postInformedConsent(cta);
                }
            } else if (cta.getActionType().equals("decline")) {
                listener.postInformedConsent(cta);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes the hosting activity's ConsentListener implementation a requirement; a
        // host without it fails here.
        this.listener = (ConsentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        binding = (InformedConsentBinding) DataBindingUtil.inflate(layoutInflater, bot.wysa.research.R.layout.informed_consent, viewGroup, false);
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Bundle bundle = new Bundle();
        bundle.putInt("percentage", this.scrollPercentage);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("IC_SCROLLED", bundle));
    }

    /**
     * Scrolls 100 pixels past the bottom of firstLayout so the input area shows.
     */
    private void scrollToBottom() {
        this.binding.scrollView.smoothScrollTo(0, this.binding.firstLayout.getBottom() + 100);
    }

    private boolean onSignatureTouch(View view, MotionEvent motionEvent) {
        // Posting delays the scroll until after the current touch has been handled. Returning
        // false lets the edit text still take the touch for focus and typing.
        new Handler(Looper.myLooper()).post(() -> scrollToBottom());
        return false;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // context is assigned right after the request is enqueued. The response handlers, which
        // read it, run later.
        fetchConsent();
        this.context = this.binding.inputEdit.getContext();
        binding.logoView.setOnClickListener(view -> onBackClick(view));
    }
}
