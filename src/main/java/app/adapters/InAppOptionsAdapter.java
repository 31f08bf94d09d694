/*
 * Lists InAppModel options as tappable image-and-title rows, or as text inputs for options of type
 * "input_text". Tapping a row hands its option to the AckCallback. One TextWatcher, set through
 * setTextWatcher, is attached to every input row.
 */
package app.adapters;

import android.graphics.PorterDuff;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.EditTextBinding;
import app.databinding.HtmlTextBindingBase;

import bot.touchkin.utils.AckCallback;
import bot.wysa.research.R;

import inapp.wysa.InAppModel;

import java.util.List;

public class InAppOptionsAdapter extends RecyclerView.Adapter {
    private final AckCallback listener;
    private final List options;
    /**
     * Only typeEditText is returned by getItemViewType; other options get the base adapter's
     * default type, which onCreateViewHolder treats as an image row.
     */
    private final int typeEditText = 3433;
    private final int typeImageText = 5243;
    private TextWatcher textWatcher;

    public InAppOptionsAdapter(List options, AckCallback listener) {
        this.options = options;
        this.listener = listener;
    }

    /**
     * Call before the input rows bind; rows already bound get the watcher only when they are bound
     * again.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getType() must be non-null, since equals is called on it.
        if (((InAppModel.Options) options.get(position)).getType().equals("input_text")) {
            return typeEditText;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ImageTextViewHolder) {
            ImageTextViewHolder holder = ((ImageTextViewHolder) viewHolder);
            holder.bind(((InAppModel.Options) options.get(i)));
            // The option goes on the root view's tag so that onItemClicked can pass it on without
            // a position lookup.
            holder.binding.getRoot().setTag(options.get(i));
            holder.binding.getRoot().setOnClickListener(this::onItemClicked);
        } else if (viewHolder instanceof EditTextViewHolder) {
            EditTextViewHolder holder = (EditTextViewHolder) viewHolder;
            holder.bind(((InAppModel.Options) options.get(i)));
            if (textWatcher != null) {
                // Removing it first keeps a recycled holder from carrying the same watcher twice;
                // all input rows share this one watcher.
                holder.binding.editText.removeTextChangedListener(textWatcher);
                holder.binding.editText.addTextChangedListener(textWatcher);
            }
        }
    }

    private void onItemClicked(View view) {
        InAppModel.Options option = (InAppModel.Options) view.getTag();
        listener.onOptionClicked(option);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == typeEditText) {
            EditTextBinding editTextBinding = DataBindingUtil.inflate(inflater, R.layout.edit_text_item, viewGroup, false);
            return new EditTextViewHolder(editTextBinding);
        }
        HtmlTextBindingBase textBinding = DataBindingUtil.inflate(inflater, R.layout.image_text, viewGroup, false);
        return new ImageTextViewHolder(textBinding);
    }

    static class ImageTextViewHolder extends RecyclerView.ViewHolder {
        HtmlTextBindingBase binding;

        public ImageTextViewHolder(HtmlTextBindingBase view) {
            super(view.getRoot());
            this.binding = view;
        }

        public void bind(InAppModel.Options option) {
            binding.setTitle(option.getTitle());
            binding.setImageUrl(option.getImageUrl());
            // SRC_IN tinting replaces the icon's colours with cta_blue_dn while keeping its alpha
            // shape.
            binding.imageView.setColorFilter(binding.getRoot().getResources().getColor(R.color.cta_blue_dn), PorterDuff.Mode.SRC_IN);
        }
    }

    static class EditTextViewHolder extends RecyclerView.ViewHolder {
        EditTextBinding binding;

        public EditTextViewHolder(EditTextBinding view) {
            super(view.getRoot());
            this.binding = view;
        }

        public void bind(InAppModel.Options option) {
            // The option's hint goes into the binding's inputText; typed text is not read back
            // here.
            binding.setInputText(option.getHint());
        }
    }
}
