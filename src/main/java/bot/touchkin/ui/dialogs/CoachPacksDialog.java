/*
 * Presents purchasable coach packs for a selected plan in a full-screen dialog. onViewCreated
 * reads the plan, packs, channel and source from the arguments, fills the header and starts a
 * performance trace. It then calls loadPrices, which sorts the packs, connects the host's billing
 * manager and asks it for product prices. Only once prices arrive does setupRecycler build the
 * list, so with a pricing error no cards appear. Tapping a card updates the plan with the pack's
 * product fields, closes the dialog and opens the host's plan confirmation. Closing without a tap
 * logs a dismissal event, and onDestroy stops the trace.
 */
package bot.touchkin.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import billing.PlayBillingManager;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.utils.BackgroundDrawables;
import bot.touchkin.utils.ClipboardUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.PriceFormatter;
import bot.touchkin.utils.StringCallback;
import bot.wysa.research.R;

import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import com.google.firebase.perf.FirebasePerformance;

import viewholder.ExpandableCardViewHolder;

public class CoachPacksDialog extends DialogFragment {

    /**
     * Holds the id returned by commit() in showDialog.
     */
    private int transactionId;
    private PlanEventListener listener;
    /**
     * Read from "CONTINUE_TOOL". It is passed to the adapter and to showPlanConfirmation, and
     * decides whether GROUP is tracked.
     */
    private boolean continueTool;
    /**
     * The same object is shared with PacksAdapter, which writes the clicked pack's product type
     * and id into it before confirmation.
     */
    private PlanDetailsModel plan;
    /**
     * Raw list of BootCampModel.CoachPack. loadPrices sorts it in place and passes it to
     * loadPricing; the adapter then reads the same list.
     */
    private ArrayList packs = new ArrayList();
    /**
     * Used when the arguments have no "channel" key; it is passed on to showPlanConfirmation.
     */
    private String channel = "OTHERS";
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Indexed by position modulo the array length in applyGradient, so positions repeat the four
     * colours. The header uses index 3.
     */
    private static String[] gradientColors = {"#699a9f", "#8ec9cf", "#e8f0f2", "#3a868b"};
    /**
     * Filled in the loadPricing success callback, keyed by product id. bindPack looks each pack's
     * product id up here.
     */
    private Map priceDetails = new HashMap();
    /**
     * Stays null until pricing succeeds. onDismiss checks for that, so no dismissal event is
     * logged when the list never loaded.
     */
    private PacksAdapter packsAdapter;
    private View rootView;
    /**
     * Created in onViewCreated, started once the arguments are read, and stopped in onDestroy.
     */
    private Trace trace;

