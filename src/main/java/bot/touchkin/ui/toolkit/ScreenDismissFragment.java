package bot.touchkin.ui.toolkit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import app.adapters.CardsAdapter;
import app.databinding.DismissBinding;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.wysa.research.R;

/**
 * Sheet shown when a plan screen whose plan has a screen-dismiss config is closed: the config's
 * title and subtitle, a button that buys the plan's first purchase option and one that goes on
 * with the close. What the close and the purchase do is up to the host's listener.
 */
public class ScreenDismissFragment extends BottomSheetDialogFragment {

    private final PlanDetailsModel plan;
    private final CardsAdapter.CardsAdapterListener listener;

    public ScreenDismissFragment(PlanDetailsModel plan, CardsAdapter.CardsAdapterListener listener) {
        this.plan = plan;
        this.listener = listener;
    }

    // The framework makes a shown sheet again through this after a rotation. The plan and the
    // listener its host handed in are gone then, so the remade sheet shows nothing and closes.
    public ScreenDismissFragment() {
        this(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (plan == null) return null;
        DismissBinding binding = DataBindingUtil.inflate(inflater, R.layout.dismiss_card_layout, container, false);
        binding.setDismissModel(plan.getScreenDismiss());
        List<BootCampModel.CoachPack> options = plan.getPurchaseOptions();
        // Without a purchase option there is nothing to buy, so only the close remains.
        if (options == null || options.isEmpty()) binding.text.setVisibility(View.GONE);
        else binding.text.setOnClickListener(v -> {
            dismiss();
            listener.onPurchase(options.get(0));
        });
        binding.name.setOnClickListener(v -> {
            dismiss();
            listener.onScreenDismiss();
        });
        return binding.getRoot();
    }
}
