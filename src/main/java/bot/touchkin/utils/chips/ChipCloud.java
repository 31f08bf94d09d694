/*
 * Keeps each chip TextView in chips and its resting text colour at the same index in
 * chipTextColors. styleChip reads both lists, plus the shared text size, letter spacing and
 * selected colour, so each style setter calls build to restyle every chip. Selection lives in each
 * view's own selected flag. onChipClicked applies the mode rule and reports by index.
 * removeAllViews clears both lists so their indices stay aligned with the views.
 */
package bot.touchkin.utils.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapping cloud of tappable text pills. In SINGLE mode a tap selects that chip and clears the
 * others; in MULTI mode each tap toggles. Style setters apply to chips already added as well.
 */
public class ChipCloud extends FlowLayout {

    public enum Mode {
        SINGLE, MULTI
    }

    private Mode mode = Mode.SINGLE;
    private ChipListener chipListener;
    /**
     * Read only once selectedFontColorSet is true; until then a selected chip keeps its resting
     * colour, so -1 is never applied by default.
     */
    private int selectedFontColor = -1;
    private boolean selectedFontColorSet;
    private float textSizeSp = 14;
    private float letterSpacing;
    private final List<TextView> chips = new ArrayList<>();
    private final List<Integer> chipTextColors = new ArrayList<>();

    public ChipCloud(Context context) {
        this(context, null);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setChipListener(ChipListener listener) {
        chipListener = listener;
    }

    public void setSelectedFontColor(int color) {
        selectedFontColor = color;
        selectedFontColorSet = true;
        build();
    }

    /**
     * The colour of chip text in its resting state; it replaces the colours given per chip.
     */
    public void setUnselectedFontColor(int color) {
        // Recolours only chips already added; a chip added later keeps the colour passed to
        // addChip.
        for (int i = 0; i < chipTextColors.size(); i++) {
            chipTextColors.set(i, color);
        }
        build();
    }

    public void setTextColor(int color) {
        setUnselectedFontColor(color);
    }

    public void setTextSize(int sp) {
        textSizeSp = sp;
        build();
    }

    /**
     * Letter spacing of the chip text, in ems.
     */
    public void setSpacing(float ems) {
        letterSpacing = ems;
        build();
    }

    public void setTextScale(float ems) {
        setSpacing(ems);
    }

    public void setChips(String[] labels, int textColor, int backgroundRes) {
        // Appends one chip per label after any existing chips; the single-label addChip takes the
        // background before the text colour, hence the swapped argument order.
        for (String label : labels) {
            addChip(label, backgroundRes, textColor);
        }
    }

    public void addChip(String[] labels, int textColor, int backgroundRes) {
        setChips(labels, textColor, backgroundRes);
    }

    public void addChip(String label, int backgroundRes, int textColor) {
        TextView chip = new TextView(getContext());
        // 16 by 8 dp of padding, e.g. 32 by 16 pixels at density 2.0.
        int padH = Math.round(16 * getResources().getDisplayMetrics().density);
        int padV = Math.round(8 * getResources().getDisplayMetrics().density);
        chip.setPadding(padH, padV, padH, padV);
        chip.setGravity(android.view.Gravity.CENTER);
        chip.setText(label);
        chip.setBackgroundResource(backgroundRes);
        chip.setContentDescription(label);
        chip.setOnClickListener(this::onChipClicked);
        chips.add(chip);
        chipTextColors.add(textColor);
        addView(chip);
        // Styles just the new chip, whose index is the last slot in both lists.
        styleChip(chips.size() - 1);
    }

    /**
     * Reapplies the current style to every chip and lays the cloud out again.
     */
    public void build() {
        for (int i = 0; i < chips.size(); i++) {
            styleChip(i);
        }
        requestLayout();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        chips.clear();
        chipTextColors.clear();
    }

    private void styleChip(int index) {
        TextView chip = chips.get(index);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        chip.setLetterSpacing(letterSpacing);
        int resting = chipTextColors.get(index);
        // With no selected colour set, a selected chip's text looks the same as a resting one.
        int selected = selectedFontColorSet ? selectedFontColor : resting;
        chip.setTextColor(chip.isSelected() ? selected : resting);
    }

    private void onChipClicked(View view) {
        // A view no longer in the list, such as one clicked after removeAllViews, gives -1 and the
        // click is ignored.
        int index = chips.indexOf(view);
        if (index < 0) return;
        // In MULTI mode this is a plain toggle: tapping a selected chip deselects it and reports
        // chipDeselected.
        boolean select = !view.isSelected();
        if (mode == Mode.SINGLE) {
            // A tap on the selected chip keeps it selected and reports it again.
            select = true;
            // Other chips are deselected and reported first, so a listener sees the old chip's
            // deselect before the new chip's select.
            for (int i = 0; i < chips.size(); i++) {
                if (i != index && chips.get(i).isSelected()) {
                    chips.get(i).setSelected(false);
                    styleChip(i);
                    if (chipListener != null) chipListener.chipDeselected(i);
                }
            }
        }
        view.setSelected(select);
        styleChip(index);
        if (chipListener != null) {
            if (select) {
                chipListener.chipSelected(index);
            } else {
                chipListener.chipDeselected(index);
            }
        }
    }
}
