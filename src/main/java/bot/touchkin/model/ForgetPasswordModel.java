/*
 * The constants are a fixed set of questions, but their selected and deSelect flags are plain
 * mutable fields. One set of picks therefore exists for the whole process. Screens flip the flags
 * per constant and read picks back through getAllSelected or selectedCount. clearAll must run
 * before a fresh pick, or flags from an earlier screen carry over.
 */
package bot.touchkin.model;

import java.util.ArrayList;

/**
 * The security questions offered when a PIN is set up. The user picks three; the pick lives in
 * the constants themselves, so it is shared across screens until clearAll().
 */
public enum ForgetPasswordModel {
    FIRST_PET("What was the name of your first pet?"),
    BIRTH_CITY("In which city were you born?"),
    FIRST_SCHOOL("What was the name of your first school?"),
    CHILDHOOD_FRIEND("What is the name of your childhood best friend?"),
    FAVOURITE_BOOK("What is your favourite book?"),
    MOTHER_MAIDEN_NAME("What is your mother's maiden name?"),
    FIRST_CAR("What was the make of your first car?");

    private final String question;
    /**
     * Enum serialization writes only the constant's name and resolves it back to the same
     * in-memory constant. A deserialized value therefore shows the current flags, not the flags it
     * had when it was written.
     */
    private boolean selected;
    private boolean deSelect;

    ForgetPasswordModel(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getDeSelect() {
        return deSelect;
    }

    public void setDeSelect(boolean deSelect) {
        this.deSelect = deSelect;
    }

    /**
     * Builds the full list just to count it, so each call walks all seven constants; with
     * FIRST_PET and FIRST_CAR selected it returns 2.
     */
    public static int selectedCount() {
        return getAllSelected().size();
    }

    /**
     * The selected questions in declaration order.
     */
    public static ArrayList<ForgetPasswordModel> getAllSelected() {
        ArrayList<ForgetPasswordModel> list = new ArrayList<>();
        for (ForgetPasswordModel model : values()) {
            if (model.selected)
                list.add(model);
        }
        return list;
    }

    /**
     * Resets deSelect as well as selected, so no earlier state survives.
     */
    public static void clearAll() {
        for (ForgetPasswordModel model : values()) {
            model.selected = false;
            model.deSelect = false;
        }
    }
}
