package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class TodoDetails implements Serializable {

    @SerializedName("details")
    LinkedHashMap<String,List<TodoItem>> details;

    /**
     * Returns the held map itself, or null when the JSON has no "details".
     */
    public LinkedHashMap<String,List<TodoItem>> getDetails() {
        return details;
    }
}
