package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JourneyItemModel implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("type")
    String type;

    @SerializedName("body")
    String body;

    @SerializedName("date")
    String date;

    @SerializedName("summaryId")
    String summaryId;

    @SerializedName("hasGratitude")
    boolean hasGratitude;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }

    public boolean isHasGratitude() {
        return hasGratitude;
    }

    public void setHasGratitude(boolean hasGratitude) {
        this.hasGratitude = hasGratitude;
    }
}