    private void setupRecycler(View rootView) {
        RecyclerView packsRecycler = rootView.findViewById(R.id.packs_recycler);
        packsAdapter = new PacksAdapter(plan, packs, continueTool);
        packsAdapter.setChannel(channel);
        packsAdapter.setListener(listener);
        packsAdapter.setPriceMap(priceDetails);
        packsRecycler.setAdapter(packsAdapter);
        // Each call adds another decoration. This method runs once per pricing success callback.
        packsRecycler.addItemDecoration(new SpacingDecoration());
        packsAdapter.setOnClickCallback(this::dismiss);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Orders packs by ascending period. For example, periods 12, 1, 3 sort to 1, 3, 12.
     * Collections.sort is stable, so packs with equal periods keep their argument order.
     */
    private static int compareByPeriod(BootCampModel.CoachPack a, BootCampModel.CoachPack b) {
        if (a.getPeriod() == b.getPeriod()) return 0;
        else if (a.getPeriod() < b.getPeriod()) return -1;
        else return 1;
    }

    private void loadPrices() {
        // Sorting before pricing fixes the card positions. The third-shortest period lands at
        // position 2, which applyColorTints colours orange.
        Collections.sort(packs, (a, b) -> compareByPeriod((BootCampModel.CoachPack) a, (BootCampModel.CoachPack) b));
        // The host activity must be a BaseActivity, because its billing manager and loadPricing
        // drive the price lookup.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.initBillingManager(new PlayBillingManager.Callback() {
            @Override
            public void onCancelled() {
                Toast.makeText(activity, "failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int responseCode) {
            }

            @Override
            public void onSuccess(List purchases) {
                Logger.log("", "");
            }

            @Override
            public void onSetupFinished() {
                // Price lookup only starts after the billing setup has finished.
                activity.loadPricing(packs, new StringCallback() {

                    @Override
                    public void onError(String errorMessage) {

                        // The connection is ended on both the error and success paths once pricing
                        // is done.
                        if (activity != null) {
                            activity.getBillingManager().endConnection();
                        }
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "null";
                        }
                        // Messages longer than 10 characters are cut to their first 9 before
                        // logging. A 12-character message becomes 9 characters, while one of
                        // exactly 10 stays whole.
                        if (errorMessage.length() > 10) {
                            errorMessage = errorMessage.substring(0, 9);
                        }
                        ChatApplication.logEvent("BILLING_MANAGER_FAILED", errorMessage, "ERROR");
                        // When the remote flag default_price_on_error is true, the error is only
                        // logged and no toast appears.
                        if (!remoteConfig.getBoolean("default_price_on_error")) {
                            Toast.makeText(activity, "" + errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCached(List skuDetails) {

                    }

                    @Override
                    public void onSuccess(List productDetailslist) {
                        // Each product's details are stored under its product id, replacing any
                        // earlier entry with the same id.
                        for (StringCallback.ProductDetails pd : (List<StringCallback.ProductDetails>) productDetailslist) {
                            priceDetails.put(pd.getProductId(), pd);
                        }
                        // The recycler is built here only, so cards appear after prices have
                        // loaded.
                        setupRecycler(rootView);
                        if (activity != null) {
                            activity.getBillingManager().endConnection();
                        }
                    }
                });
            }

            @Override
            public void onPurchasesJson(JSONArray purchases) {


            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (PlanEventListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.wysa_packs, container, false);
    }

    public int showDialog(FragmentTransaction ft, String tag) {
        ft.add(this, tag);
        transactionId = ft.commit();
        return transactionId;
    }

    @Override
    public void onDestroy() {
        // The trace was started in onViewCreated and is stopped here, so it covers the time the
        // dialog exists.
        trace.stop();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trace= FirebasePerformance.getInstance().newTrace("PURCHASE_OPTIONS_TRACE");
        rootView = view;
        TextView title = view.findViewById(R.id.pack_title);
        TextView desc = view.findViewById(R.id.pack_desc);
        String src = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("CONTINUE_TOOL")) {
                // continueTool and the source are read only when "CONTINUE_TOOL" is present.
                // Otherwise src stays "" and continueTool stays false.
                continueTool = bundle.getBoolean("CONTINUE_TOOL");
                src = bundle.getString("SRC_OPEN");
            }
            if (bundle.containsKey("channel")) {
                channel = bundle.getString("channel");
            }
            if(bundle!=null){
                plan = (PlanDetailsModel) bundle.getSerializable("SELECTED_PLAN");
                // A missing pack list falls back to an empty one, so the trace records 0 options
                // and no cards are bound.
                packs = (ArrayList) bundle.getSerializable("COACH_PACKS");
                if (packs==null)
                    packs=  new ArrayList();

                // The trace is tagged with the variant and the pack count before it starts. For
                // example, three packs record "3".
                trace.putAttribute("purchase_options_variant",bundle.getString("purchase_options_variant"));
                trace.putAttribute("purchase_options",String.valueOf(packs.size()));
                trace.start();
                String t = plan.getTitle();
                String d = plan.getShortDescription();

                // The whole header is hidden when both title and description are empty. Otherwise
                // each part is hidden on its own when empty, and the description is rendered as
                // HTML.
                if (TextUtils.isEmpty(t) && TextUtils.isEmpty(d)) {
                    rootView.findViewById(R.id.header).setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(t)) {
                        title.setText(t);
                    } else {
                        title.setVisibility(View.GONE);
                    }
                   if (!TextUtils.isEmpty(d)) {
                        desc.setText(Html.fromHtml(d));
                    } else {
                        desc.setVisibility(View.GONE);
                    }
                }
            }


        }

        // Pricing is asynchronous. The header colour, close handler and open event below are set
        // without waiting for it.
        loadPrices();
        // Index 3 of gradientColors colours the header, with rounded top corners like the cards.
        PacksAdapter.applyGradient(rootView.findViewById(R.id.header), 3);
        rootView.setOnClickListener(v1 -> onCloseClicked(v1));
        String finalSrc = src;
        Bundle extras = new Bundle();
        extras.putString("SOURCE", finalSrc);
        // GROUP is added only for a continued tool whose arguments carry an "ITEM". SOURCE is
        // always present, possibly as "".
        if (continueTool && bundle != null && bundle.containsKey("ITEM")) {
            PlansModel.Item item = (PlansModel.Item) bundle.getSerializable("ITEM");
            String grp = item.getGroup();
            item.getLevel();
            extras.putString("GROUP", grp);
          }

        ChatApplication.trackEvent(new AnalyticsEvents.Event("PURCHASE_OPTIONS_OPEN", extras));

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.DialogSlideAnim);

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The event is logged only when the list was built and no card was tapped. onItemClicked
        // sets the flag before calling dismiss, so a tap never counts as a dismissal.
        if(packsAdapter!=null){
            if(!packsAdapter.wasClicked())
            ChatApplication.logEventName("PURCHASE_OPTIONS_DISMISSED");
        }

    }


    private static class PacksAdapter extends RecyclerView.Adapter {
        private PlanEventListener listener;
        private boolean continueTool;
        private final PlanDetailsModel plan;
        private final List packs;
        private String channel;
        private Map priceMap;
        private boolean clicked;
        private Runnable onClickCallback;

        public PacksAdapter(PlanDetailsModel plan, List data, boolean continueTool) {
            this.continueTool = continueTool;
            this.plan = plan;
            packs = data;

        }

        private void applyColorTints(ExpandableCardViewHolder holder, int position) {
            // -1 is the colour int for opaque white. Position 0 gets white on its arrow and item
            // view, position 2 gets orange and dark orange, and other positions get no tint.
            int defaultAccent = -1;
            if (position == 0) {
                BackgroundDrawables.tint(holder.arrowView, defaultAccent);
                ClipboardUtils.tint(holder.itemView, defaultAccent);
            } else if (position == 2) {
                defaultAccent = ContextCompat.getColor(holder.itemView.getContext(), R.color.orange);
                BackgroundDrawables.tint(holder.arrowView, defaultAccent);
                ClipboardUtils.tint(holder.priceView, defaultAccent);
                defaultAccent = ContextCompat.getColor(holder.itemView.getContext(), R.color.dark_org);
                ClipboardUtils.tint(holder.descriptionView, defaultAccent);
            }
        }

        public static void applyGradient(View view, int position) {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            // GradientDrawable takes x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left. This gives 16-pixel top corners and square bottom corners.
            gd.setCornerRadii(new float[]{16, 16, 16, 16, 0, 0, 0, 0});
            // The colour index wraps around. Position 5 uses 5 % 4 = 1, the second entry.
            gd.setColor(Color.parseColor(gradientColors[position % gradientColors.length]));
            view.setBackground(gd);
        }

        private void onItemClicked(View v) {
            clicked = true;
            if (onClickCallback != null) {
                onClickCallback.run();
            }
            BootCampModel.CoachPack packModel = (BootCampModel.CoachPack) v.getTag();
            // The plan's product type and id are overwritten only by non-empty pack values;
            // otherwise the plan keeps its own.
            if (!TextUtils.isEmpty(packModel.getProductType())) {
                plan.setProductType(packModel.getProductType());
            }
            if (!TextUtils.isEmpty(packModel.getProductId())) {
                plan.setProductId(packModel.getProductId());
            }
            listener.showPlanConfirmation(plan, channel, continueTool, true);
        }

        public void setPriceMap(Map priceMap) {
            this.priceMap = priceMap;
        }

        public boolean wasClicked() {
            return clicked;
        }

        public void bindPack(@NonNull ExpandableCardViewHolder holder, int position) {
            BootCampModel.CoachPack packModel = (BootCampModel.CoachPack) packs.get(position);
            String title = packModel.getTitle();
            String desc = packModel.getDescription();
            String price = packModel.getDisplayPrice();

            // Text is set only when the pack's product id has a price entry. Otherwise a "Product
            // not found" toast shows and only the colour, tag and click handler below are applied.
            if (priceMap != null && priceMap.containsKey(packModel.getProductId())) {
                StringCallback.ProductDetails skuDetail = (StringCallback.ProductDetails) priceMap.get(packModel.getProductId());
                String curency = ((StringCallback.ProductDetails) priceMap.get(packModel.getProductId())).getCurrency();
                holder.titleView.setText(Html.fromHtml(PriceFormatter.formatPrice(title, skuDetail)));
                if (TextUtils.isEmpty(price)) {
                    holder.priceView.setVisibility(View.INVISIBLE);
                } else {
                    holder.priceView.setVisibility(View.VISIBLE);
                    String st = String.valueOf(PriceFormatter.formatPrice(price, skuDetail));
                    // If the formatted price does not contain the currency text, the currency is
                    // prefixed with no space. For example, "4.99" with "USD" becomes "USD4.99".
                    if (!st.contains(curency))
                        st = curency + st;
                    holder.priceView.setText(st);
                }
                if (TextUtils.isEmpty(desc))
                    holder.descriptionView.setVisibility(View.GONE);
                else {
                    holder.descriptionView.setText(Html.fromHtml(PriceFormatter.formatPrice(desc, skuDetail)));
                    // The content description uses the description HTML without price formatting.
                    holder.itemView.setContentDescription(Html.fromHtml(desc));
                }
            } else {
                Toast.makeText(holder.itemView.getContext(), "Product not found", Toast.LENGTH_SHORT).show();
            }


            applyGradient(holder.itemView, position);
            applyColorTints(holder, position);
            holder.itemView.setTag(packModel);
            holder.itemView.setOnClickListener((View.OnClickListener) (v -> onItemClicked(v)));
        }

        @NonNull
        @Override
        public ExpandableCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.basic_item, parent, false);

            return new ExpandableCardViewHolder(v);
        }

        public void setListener(PlanEventListener listener) {
            this.listener = listener;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setOnClickCallback(Runnable onClickCallback) {
            this.onClickCallback = onClickCallback;
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindPack((ExpandableCardViewHolder) holder, position);
        }


    }

    // Pulls every card after the first up so it overlaps the previous one.
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Removed views can report RecyclerView.NO_POSITION (-1). They take the else branch
            // and also get the -40 offset.
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition == 0) {
                return;
            } else {
                // The top offset is -40 pixels for every card after the first; left, right and
                // bottom stay 0.
                outRect.set(0, -40, 0, 0);
            }
        }
    }
}
