/*
 * A mutable holder of one action string, which the poster sets before posting and subscribers
 * read.
 */
package events;

/**
 * Asks the home screen to act: "logout" closes it, "COACH_CHAT" refreshes its data.
 */
public class ActionEvent {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
