/*
 * Gson-mapped data for a session booking screen: a header whose days are grouped by month, a map
 * from string keys to slot groups, an optional upcoming session, a banner, and texts for the call
 * to action and the disclaimers. The selection flags on Days and Slot have setters, so a screen
 * marks the user's choice on the parsed objects themselves. Any absent object or list reads as
 * null, and absent flags read as false.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BookSessionModel implements Serializable {

    @SerializedName("cta")
    String cta;

    @SerializedName("disclaimer")
    String disclaimer;

    @SerializedName("disclaimerOnCancel")
    String disclaimerOnCancel;

    @SerializedName("disclaimerOnLoad")
    String disclaimerOnLoad;

    @SerializedName("nextScreenType")
    String nextScreenType;

    @SerializedName("canBookSession")
    boolean canBookSession;

    @SerializedName("header")
    Header header;

    /**
     * Null when the JSON has no upcomingSession, so callers must check before reading its fields.
     */
    @SerializedName("upcomingSession")
    UpcomingSession upcomingSession;

    /**
     * Reuses the banner type of InformedConsentModel instead of declaring one of its own.
     */
    @SerializedName("sessionBanner")
    InformedConsentModel.ConsentBanner sessionBanner;

    /**
     * Each string key from the JSON maps to a list of slot groups. The map is null when the key is
     * absent, and get on an unknown key gives null, not an empty list.
     */
    @SerializedName("slotGroup")
    Map<String,List<SlotGroup>> slotGroup;

    public String getCta() {
        return cta;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getDisclaimerOnCancel() {
        return disclaimerOnCancel;
    }

    public String getDisclaimerOnLoad() {
        return disclaimerOnLoad;
    }

    public String getNextScreenType() {
        return nextScreenType;
    }

    /**
     * Named without an "is" prefix; it returns false when the JSON omits canBookSession.
     */
    public boolean canBookSession() {
        return canBookSession;
    }

    public Header getHeader() {
        return header;
    }

    public UpcomingSession getUpcomingSession() {
        return upcomingSession;
    }

    public InformedConsentModel.ConsentBanner getSessionBanner() {
        return sessionBanner;
    }

    public Map<String,List<SlotGroup>> getSlotGroup() {
        return slotGroup;
    }

    /**
     * Screen header: a title and the calendar days, grouped by month in DaysData.
     */
    public static class Header implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("daysData")
        List<DaysData> daysData;

        public String getTitle() {
            return title;
        }

        public List<DaysData> getDaysData() {
            return daysData;
        }
    }

    /**
     * One month's label with its days, kept in the order the JSON lists them.
     */
    public static class DaysData implements Serializable {

        @SerializedName("month")
        String month;

        @SerializedName("days")
        List<Days> days;

        public String getMonth() {
            return month;
        }

        public List<Days> getDays() {
            return days;
        }
    }

    /**
     * A single calendar day with its display strings and two flags that can be changed after
     * parsing.
     */
    public static class Days implements Serializable {

        @SerializedName("key")
        String key;

        @SerializedName("dayOfWeek")
        String dayOfWeek;

        @SerializedName("dayOfMonth")
        String dayOfMonth;

        @SerializedName("month")
        String month;

        /**
         * Has a setter, so the text shown for the chosen day can be replaced after parsing.
         */
        @SerializedName("selectedText")
        String selectedText;

        /**
         * Starts false unless the JSON sets it. setDateSelected changes only this day, so clearing
         * the previous day is the caller's job.
         */
        @SerializedName("dateSelected")
        boolean dateSelected;

        @SerializedName("separate")
        boolean separate;

        public String getKey() {
            return key;
        }

        public String getDayOfWeek() {
            return dayOfWeek;
        }

        public String getDayOfMonth() {
            return dayOfMonth;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getSelectedText() {
            return selectedText;
        }

        public void setSelectedText(String selectedText) {
            this.selectedText = selectedText;
        }

        public boolean isDateSelected() {
            return dateSelected;
        }

        public void setDateSelected(boolean dateSelected) {
            this.dateSelected = dateSelected;
        }

        public boolean isSeparate() {
            return separate;
        }

        /**
         * Writes the separate field even though the setter name differs from the field and from
         * its getter isSeparate.
         */
        public void setSeparation(boolean separate) {
            this.separate = separate;
        }
    }

    /**
     * The slots listed under one displayTime heading, in JSON order.
     */
    public static class SlotGroup implements Serializable {

        @SerializedName("displayTime")
        String displayTime;

        @SerializedName("slots")
        List<Slot> slots;

        public String getDisplayTime() {
            return displayTime;
        }

        public List<Slot> getSlots() {
            return slots;
        }
    }

    public static class Slot implements Serializable {

        @SerializedName("slotId")
        String slotId;

        @SerializedName("displayTime")
        String displayTime;

        /**
         * Starts false unless the JSON sets it. setSlotSelected changes only this slot, so
         * clearing an earlier choice is up to the caller.
         */
        @SerializedName("slotSelected")
        boolean slotSelected;

        public String getSlotId() {
            return slotId;
        }

        public String getDisplayTime() {
            return displayTime;
        }

        public boolean isSlotSelected() {
            return slotSelected;
        }

        public void setSlotSelected(boolean slotSelected) {
            this.slotSelected = slotSelected;
        }
    }

    /**
     * A session that is already booked, with its appointment id, title, time text and a button.
     */
    public static class UpcomingSession implements Serializable {

        @SerializedName("appointmentId")
        String appointmentId;

        @SerializedName("title")
        String title;

        @SerializedName("time")
        String time;

        @SerializedName("button")
        UpcomingButton button;

        public String getAppointmentId() {
            return appointmentId;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public UpcomingButton getButton() {
            return button;
        }
    }

    /**
     * Carries only the button's text.
     */
    public static class UpcomingButton implements Serializable {

        @SerializedName("text")
        String text;

        public String getText() {
            return text;
        }
    }
}
