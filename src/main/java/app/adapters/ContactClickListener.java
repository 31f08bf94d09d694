/*
 * Turns a click on one view into a call to EmergencyContactAdapter2.onOptionSelected, using the
 * values fixed when the listener was built.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import bot.touchkin.model.EmergencyContactModel;

import java.util.List;

import app.databinding.ImageTextBaseBinding;

/**
 * Keeps the values given at construction and passes them, together with the clicked view, to
 * EmergencyContactAdapter2.onOptionSelected.
 */
public final class ContactClickListener implements View.OnClickListener {
    public final ImageTextBaseBinding popupBinding;
    public final TextView label;
    public final EmergencyContactModel.Details details;
    public final Context context;
    public final EmergencyContactAdapter2.SelectionListener listener;
    public final List items;
    /**
     * The array is held by reference, so popups stored into it after construction are the ones
     * onOptionSelected receives on a later click.
     */
    public final PopupWindow[] popupWindows;

    public ContactClickListener(ImageTextBaseBinding imageTextBaseBinding, TextView textView,
                                EmergencyContactModel.Details details, Context context,
                                EmergencyContactAdapter2.SelectionListener emergencyContactCallback,
                                List list, PopupWindow[] popupWindowArr) {
        this.popupBinding = imageTextBaseBinding;
        this.label = textView;
        this.details = details;
        this.context = context;
        this.listener = emergencyContactCallback;
        this.items = list;
        this.popupWindows = popupWindowArr;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed last. No value is checked or changed before forwarding, so
        // each click sends the same six stored values.
        EmergencyContactAdapter2.onOptionSelected(popupBinding, label, details, context, listener, items, popupWindows, view);
    }
}
