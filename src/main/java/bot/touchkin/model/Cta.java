/*
 * Gson-mapped description of one call-to-action: each field takes the JSON key of the same name,
 * and a key missing from the JSON leaves its field null. Most fields are read-only after parsing.
 * Title, action and the consent fields (consentVersion, fullName, fullNameHash, signatureBase64)
 * also have setters, so the app can fill them in on an instance it already holds. Because the
 * class is Serializable, every value reached from it, including those inside payload, must be
 * serializable when it is passed that way.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class Cta implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("action")
    String action;

    @SerializedName("actionType")
    String actionType;

    @SerializedName("uri")
    String uri;

    @SerializedName("host")
    String host;

    @SerializedName("tokenType")
    String tokenType;

    @SerializedName("style")
    String style;

    @SerializedName("value")
    String value;

    @SerializedName("ctaId")
    String ctaId;

    @SerializedName("paymentGateWay")
    String paymentGateWay;

    /**
     * Free-form JSON object that Gson fills with its own map and value types. A JSON number
     * arrives as a Double, for example 3 comes back as 3.0, so readers should not cast values to
     * Integer.
     */
    @SerializedName("payload")
    Map<String,Object> payload;

    @SerializedName("consentVersion")
    String consentVersion;

    @SerializedName("fullName")
    String fullName;

    @SerializedName("fullNameHash")
    String fullNameHash;

    /**
     * Held as plain text; it can be filled from JSON or set later through setSignatureBase64.
     */
    @SerializedName("signatureBase64")
    String signatureBase64;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionType() {
        return actionType;
    }

    public String getUri() {
        return uri;
    }

    /**
     * The getter is spelled with a lower-case 'host', so callers must use gethost and not getHost.
     */
    public String gethost() {
        return host;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getStyle() {
        return style;
    }

    public String getValue() {
        return value;
    }

    public String getCtaId() {
        return ctaId;
    }

    public String getPaymentGateWay() {
        return paymentGateWay;
    }

    public Map<String,Object> getPayload() {
        return payload;
    }

    public String getConsentVersion() {
        return consentVersion;
    }

    public void setConsentVersion(String consentVersion) {
        this.consentVersion = consentVersion;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullNameHash() {
        return fullNameHash;
    }

    public void setFullNameHash(String fullNameHash) {
        this.fullNameHash = fullNameHash;
    }

    public String getSignatureBase64() {
        return signatureBase64;
    }

    public void setSignatureBase64(String signatureBase64) {
        this.signatureBase64 = signatureBase64;
    }
}
