/*
 * Gson-mapped holder of a single ccStatus flag, which reads false when the key is missing and can
 * be changed through its setter.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaStatus implements Serializable {

    @SerializedName("ccStatus")
    boolean ccStatus;

    public boolean isCcStatus() {
        return ccStatus;
    }

    public void setCcStatus(boolean ccStatus) {
        this.ccStatus = ccStatus;
    }
}
