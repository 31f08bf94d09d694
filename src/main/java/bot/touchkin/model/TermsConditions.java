/*
 * Body for the user/privacy-terms accept call: a hash and a signup flag. signup is a boxed
 * Boolean, so it can be null, and Gson then leaves it out of the JSON.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TermsConditions implements Serializable {

    @SerializedName("hash")
    String hash;

    @SerializedName("signup")
    Boolean signup;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public Boolean getSignup() {
        return signup;
    }

    public void setSignup(Boolean signup) {
        this.signup = signup;
    }
}
