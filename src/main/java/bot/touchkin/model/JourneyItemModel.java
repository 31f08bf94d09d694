/*
 * Adds setters for BaseModel's title, type, body, date, summaryId and hasGratitude, which must be
 * visible from this package. Rows can then be filled in code rather than only by parsing.
 */
package bot.touchkin.model;

/**
 * A journal row built on the device: a month header, a loader or a locally stored session.
 */
public class JourneyItemModel extends BaseModel {

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }

    public void setHasGratitude(boolean hasGratitude) {
        this.hasGratitude = hasGratitude;
    }
}
