/*
 * Holds a key and its translated value in public fields. They have setters but no getters.
 */
package bot.touchkin.storage;

/**
 * One translated string, stored by its key in the Translations table.
 */
public class Translations {

    public String key;

    public String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
