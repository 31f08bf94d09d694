/*
 * Receives zero-based chip indices, in the order the chips were added.
 */
package bot.touchkin.utils.chips;

/**
 * Told the index of a chip as it is selected or deselected in a {@link ChipCloud}.
 */
public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
