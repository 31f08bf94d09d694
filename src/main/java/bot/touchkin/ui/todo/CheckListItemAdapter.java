package bot.touchkin.ui.todo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.CheckBoxItemBinding;
import app.databinding.SearchBarBinding;
import app.databinding.SimpleMenuBinding;

import bot.touchkin.model.TodoItem;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkChecker;
import bot.wysa.research.R;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class CheckListItemAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and only compared for equality in
     * onCreateViewHolder and onBindViewHolder, so each must differ from the others.
     */
    private final int TYPE_HEADER_USER = 1234;
    private final int TYPE_HEADER_COACH = 1410;
    private final int TYPE_COACH_ITEM = 1235;
    private final int TYPE_USER = 1237;
    private final int TYPE_ADD_ITEM = 1236;
    private final CheckListActions listener;
    private List items;
    /**
     * Set by onDeleteClicked and read by removeItem; it stays set afterwards, so later removals
     * also anchor their snackbar to that row view.
     */
    private View anchorView;
    /**
     * Time of the last checkbox touch event, read and updated by onItemTouch.
     */
    private long lastClickTime;
    private Snackbar undoSnackbar;

    CheckListItemAdapter(List items, CheckListActions listener) {
        // A null list becomes an empty list so that getItemCount and the list operations work.
        this.items = items == null ? new ArrayList<>() : items;
        this.listener = listener;
    }

    /**
     * The snackbar is built before the removal because it captures the item at pos for undo; with
     * no anchor set the item is removed without an undo offer.
     */
    public void removeItem(int pos) {
        if (anchorView != null) {
            showDeletedSnackbar(anchorView, (TodoItem) items.get(pos), pos);
        }
        items.remove(pos);
        // A full rebind is needed because the click lambdas hold the positions captured when each
        // row was bound, and all of them shift after a removal.
        notifyDataSetChanged();
    }

    /**
     * The deleted flag picks the branch, so an undo (flag cleared, old index passed back) puts the
     * item back at its old position.
     */
    public void applyItemChange(TodoItem item, int pos) {
        if (item.isItemDeleted()) {
            removeItem(pos);
        } else {
            insertItem(item, pos);
        }
    }

    private void insertItem(TodoItem item, int pos) {
        // -1 inserts in front of the last element so the add-item row stays at the end: with 5
        // items and the add row at index 4, the new item takes index 4 and the add row moves to 5.
        // With an empty list the index is -1 and add throws IndexOutOfBoundsException.
        if (pos == -1) {
            items.add(getItemCount() - 1, item);
        } else {
            items.add(pos, item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types other than the four matched strings, including unknown ones, fall through to the
        // coach item view.
        if (((TodoItem) items.get(position)).getType().equals("add_item")) {
            return TYPE_ADD_ITEM;
        }
        if (((TodoItem) items.get(position)).getType().equals("header_user")) {
            return TYPE_HEADER_USER;
        }
        if (((TodoItem) items.get(position)).getType().equals("header_coach")) {
            return TYPE_HEADER_COACH;
        }
        if (((TodoItem) items.get(position)).getType().equals("user")) {
            return TYPE_USER;
        }
        return TYPE_COACH_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both header types share one layout, and user and coach items share another; the
        // differences between them are applied in onBindViewHolder.
        if (viewType == TYPE_ADD_ITEM) {
            SearchBarBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.checklist_edit_item,
                    parent, false);
            return new EditItemViewHolder(binding);
        } else if (viewType == TYPE_HEADER_COACH || viewType == TYPE_HEADER_USER) {
            SimpleMenuBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.textview_simple,
                    parent, false);
            return new HeaderViewHolder(binding);
        } else {
            CheckBoxItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.checklist_item,
                    parent, false);
            return new ItemViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Logger.log("CheckListItemAdapter", "onBindViewHolder: " + position);
        int type = getItemViewType(position);
        Context context = holder.itemView.getContext();
        // position is captured in the lambdas below; it stays correct only because every change to
        // the list calls notifyDataSetChanged, which rebinds all rows.
        if (type == TYPE_ADD_ITEM) {
            EditItemViewHolder addItemHolder = (EditItemViewHolder) holder;
            addItemHolder.binding.inputField.setOnEditorActionListener((v, actionId, event) -> onAddItemEditorAction(addItemHolder, context, position, v, actionId, event));
            addItemHolder.binding.iconView.setOnClickListener(v -> onAddButtonClick(addItemHolder, position, context, v));
            EditText editText = addItemHolder.binding.inputField;
            editText.setHint(TranslationManager.getTranslation(context, "add_item", R.string.add_item));
            // Replaces any filters already on the field with the character filter, so only the
            // characters it accepts can be typed or pasted.
            editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> filterInput(context, source, start, end, dest, dstart, dend)});
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (s.length() > 150) {
                        showInputWarning(context, false);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text over 150 characters is cut back to 150 and the cursor is put at the
                    // end: a paste that makes 160 keeps the first 150. The watcher is removed
                    // around setText so the truncation does not fire onTextChanged again.
                    if (s.length() > 150) {
                        showInputWarning(context, false);
                        editText.removeTextChangedListener(this);
                        editText.setText(s.toString().substring(0, 150));
                        editText.setSelection(150);
                        editText.addTextChangedListener(this);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        } else if (type == TYPE_USER) {
            bindItem(holder, position, true);
        } else if (type == TYPE_COACH_ITEM) {
            bindItem(holder, position, false);
        } else if (type == TYPE_HEADER_COACH || type == TYPE_HEADER_USER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.binding.textView.setText(((TodoItem) items.get(position)).getText());
            // Layout params are reset on every bind so a header fills the row width and wraps its
            // height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerViewHolder.binding.rootLayout.setLayoutParams(params);
            headerViewHolder.binding.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.check_list_user_bg));
            headerViewHolder.binding.textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            headerViewHolder.binding.textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_white_black));

            // User headers get even 50-pixel padding on the user background; coach headers get
            // smaller, uneven padding on the header background.
            if (type == TYPE_HEADER_USER) {
                headerViewHolder.binding.textView.setPadding(50, 50, 50, 50);
                headerViewHolder.binding.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.check_list_user_bg));
            } else {
                headerViewHolder.binding.textView.setPadding(30, 30, 50, 30);
                headerViewHolder.binding.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.check_list_header_bg));
            }
        }
    }

    private boolean onAddItemEditorAction(EditItemViewHolder addItemHolder, Context context, int position, TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled. An empty trimmed value returns false after the toast,
        // leaving the action unconsumed; saved text returns true to consume it.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String val = addItemHolder.binding.inputField.getText().toString().trim();
            if (TextUtils.isEmpty(val)) {
                Toast.makeText(context, "Type something", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // Position -1 asks for the new item to go in front of the add row. createItem
                // reads the payload from the item at this position, which is the add row's own
                // item.
                listener.saveItem(createItem(val, position), -1);
                addItemHolder.binding.inputField.getText().clear();
                return true;
            }
        }
        return false;
    }

    /**
     * Returning true consumes every touch on the checkbox, so it never toggles itself; rows change
     * only through onItemClick.
     */
    private boolean onItemTouch(ItemViewHolder viewHolder, View v, MotionEvent event) {
        // Forward touches to the row click only when at least 500 ms apart
        if (SystemClock.elapsedRealtime() - lastClickTime > 500L) {
            viewHolder.itemView.performClick();
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    private void onAddButtonClick(EditItemViewHolder addItemHolder, int position, Context context, View v) {
        String val = addItemHolder.binding.inputField.getText().toString().trim();
        // Text is saved the same way as the Done key; with an empty field the button focuses the
        // input and forces the soft keyboard open.
        if (!TextUtils.isEmpty(val)) {
            listener.saveItem(createItem(val, position), -1);
            addItemHolder.binding.inputField.getText().clear();
        } else {
            addItemHolder.binding.inputField.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(addItemHolder.binding.inputField, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    private void onItemClick(int position, View v) {
        // The toggle is blocked offline, so the local state changes only when sync can be
        // attempted.
        if (NetworkChecker.isNetworkConnected(v.getContext())) {
            // The flag is flipped on the shared item before syncItem is called, but nothing is
            // rebound here, so the checkbox and strike-through show the old state until the
            // adapter is notified.
            if (((TodoItem) items.get(position)).isCompleted()) {
                ((TodoItem) items.get(position)).setCompleted(false);
            } else {
                ((TodoItem) items.get(position)).setCompleted(true);
            }
            listener.syncItem((TodoItem) items.get(position));
        } else {
            showNoInternetToast(v.getContext());
        }
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position, boolean isUser) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.binding.itemLayout.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                isUser ? R.color.check_list_user_bg : R.color.dark_theme_light));
        itemViewHolder.binding.labelText.setText(((TodoItem) items.get(position)).getText());

        // The strike-through flag is set or cleared with bit masks so other paint flags are kept;
        // a recycled view would otherwise keep the previous row's strike state.
        if (((TodoItem) items.get(position)).isCompleted()) {
            itemViewHolder.binding.checkBox.setChecked(true);
            itemViewHolder.binding.labelText.setPaintFlags(itemViewHolder.binding.labelText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            itemViewHolder.binding.checkBox.setChecked(false);
            itemViewHolder.binding.labelText.setPaintFlags(itemViewHolder.binding.labelText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Any check-change listener left on a recycled checkbox is removed.
        itemViewHolder.binding.checkBox.setOnCheckedChangeListener(null);
        itemViewHolder.binding.checkBox.setOnTouchListener((v, event) -> onItemTouch(itemViewHolder, v, event));
        itemViewHolder.itemView.setOnClickListener(v -> onItemClick(position, v));

        // Only user items can be deleted; coach items hide the icon with INVISIBLE, which keeps
        // its space so the text lines up the same in both kinds of row.
        if (isUser) {
            itemViewHolder.binding.iconView.setVisibility(View.VISIBLE);
            itemViewHolder.binding.iconView.setOnClickListener(v -> showDeletePopup(itemViewHolder, position, v));
        } else {
            itemViewHolder.binding.iconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true shows a dialog about allowed characters (from filterInput); false shows a short toast
     * about the length limit (from the text watcher).
     */
    private void showInputWarning(Context context, boolean onlyLetters) {
        if (onlyLetters) {
            new AlertDialog.Builder(context)
                    .setMessage(TranslationManager.getTranslation(context, "allowed_characters", R.string.allowed_characters))
                    .setPositiveButton(TranslationManager.getTranslation(context, "ok", R.string.ok),
                            (dialog, which) -> dismissDialog(dialog, which))
                    .show();
        } else {
            Toast.makeText(context, TranslationManager.getTranslation(context,
                    "char_limit_reached", R.string.char_limit_reached), Toast.LENGTH_SHORT).show();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showDeletePopup(ItemViewHolder holder, int position, View v) {
        // A new popup is built on each icon click, with the header layout recoloured as a
        // one-entry menu.
        PopupWindow popupWindow = new PopupWindow(holder.itemView.getContext());

        SimpleMenuBinding popupMenuBinding = DataBindingUtil.inflate(LayoutInflater.from(holder.itemView.getContext()),
                R.layout.textview_simple,
                null,
                false);
        popupMenuBinding.rootLayout.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
        popupMenuBinding.textView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
        popupMenuBinding.textView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.black));
        popupMenuBinding.textView.setText(TranslationManager.getTranslation(holder.itemView.getContext(), "delete", R.string.delete));
        popupMenuBinding.textView.setPadding(40, 20, 70, 20);

        popupMenuBinding.textView.setOnClickListener(menuView -> onDeleteClicked(holder, position, popupWindow, menuView));

        popupWindow.setContentView(popupMenuBinding.getRoot());

        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        // setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10.0f);
        }
        // Drops down below the delete icon, shifted 50 pixels left and 10 down.
        popupWindow.showAsDropDown(holder.binding.iconView, -50, 10);
    }

    /**
     * The list is not changed here: the item is only flagged and handed to saveItem with its
     * index, and the row is removed when applyItemChange is called with that flagged item.
     */
    private void onDeleteClicked(ItemViewHolder holder, int position, PopupWindow popupWindow, View tv) {
        anchorView = holder.itemView;
        ((TodoItem) items.get(position)).setItemDeleted(true);
        listener.saveItem(((TodoItem) items.get(position)), position);
        popupWindow.dismiss();
    }

    private void showDeletedSnackbar(View v, TodoItem item, int position) {
        // setDuration(3000) overrides the indefinite length, so the snackbar shows for 3 seconds.
        // The Undo action captures the removed item and its old index.
        undoSnackbar = Snackbar.make(v, "1 item deleted", Snackbar.LENGTH_INDEFINITE)
                .setAction("Undo", view -> undoDelete(item, position, view))
                .setActionTextColor(ContextCompat.getColor(v.getContext(), R.color.org))
                .setDuration(3000);
        undoSnackbar.show();
    }

    /**
     * Clearing the flag and saving with the old index takes the insert branch of applyItemChange,
     * restoring the item in place.
     */
    private void undoDelete(TodoItem item, int pos, View view) {
        item.setItemDeleted(false);
        listener.saveItem(item, pos);
        undoSnackbar.dismiss();
    }

    /**
     * Follows the InputFilter contract: null accepts the change unaltered and an empty string
     * drops all of source. One character missing from the listed set rejects the whole inserted
     * chunk, so pasting "ab#c" inserts nothing and shows the dialog.
     */
    private CharSequence filterInput(Context context, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source != null) {
            // The characters accepted: letters, digits, space and the listed punctuation.
            String blockCharacterSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz 0123456789 -$&?(),.+%!\'\"/\\";

            for (int i = 0; i < source.length(); i++) {
                if (!blockCharacterSet.contains(source.charAt(i) + "")) {
                    showInputWarning(context, true);
                    return "";
                }
            }
        }
        return null;
    }

    /**
     * The new item has type "user", so it renders as a deletable user row, and it copies the
     * payload of the item at position.
     */
    private TodoItem createItem(String value, int position) {
        TodoItem item = new TodoItem();
        item.setText(value);
        item.setType("user");
        item.setPayload(((TodoItem) items.get(position)).getPayload());
        return item;
    }

    private void showNoInternetToast(Context context) {
        Toast.makeText(context, TranslationManager.getTranslation(context, "check_internet_connection", R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * saveItem receives -1 for new items, or the current index when an item is deleted or an undo
     * restores it; syncItem receives items whose completed flag was just flipped.
     */
    public interface CheckListActions {
        void saveItem(TodoItem item, int position);

        void syncItem(TodoItem item);
    }

    /**
     * Checklist row holder; the binding gives direct access to the row's checkbox, label and icon.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        CheckBoxItemBinding binding;

        public ItemViewHolder(CheckBoxItemBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
            binding = viewDataBinding;
        }
    }

    /**
     * Add-item row holder; the binding exposes the input field and the add icon.
     */
    public static class EditItemViewHolder extends RecyclerView.ViewHolder {
        SearchBarBinding binding;

        public EditItemViewHolder(SearchBarBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
            binding = viewDataBinding;
        }
    }

    /**
     * Shared by both header types and laid out the same way as the delete popup's one-entry menu.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        SimpleMenuBinding binding;

        public HeaderViewHolder(SimpleMenuBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
            binding = viewDataBinding;
        }
    }


}
