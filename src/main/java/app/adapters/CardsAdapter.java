/*
 * Lists the purchase options of one plan and picks a layout for each entry. Entries with a
 * non-empty view type show as key points, with HTML text and an image. All other entries show as
 * packs, with an HTML title and subtitle, an optional price and, when enabled, a row of generated
 * buttons. Taps go to the CardsAdapterListener. Taps on non-payment buttons go instead to the
 * optional AckCallback, which is set after construction.
 */
package app.adapters;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.image.ImageBindingAdapter;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.utils.AckCallback;
import bot.wysa.research.R;

import java.util.List;

/**
 * The purchase options of one plan as cards. Entries with a view type are key points (text and
 * icon) that the screen mixed into the options; the others are packs. A tap on a pack reports it
 * and asks to buy it. With showButtons, each pack also lists its own buttons: a payment button
 * buys the pack, any other one is handed to the AckCallback for its next-screen action.
 */
public class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PACK = 0;
    private static final int TYPE_KEY_POINT = 1;
    /**
     * The button action that buys the pack instead of going to the AckCallback. The match is exact
     * and case-sensitive.
     */
    private static final String PAYMENT_ACTION = "initiate_payment";

    public interface CardsAdapterListener {
        void onItemClick(PlanDetailsModel card, int position);

        void onScreenDismiss();

        void onPurchase(BootCampModel.CoachPack pack);
    }

    private final List<BootCampModel.CoachPack> packs;
    private final CardsAdapterListener listener;
    private final boolean showButtons;
    /**
     * Optional. While it is null, taps on non-payment buttons are ignored.
     */
    private AckCallback ackCallback;

    public CardsAdapter(PlanDetailsModel plan, CardsAdapterListener listener, boolean showButtons) {
        // A null list yields zero rows through getItemCount.
        this.packs = plan.getPurchaseOptions();
        this.listener = listener;
        this.showButtons = showButtons;
    }

    public void setAckCallback(AckCallback ackCallback) {
        this.ackCallback = ackCallback;
    }

    /**
     * Has the same effect as setAckCallback.
     */
    public void setListener(AckCallback ackCallback) {
        setAckCallback(ackCallback);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an entry with any non-empty view type gets TYPE_KEY_POINT, and one whose view
        // type is null or empty gets TYPE_PACK.
        return TextUtils.isEmpty(packs.get(position).getViewType()) ? TYPE_PACK : TYPE_KEY_POINT;
    }

    @Override
    public int getItemCount() {
        return packs == null ? 0 : packs.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_KEY_POINT) {
            return new KeyPointHolder(inflater.inflate(R.layout.layout_keypoints, parent, false));
        }
        return new PackHolder(inflater.inflate(R.layout.plans_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BootCampModel.CoachPack pack = packs.get(position);
        if (holder instanceof KeyPointHolder) {
            KeyPointHolder keyPoint = (KeyPointHolder) holder;
            // Null text is swapped for an empty string, so fromHtml always receives a string.
            keyPoint.text.setText(Html.fromHtml(pack.getText() == null ? "" : pack.getText()));
            ImageBindingAdapter.loadImage(keyPoint.image, pack.getImage());
            return;
        }
        PackHolder packHolder = (PackHolder) holder;
        packHolder.title.setText(Html.fromHtml(pack.getTitle() == null ? "" : pack.getTitle()));
        packHolder.subtitle.setText(Html.fromHtml(pack.getSubtitle() == null ? "" : pack.getSubtitle()));
        packHolder.price.setText(pack.getDisplayPrice());
        // The price view collapses when there is no display price, so a pack without one leaves no
        // gap.
        packHolder.price.setVisibility(TextUtils.isEmpty(pack.getDisplayPrice()) ? View.GONE : View.VISIBLE);
        // The position is read when the tap happens, not at bind time, so it stays correct after
        // rows above are inserted or moved.
        packHolder.itemView.setOnClickListener(v -> onPackClicked(pack, holder.getAdapterPosition()));
        // Buttons are rebuilt on every bind. Clearing first stops a recycled holder from keeping
        // another pack's buttons.
        packHolder.buttons.removeAllViews();
        if (showButtons && pack.getButtons() != null) {
            for (CardsItem.Buttons button : pack.getButtons()) {
                TextView buttonView = new TextView(packHolder.buttons.getContext());
                buttonView.setGravity(Gravity.CENTER);
                // These padding values are raw pixels.
                buttonView.setPadding(10, 30, 10, 30);
                buttonView.setText(Html.fromHtml(button.getTitle() == null ? "" : button.getTitle()));
                buttonView.setOnClickListener(v -> onButtonClicked(pack, button));
                packHolder.buttons.addView(buttonView);
            }
        }
    }

    /**
     * A pack tap first reports the item and then starts a purchase, so the listener learns of the
     * selection before the buy request.
     */
    private void onPackClicked(BootCampModel.CoachPack pack, int position) {
        listener.onItemClick(pack, position);
        listener.onPurchase(pack);
    }

    private void onButtonClicked(BootCampModel.CoachPack pack, CardsItem.Buttons button) {
        // Example: the action initiate_payment calls onPurchase. Any other action, including null,
        // goes to the AckCallback if one is set, and is dropped otherwise.
        if (PAYMENT_ACTION.equals(button.getButtonAction())) {
            listener.onPurchase(pack);
        } else if (ackCallback != null) {
            ackCallback.onActionClicked(button);
        }
    }

    static class PackHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final TextView price;
        final LinearLayout buttons;

        PackHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            price = view.findViewById(R.id.price);
            buttons = view.findViewById(R.id.buttons_container);
        }
    }

    static class KeyPointHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView image;

        KeyPointHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
            image = view.findViewById(R.id.image);
        }
    }
}
