/*
 * Holds one batch of coach chat data parsed by Gson: an id, a timestamp, a sent-at string, a
 * previous URL and a list of items, which getCleanData filters in place.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CoachDataModel implements Serializable {

    @SerializedName("id")
    String id;

    @SerializedName("timeStamp")
    long timeStamp;

    @SerializedName("sentAt")
    String sentAt;

    @SerializedName("previousUrl")
    String previousUrl;

    @SerializedName("data")
    List<DataItem> data = new ArrayList<>();

    public String getId() {
        return id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getSentAt() {
        return sentAt;
    }

    public String getPreviousUrl() {
        return previousUrl;
    }

    public List<DataItem> getData() {
        return data;
    }

    public void setData(List<DataItem> data) {
        this.data = data;
    }

    /**
     * The loaded messages without empty entries or repeats of an id already seen, first copy kept,
     * so merged pages and syncs show each message once. Cleaned in place: the chat adapter holds
     * this same list.
     */
    public List<DataItem> getCleanData() {
        Set<String> ids = new HashSet<>();
        // Items with a null id never enter the set and are all kept, so ids a, a, none, b leave a,
        // none, b; the list must be non-null and mutable, since removeIf edits it.
        data.removeIf(item -> item == null || (item.getId() != null && !ids.add(item.getId())));
        return data;
    }
}
