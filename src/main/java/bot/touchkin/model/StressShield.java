/*
 * Holds the Gson-read reply of the home/stress-shield call: a header, a visibility flag read
 * through show(), and a list of plan items.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StressShield implements Serializable {

    @SerializedName("header")
    String header;

    @SerializedName("show")
    boolean show;

    @SerializedName("items")
    List<PlansModel.Item> items;

    public String getHeader() {
        return header;
    }

    public boolean show() {
        return show;
    }

    public List<PlansModel.Item> getItems() {
        return items;
    }
}
