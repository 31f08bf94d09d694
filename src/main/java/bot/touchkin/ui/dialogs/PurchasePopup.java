/*
 * Shows a full-screen purchase popup whose text, colours, buttons and dismiss rules come from the
 * server. After the activity is created, fetchPurchaseInfo requests the popup with the current
 * night-mode flag. If the first button has no product id, it binds the content and renders the
 * buttons at once. Otherwise loadProductDetails sets up the host's billing manager and loads that
 * product's pricing into productDetails; updatePrices then writes the price into the title and
 * description before binding. A button tap either forwards the button to the activity's
 * ActivityCallbacks or buys the first product through the host, and a verified purchase posts a
 * ClosePageEvent. The network and billing callbacks share the purchase, products and
 * productDetails fields, so onAttach must set host before any of them run.
 */
package bot.touchkin.ui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

import api.ApiClient;

import billing.PlayBillingManager;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.Product;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.InAppPurchase;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.PriceFormatter;
import bot.touchkin.utils.StringCallback;
import bot.wysa.research.R;

import callbacks.ActivityCallbacks;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import databinding.InAppDialogFragmentBinding;
import app.databinding.ItemButtonBinding;
import app.databinding.ItemButtonBorderBinding;
import app.databinding.ItemButtonPlaneBinding;

import events.ClosePageEvent;

import inapp.wysa.InAppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import viewmodel.InAppViewModel;

public class PurchasePopup extends DialogFragment {
    private InAppViewModel viewModel;
    private InAppDialogFragmentBinding binding;
    private Handler handler;
    private InAppPurchase purchase;
    private int fragmentId;
    private BaseActivity host;
    private ActivityCallbacks purchaseListener;
    /**
     * Holds the single Product built from the first button in loadProductDetails. While it is
     * empty, or its product id is empty, button taps go to the activity callback instead of
     * billing.
     */
    private ArrayList products = new ArrayList();
    /**
     * Maps a product id to the StringCallback.ProductDetails that loadPricing returned;
     * updatePrices looks up the first product's id here.
     */
    private Map productDetails = new HashMap();

