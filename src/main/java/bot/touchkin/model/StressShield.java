package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StressShield implements Serializable {

    @SerializedName("header")
    String header;

    @SerializedName("items")
    List<PlansModel.Item> items;

    public String getHeader() {
        return header;
    }

    public List<PlansModel.Item> getItems() {
        return items;
    }
}
