/*
 * A blurred dialog lists the CoachWebViewsModel entries passed to newInstance. The entries travel
 * as a serializable list in the arguments and are read back in onViewCreated. onViewCreated then
 * builds the RecyclerView through setupList. The host activity, cast to PlanEventListener in
 * onAttach, is handed to the adapter. Because onAttach runs before onViewCreated, the adapter
 * never gets an unset listener.
 */
package bot.touchkin.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.ui.coach.CoachWebViewsModel;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.utils.blur.SupportBlurDialogFragment;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import viewholder.ExpandableCardViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing CoachWebViewsModel entries passed in through newInstance. Tapping a row calls
 * dismiss() and then hands the row's URL and token type to the host's showMessage.
 */
public class CoachInfo extends SupportBlurDialogFragment {

    /**
     * Holds the id returned by commit() in showDialog.
     */
    private int transactionId;
    private PlanEventListener listener;
    /**
     * Raw list of CoachWebViewsModel. It starts empty and is replaced by the argument list in
     * onViewCreated, so the adapter shows zero rows when nothing is passed.
     */
    private ArrayList items = new ArrayList();

    /**
     * Must run after items is read from the arguments, because the adapter keeps a reference to
     * this same list.
     */
    private void setupList(@NonNull View view) {
        RecyclerView packsRecycler = view.findViewById(R.id.item_container_coach);
       packsRecycler.setLayoutManager(new  LinearLayoutManager(getContext()));
        CoachInfoAdapter adapter = new CoachInfoAdapter(items);
        adapter.setListener(listener);
        packsRecycler.setAdapter(adapter);
        // dismiss is run as the row-click callback before showMessage, so the dialog closes first.
        // The listener has already been handed to the adapter, so it can still be called after
        // that.
        adapter.setOnClickCallback(this::dismiss);
    }

    /**
     * The list goes into the Bundle under "DATA_LIST", so its entries must be serializable to
     * survive fragment re-creation.
     */
    public static CoachInfo newInstance(ArrayList items) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_LIST", items);

        CoachInfo fragment = new CoachInfo();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement PlanEventListener, otherwise this cast throws ClassCastException
        // at attach time.
        listener = (PlanEventListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A no-title window with a transparent background, so only the inflated layout's own
        // shapes show over the blur.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.coach_info_dialog, container, false);
    }

    public int showDialog(FragmentTransaction ft, String tag) {
        ft.add(this, tag);
        transactionId = ft.commit();
        return transactionId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is non-null here because the dialog comes from onCreateDialog. Sizing after
        // super.onStart() makes it fill the screen.
        Window window = getDialog().getWindow();
        if (window != null)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("CONTINUE_TOOL")) {
                bundle.getString("SRC_OPEN");
            }
            if(bundle != null){
                // A missing or null "DATA_LIST" falls back to an empty list, so getItemCount
                // returns 0 instead of failing.
                items = (ArrayList) bundle.getSerializable("DATA_LIST");
                if (items==null)
                    items=  new ArrayList();
            }
        }
        // A tap on the root background closes the dialog. Row taps are consumed by each row's own
        // listener.
        view.setOnClickListener(v1 -> onCloseClicked(v1));
        setupList(view);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The custom Dialog carries the DialogSlideAnim theme, which the window setup in
        // onCreateView then modifies.
        return new Dialog(getActivity(), R.style.DialogSlideAnim);

    }


    private static class CoachInfoAdapter extends RecyclerView.Adapter {
        private PlanEventListener listener;
        List items;

        private Runnable onClickCallback;

        public CoachInfoAdapter(List data) {
            items = data;

        }

        private void onItemClicked(View v) {
            // The model comes from the view tag set in bindItem, so it always matches the row
            // currently bound to this view.
            CoachWebViewsModel packModel = (CoachWebViewsModel) v.getTag();
            if (onClickCallback != null) {
                onClickCallback.run();
            }
            listener.showMessage(packModel.getUrl(), packModel.getTokenType());
        }

        public void bindItem(@NonNull ExpandableCardViewHolder holder, int position) {
           // The background is reset to white on every bind, so a recycled view shows no colour
           // left over from a previous row.
           holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.white));
            CoachWebViewsModel coachInfoModel = (CoachWebViewsModel) items.get(position);
            String itemName = coachInfoModel.getTitle();
            String itemIcon = coachInfoModel.getIcon();
            holder.titleView.setText(itemName);
            // The icon is loaded from the model's URL into the holder's icon view, with false as
            // the third argument.
            AppUtils.loadImageFromUrl(holder.iconView, itemIcon, false);
            holder.itemView.setTag(coachInfoModel);
            holder.itemView.setOnClickListener((View.OnClickListener) (v -> onItemClicked(v)));
        }

        @NonNull
        @Override
        public ExpandableCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.image_text_item, parent, false);

            return new ExpandableCardViewHolder(v);

        }

        public void setListener(PlanEventListener listener) {
            this.listener = listener;
        }

        public void setOnClickCallback(Runnable onClickCallback) {
            this.onClickCallback = onClickCallback;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ExpandableCardViewHolder) holder, position);
        }
    }


}