    /**
     * Shared by every rendered button; the tapped view's tag holds its InAppModel.Button. For
     * example, if the first button's product id is empty, products stays empty, so the tap calls
     * onInAppButtonClicked and closes the popup.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InAppModel.Button b = (InAppModel.Button) v.getTag();
            if(products.isEmpty() || TextUtils.isEmpty(((Product)products.get(0)).getProductId())){
                purchaseListener.onInAppButtonClicked(b);
                dismissAllowingStateLoss();
            } else {
                Product product = (Product)products.get(0);
                // Whichever button was tapped, the purchase always uses the first product and its
                // item type.
                purchaseProduct(product.getProductId(), product.getItemType());
            }
        }
    };

    /**
     * Starts billing through the host under the tag "PurchasePopup". On success the returned
     * purchases are verified by the host, and the resulting boolean goes to onPurchaseResult. On
     * cancel the billing connection is ended if a manager exists.
     */
    private void purchaseProduct(String productId, String type) {
        host.startPurchase(productId, type, new BaseActivity.PurchaseCallback() {
            @Override
            public void onSuccess(JSONArray purchases) {
                host.verifyPurchases(purchases, success -> onPurchaseResult(success),getActivity());
            }

            @Override
            public void onCancelled() {
                if(host.getBillingManager()!=null)
                    host.getBillingManager().endConnection();
            }

            @Override
            public void onFailure() {

            }

            // Always ends the billing connection and hides the host's progress dialog. Only a
            // successful verification posts ClosePageEvent on the default EventBus and closes the
            // popup.
            private void onPurchaseResult(boolean success){
                host.getBillingManager().endConnection();
                host.dismissProgressDialog();
                if (success) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ClosePageEvent());
                    host.getBillingManager().endConnection();
                    dismiss();
                }
            }
        },"PurchasePopup");
    }

    /**
     * Replaces the container's views with one row per button. A null or empty list keeps whatever
     * is already there. Each row carries its button as a tag for buttonClickListener.
     */
    private void renderButtons(InAppModel m) {
        List<InAppModel.Button> buttons = m.getButtons();
        if(buttons != null && buttons.size() > 0) {
            binding.buttonContainer.removeAllViews();
            for (InAppModel.Button button : buttons) {
                ItemButtonPlaneBinding planeBinding;
                final LinearLayout container =
                        binding.buttonContainer;
                // getType() is dereferenced, so every button needs a type. "filled" uses
                // item_button, "outline" uses item_button_boarder, and any other value gets the
                // plain layout with underlined text.
                if(button.getType().equals("filled")){
                    ItemButtonBinding b = DataBindingUtil.inflate(
                            getLayoutInflater(), R.layout.item_button, container,
                            false);
                    b.setButton(button);
                    binding.buttonContainer.addView(b.getRoot());
                    b.getRoot().setTag(button);
                    b.getRoot().setOnClickListener(buttonClickListener);
                } else if(button.getType().equals("outline")){
                    ItemButtonBorderBinding b = DataBindingUtil.inflate(
                            getLayoutInflater(), R.layout.item_button_boarder, container,
                            false);
                    b.setButton(button);
                    binding.buttonContainer.addView(b.getRoot());
                    b.getRoot().setTag(button);
                    b.getRoot().setOnClickListener(buttonClickListener);
                } else {
                    planeBinding = DataBindingUtil.inflate(
                            getLayoutInflater(), R.layout.item_button_plane, container,
                            false);
                    planeBinding.setButton(button);
                    planeBinding.buttonText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    binding.buttonContainer.addView(planeBinding.getRoot());
                    planeBinding.getRoot().setTag(button);
                    planeBinding.getRoot().setOnClickListener(buttonClickListener);
                }
            }
        }
    }

    /**
     * Pushes the purchase into the view model and binding, then applies the optional style
     * colours. Each non-null colour must be a string Color.parseColor accepts, such as "#RRGGBB".
     */
    private void bindContent() {
        viewModel.setPurchase(purchase);
        binding.setViewModel(viewModel);
        if(purchase.getStyle().getBackground()!=null)
            binding.card.setCardBackgroundColor(Color.parseColor(purchase.getStyle().getBackground()));
        if(purchase.getStyle().getTitleColor()!=null)
            binding.title.setTextColor(Color.parseColor(purchase.getStyle().getTitleColor()));
        if(purchase.getStyle().getSubtitleColor()!=null)
            binding.subtitle.setTextColor(Color.parseColor(purchase.getStyle().getSubtitleColor()));

        // The handler must exist before applyDismissOptions, which posts its delayed runnables on
        // it.
        handler = new Handler();
        applyDismissOptions(purchase.getDismiss());
        binding.closeButton.setOnClickListener(v -> onCloseClick(v));
    }

    /**
     * Runs on the UI thread. Only when details for the first product have arrived does it replace
     * the progress view with the content and rewrite the title and description through
     * PriceFormatter with -1. Otherwise the spinner stays.
     */
    private void updatePrices() {
        if(getActivity() ==null)
            return;

        // Never empty here, because loadProductDetails adds the product before pricing is
        // requested.
        Product product = (Product) products.get(0);
        if (productDetails != null && productDetails.containsKey(product.getProductId())) {
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.progressLayout.setVisibility(View.GONE);
            StringCallback.ProductDetails details = (StringCallback.ProductDetails) productDetails.get(product.getProductId());
            purchase.setTitle(PriceFormatter.formatPricePerSession(purchase.getTitle(), details, -1));
            purchase.setDescription(PriceFormatter.formatPricePerSession(purchase.getDescription(), details, -1));
            bindContent();
            renderButtons(purchase);
        }
        binding.executePendingBindings();
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Target of the auto-expire runnable; isAdded() keeps an already-removed fragment from being
     * dismissed.
     */
    private void dismissIfAttached() {
        if (isAdded())
            dismissAllowingStateLoss();
    }

    private void onAutoCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    private static void ignoreClick(View view) {
        // Consumes clicks on the card so they do not reach the root's dismiss listener
    }

    /**
     * Takes no arguments; everything shown comes from the server in fetchPurchaseInfo.
     */
    public static PurchasePopup newInstance() {
        PurchasePopup fragment = new PurchasePopup();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both fields point to the attached activity, so it must be a BaseActivity that also
        // implements ActivityCallbacks, or these casts throw ClassCastException.
        host =(BaseActivity) getActivity();
        purchaseListener = (ActivityCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(true);
        viewModel = new ViewModelProvider(this).get(InAppViewModel.class);
        binding = (InAppDialogFragmentBinding)
                DataBindingUtil.inflate(inflater, R.layout.in_app_dialog_fragment, container, false);
        // The content stays hidden but keeps its layout space, and the progress view shows, until
        // updatePrices swaps them once prices arrive.
        binding.contentLayout.setVisibility(View.INVISIBLE);
        binding.progressLayout.setVisibility(View.VISIBLE);
        return binding.getRoot();
    }

    /**
     * Adds this dialog to the caller's transaction, commits it, and keeps and returns the commit
     * identifier.
     */
    public int showFragment(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        fragmentId = transaction.commit();
        return fragmentId;
    }
    @Override
    public void onStart() {
        super.onStart();
        // A transparent, full-screen window lets the card draw its own background and lets the
        // root view receive taps outside the card.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fetchPurchaseInfo();
    }

    private void fetchPurchaseInfo() {
        // The night-mode flag is sent so the server can return a matching style.
        boolean isNight = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        Call<InAppPurchase> callPurchase = ApiClient.getInstance().getService().getPurchasePopup(isNight);
        callPurchase.enqueue(new Callback<InAppPurchase>() {
            @Override
            public void onResponse(Call<InAppPurchase> call, Response<InAppPurchase> response) {
                // Only HTTP 200 counts as success; any other status is shown to the user as its
                // bare number in a toast.
                if (response.code() == 200) {
                    purchase = response.body();
                    // Content is bound at once when there are no buttons or the first button's
                    // product id is empty. Otherwise it waits for pricing.
                    if(purchase.getButtons() == null || TextUtils.isEmpty(purchase.getButtons().get(0).getProductId())){
                        bindContent();
                        renderButtons(purchase);
                        binding.executePendingBindings();
                    } else {
                        loadProductDetails();
                    }
                } else {
                    Toast.makeText(host, "" + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<InAppPurchase> call, Throwable t) {
                Toast.makeText(host, "" + t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a Product (a BootCampModel.CoachPack) from the first button's id and type and appends
     * it to products. It then starts the billing manager, and the pricing request runs only after
     * setup finishes.
     */
    private void loadProductDetails() {
        if(purchase.getButtons()==null)
            return;

        final String productId = purchase.getButtons().get(0).getProductId();
        final String productType = purchase.getButtons().get(0).getProductType();
        Product p = new BootCampModel.CoachPack() ;
        p.setProductId(productId);
        p.setItemType(productType);
        products.add(p);
        host.initBillingManager(new PlayBillingManager.Callback() {
            boolean screenTracked = false;
            @Override
            public void onSetupFinished() {
                host.loadPricing(products, new StringCallback() {
                    @Override
                    public void onCached(List items) {

                    }

                    @Override
                    public void onSuccess(List prices) {
                        // Each price is stored under its product id before the popup reads it.
                        for (StringCallback.ProductDetails p : (List<StringCallback.ProductDetails>) prices) {
                            productDetails.put(p.getProductId(), p);
                        }
                        if (!screenTracked) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "MULTI_PLAN");
                            // Logs TP_SCREEN_LOADED with type MULTI_PLAN through the flagged
                            // tracker, passing false.
                            ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("TP_SCREEN_LOADED",
                                    bundle), false);
                        }
                        // Views are touched only through runOnUiThread. If getActivity() is null, the
                        // prices stay stored but nothing is rendered.
                        if(getActivity() !=null)
                            getActivity().runOnUiThread(() -> updatePrices());
                        host.getBillingManager().endConnection();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Builds log fields for the error. p is the message, or "null" when it is
                        // empty. l prefixes each product id with a dash, so the product "abc"
                        // gives "-abc".
                        host.getBillingManager().endConnection();
                        String p = "null";
                        if (!TextUtils.isEmpty(errorMsg)) {
                            p = errorMsg;
                        }
                        String l = "";
                        for (Iterator iterator = products.iterator(); iterator.hasNext(); ) {
                            Product productId = (Product) iterator.next();
                            l = String.format("%s-%s", l, productId.getProductId());
                        }
                        // l is cut to 99 characters. A message longer than 10 characters keeps its
                        // first 9, so "Service unavailable" becomes "Service u".
                        if (l.length() > 99)
                            l = l.substring(0, 99);
                        if (p.length() > 10)
                            p = p.substring(0, 9);
                        ChatApplication.logPurchaseError("BILLING_MANAGER_FAILED", p, l);
                        // The remote-config flag default_price_on_error decides the outcome. When
                        // true, the error stays silent; when false, the shortened message is shown
                        // in a toast.
                        if (FirebaseRemoteConfig.getInstance().getBoolean("default_price_on_error")) {
                            host.getBillingManager().endConnection();
                        } else {
                            Toast.makeText(getContext(), "" + p, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onCancelled() {
                // Billing setup was cancelled; the user sees a short "failed" toast.
                Toast.makeText(getContext(), "failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List skus) {
                Logger.log("","");
            }

            @Override
            public void onPurchasesJson(JSONArray purchases) {

            }

            @Override
            public void onError(int responseCode) {

            }
        });
    }

    /**
     * A null dismiss leaves the close layout as the layout file defines it, and nothing is
     * scheduled for auto-close.
     */
    private void applyDismissOptions(InAppModel.Dismiss dismiss) {
        if (dismiss == null) {
            return;
        }

        if (!TextUtils.isEmpty(dismiss.getCross())) {
            // "none" hides the close area, "right" puts it at the end, and any other non-empty
            // value puts it at the start. An empty value leaves it untouched.
            switch (dismiss.getCross()) {
                case "none":
                    binding.closeLayout.setVisibility(View.GONE);
                    break;
                case "right":
                    binding.closeLayout.setGravity(Gravity.END);
                    binding.closeLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    binding.closeLayout.setVisibility(View.VISIBLE);
                    binding.closeLayout.setGravity(Gravity.START);
                    break;
            }
        }

        // cross_delay and auto_expire_after are milliseconds for Handler.postDelayed. The close
        // button keeps its space while INVISIBLE, and the delayed runnables check isAdded() before
        // acting.
        if (dismiss.getCross_delay() != null) {
            // For example, a cross_delay of 3000 hides the close button and shows it again three
            // seconds after bindContent.
            binding.closeButton.setVisibility(View.INVISIBLE);
            Long crossDelay = dismiss.getCross_delay();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        binding.closeButton.setVisibility(View.VISIBLE);
                    }
                }
            }, crossDelay);
        }

        if (dismiss.getAuto_expire_after() != null) {
            // Closes the popup once auto_expire_after milliseconds have passed, if it is still
            // attached.
            handler.postDelayed(() -> dismissIfAttached(), dismiss.getAuto_expire_after());
        }

        // When dismiss is not aggressive, a tap outside the card closes the popup and the card's
        // own listener swallows taps on it. When it is aggressive, only the close button or a
        // button action closes it.
        if (!dismiss.isAggressive()) {
            binding.getRoot().setOnClickListener(v -> onAutoCloseClick(v));
            binding.card.setOnClickListener(v -> ignoreClick(v));
        }
    }
}
