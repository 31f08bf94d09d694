/*
 * Lists SOS sections from the view model's getSos() list, choosing each row's layout from the
 * item's type: "resources" items use the top layout and all others the bottom one. The layout id
 * serves directly as the view type, so onCreateViewHolder inflates it without a lookup. Each bind
 * sets the section header and a new nested SosButtonAdapter on the row's data binding, passing the
 * shared ItemListener through.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.SosModel;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.wysa.research.R;

import java.util.List;

public class SosAdapter extends RecyclerView.Adapter {

    OnboardingViewModel host;
    List items;
    /**
     * Holds the binding from the latest inflation. bindItem sets its variables on the binding of
     * the holder it receives, not on this field.
     */
    ViewDataBinding binding;
    SosButtonAdapter.ItemListener listener;

    /**
     * Gets back the binding DataBindingUtil attached to the row view at inflation, so this works
     * for either layout. The numbers are generated binding-variable ids: the header goes into one
     * variable and the nested adapter into the other.
     */
    public void bindItem(SosViewHolder item, int pos) {
        ViewDataBinding binding = DataBindingUtil.getBinding(item.itemView);
        binding.setVariable(25, ((SosModel) items.get(pos)).getHeader());
        // Each bind builds a new nested SosButtonAdapter, passing it the total row count and this row's
        // model.
        binding.setVariable(64, new SosButtonAdapter(items.size(), (SosModel) items.get(pos), listener));
    }

    public SosAdapter(OnboardingViewModel host, SosButtonAdapter.ItemListener listener) {
        this.host = host;
        this.listener = listener;
        // The list reference is taken once, when the adapter is built.
        this.items = host.getSos();
    }

    @NonNull
    @Override
    public SosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(layoutInflater, viewType, parent, false);
        return new SosViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the layout resource itself as the view type lets onCreateViewHolder pass viewType
     * straight to inflate.
     */
    @Override
    public int getItemViewType(int position) {
        String type = ((SosModel) items.get(position)).getType();
        if (type.equals("resources"))
            return R.layout.sos_top_adapter_item;
        else
            return R.layout.sos_bottom_adapter_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((SosViewHolder) holder, position);

    }

    /**
     * Keeps no reference to its binding; bindItem looks it up again from itemView.
     */
    public class SosViewHolder extends RecyclerView.ViewHolder {

        public SosViewHolder(ViewDataBinding itemView) {
            super(itemView.getRoot());
        }

    }
}
