/*
 * Holds three strings parsed by Gson from the "variant", "language" and "url" keys, each null when
 * its key is absent; nothing is derived from them here.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClientModel implements Serializable {

    @SerializedName("variant")
    String variant;

    @SerializedName("language")
    String language;

    @SerializedName("url")
    String url;

    public String getVariant() {
        return variant;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }
}
