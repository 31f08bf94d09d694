/*
 * Shows every ForgetPasswordModel constant as a checkbox row, writes each tick back onto that
 * constant and then reports it to the Listener. The selection lives on the shared enum values, not
 * in the adapter, so it survives rebinding and is visible to any code that reads those constants.
 * refresh() rebinds all rows after such changes are made elsewhere.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.ForgetPasswordModel;
import bot.wysa.research.R;

/**
 * The security questions to pick from. The pick is kept on the ForgetPasswordModel constants;
 * a question the screen has locked out (deSelect) cannot be ticked.
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionHolder> {

    public interface Listener {
        void onQuestionSelected(ForgetPasswordModel item);
    }

    private final Listener listener;
    /**
     * The values() array fixes both the row order and the row count, and each adapter position
     * maps directly to one constant.
     */
    private final ForgetPasswordModel[] questions = ForgetPasswordModel.values();

    public QuestionAdapter(Listener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_box_bind, parent, false);
        return new QuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionHolder holder, int position) {
        ForgetPasswordModel question = questions[position];
        // The old listener is cleared first. Otherwise setChecked below would fire the previous
        // row's listener on a recycled checkbox and change the wrong constant.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(question.getQuestion());
        holder.checkBox.setChecked(question.isSelected());
        // A disabled box still shows its saved checked state, but it ignores taps.
        holder.checkBox.setEnabled(!question.getDeSelect());
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            question.setSelected(checked);
            listener.onQuestionSelected(question);
        });
    }

    @Override
    public int getItemCount() {
        return questions.length;
    }

    static class QuestionHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        QuestionHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.check_box);
        }
    }
}
