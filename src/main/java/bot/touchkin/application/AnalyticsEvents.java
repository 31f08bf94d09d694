/*
 * Builds named analytics events. Static helpers put fixed upper-case keys into new Android
 * Bundles. An Event pairs a name with one such Bundle, and toJson flattens that Bundle into a JSON
 * string. The Event keeps the Bundle reference it was given, so later changes to that Bundle show
 * up in the event.
 */
package bot.touchkin.application;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AnalyticsEvents {
  /**
   * Maps a boolean to the literal strings "true" or "false", for parameters that are stored as
   * text.
   */
  public static String toBoolString(boolean condition) {
    if (condition) {
      return "true";
    }
    return "false";
  }

  /**
   * Both fields are final, but the Bundle itself stays mutable and is shared with whoever passed
   * it in.
   */
  public static class Event {
    private final String name;
    private final Bundle params;

    public Event(String channel, Bundle bundle) {
      this.name = channel;
      this.params = bundle;
    }

    public static Bundle buildSourceBundle(String source) {
      Bundle params = new Bundle();
      params.putString("SOURCE", source);
      return params;
    }

    public static Bundle buildTypeIndexBundle(String type, int index) {
      Bundle params = new Bundle();
      // toUpperCase() uses the default locale, so "chat" becomes "CHAT". A null type throws
      // NullPointerException.
      params.putString("TYPE", type.toUpperCase());
      params.putInt("INDEX", index);
      return params;
    }

    public static Bundle buildPageBundle(int pageNumber, float percentage) {
      Bundle params = new Bundle();
      params.putInt("PAGE_NUMBER", pageNumber);
      params.putFloat("PERCENTAGE", percentage);
      return params;
    }

    /**
     * Only type is upper-cased. The purchaseToken argument is stored under PRODUCT_ID and channel
     * under CURRENCY, so callers must pass the arguments in this order.
     */
    public static Bundle buildPurchaseBundle(
        String purchaseToken, String type, String channel) {
      Bundle params = new Bundle();
      params.putString("TYPE", type.toUpperCase());
      params.putString("CURRENCY", channel);
      params.putString("PRODUCT_ID", purchaseToken);
      return params;
    }

    /**
     * perks and coachName are upper-cased, so neither may be null. nextChannel and priceString are
     * stored as given.
     */
    public static Bundle buildPurchaseDetailsBundle(
        String perks, String nextChannel, String coachName, String priceString) {
      Bundle params = new Bundle();
      params.putString("TYPE", perks.toUpperCase());
      params.putString("CURRENCY", nextChannel);
      params.putString("CHANNEL", coachName.toUpperCase());
      params.putString("PRODUCT_ID", priceString);
      return params;
    }

    public static Bundle buildTypeLengthBundle(String type, int length) {
      Bundle params = new Bundle();
      params.putString("TYPE", type.toUpperCase());
      params.putInt("LENGTH", length);
      return params;
    }

    public static Bundle buildGroupBundle(String group) {
      Bundle params = new Bundle();
      params.putString("GROUP", group);
      return params;
    }

    public String getName() {
      return this.name;
    }

    public Bundle getParams() {
      return this.params;
    }

    /**
     * Copies each Bundle entry into a JSONObject. An entry that JSONObject.put rejects, such as a
     * NaN percentage from buildPageBundle, is dropped silently and the rest are still written.
     */
    public String toJson() {
      JSONObject object = new JSONObject();
      for (String key : this.params.keySet()) {
        try {
          object.put(key, this.params.get(key));
        } catch (JSONException ignored) {
        }
      }
      return object.toString();
    }
  }
}
