/*
 * Declares the binding type for an emergency contact layout. It holds eight views, received
 * through the constructor and kept as public final fields, and a country code that subclasses
 * store through setCountryCode. Callers use the views directly and read the code back with
 * getCountryCode.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.EmergencyContactModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class EmergencyContactBinding4 extends ViewDataBinding {

    /***
     * Bindings for Emergency Contact which is declared in xml
     */
    public final LinearLayout rootLayout;
    public final ImageView flagImage;
    public final TextInputEditText phoneInput;
    public final TextInputLayout phoneLayout;
    public final Guideline guideline;
    public final ConstraintLayout container;
    public final LinearLayout buttonRow;
    public final TextView errorText;
    /**
     * Set only through setCountryCode.
     */
    protected EmergencyContactModel.CountryCode countryCode;

    /***
     * Initialise values variables
     *
     */
    protected EmergencyContactBinding4(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, ImageView flagImage, TextInputEditText phoneInput,
                                       TextInputLayout phoneLayout, Guideline guideline, ConstraintLayout container,
                                       LinearLayout buttonRow, TextView errorText) {
        // localFieldCount goes straight to ViewDataBinding. Each view is stored exactly as passed,
        // so a null argument leaves a null field.
        super(bindingComponent, root, localFieldCount);
        // Views are assigned in parameter order. Two arguments of the same type swapped at the
        // call would still compile but bind the wrong views.
        this.rootLayout = rootLayout;
        this.flagImage = flagImage;
        this.phoneInput = phoneInput;
        this.phoneLayout = phoneLayout;
        this.guideline = guideline;
        this.container = container;
        this.buttonRow = buttonRow;
        this.errorText = errorText;
    }

    /***
     * setter to set country code
     *
     */
    public abstract void setCountryCode(EmergencyContactModel.CountryCode countryCode);

    /**
     * Returns the field as held. It stays null until a subclass assigns it.
     */
    public EmergencyContactModel.CountryCode getCountryCode() {
        return countryCode;
    }
}
