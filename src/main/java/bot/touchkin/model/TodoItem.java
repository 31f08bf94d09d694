package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TodoItem implements Serializable {

    @SerializedName("entryId")
    String entryId;

    @SerializedName("text")
    String text;

    @SerializedName("type")
    String type;

    /**
     * Takes whatever JSON the server sends, so Gson builds maps, lists, strings, Booleans or
     * Doubles here. Callers must check the type before casting.
     */
    @SerializedName("payload")
    Object payload;

    @SerializedName("completed")
    boolean completed;

    /**
     * An item marked deleted still stays in its list; only this flag records the deletion.
     */
    @SerializedName("itemDeleted")
    boolean itemDeleted;

    public String getEntryId() {
        return entryId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isItemDeleted() {
        return itemDeleted;
    }

    public void setItemDeleted(boolean itemDeleted) {
        this.itemDeleted = itemDeleted;
    }
}
