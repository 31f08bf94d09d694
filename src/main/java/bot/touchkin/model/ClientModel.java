package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClientModel implements Serializable {

    @SerializedName("variant")
    String variant;

    public String getVariant() {
        return variant;
    }
}
