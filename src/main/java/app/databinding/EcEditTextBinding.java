/*
 * Gives EmergencyContactBinding4's views a second type name without adding fields or methods.
 * Because EcEditTextBinding is a subclass, one instance can be handed to code that expects either
 * type.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding of layout/ec_edit_text under the name EmergencyContactAdapter uses. It adds nothing to
 * EmergencyContactBinding4, the name EmergencyContactAdapter2 uses, so one Impl serves both.
 */
public abstract class EcEditTextBinding extends EmergencyContactBinding4 {
    protected EcEditTextBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, ImageView flagImage, TextInputEditText phoneInput,
                                TextInputLayout phoneLayout, Guideline guideline, ConstraintLayout container,
                                LinearLayout buttonRow, TextView errorText) {
        // Every argument is forwarded unchanged and in the same order, so all view fields are set
        // in EmergencyContactBinding4 and an instance looks the same through either type.
        super(bindingComponent, root, localFieldCount, rootLayout, flagImage, phoneInput, phoneLayout, guideline, container, buttonRow, errorText);
    }
}
