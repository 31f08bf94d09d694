/*
 * Gson-mapped journal data: a calendar list of strings, summaries grouped under a title key as
 * lists of JourneyItemModel rows, and a free-form map.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class JourneyModel implements Serializable {

    @SerializedName("sessionSummary")
    SessionSummary sessionSummary;

    public SessionSummary getSessionSummary() {
        return sessionSummary;
    }

    public static class SessionSummary implements Serializable {

        @SerializedName("calendar")
        List<String> calendar;

        @SerializedName("summaries")
        Map<String,List<JourneyItemModel>> summaries;

        @SerializedName("stringObjectMap")
        Map<String,Object> stringObjectMap;

        public List<String> getCalendar() {
            return calendar;
        }

        public Map<String,List<JourneyItemModel>> getSummaries() {
            return summaries;
        }

        public Map<String,Object> getStringObjectMap() {
            return stringObjectMap;
        }

        /**
         * Writes into the parsed map, so summaries must be non-null; a missing key leaves it null
         * and this call throws NullPointerException. An existing title has its list replaced, not
         * merged.
         */
        public void addSummary(String title, List<JourneyItemModel> items) {
            summaries.put(title, items);
        }
    }
}
