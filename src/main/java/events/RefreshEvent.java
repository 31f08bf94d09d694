/*
 * An immutable event whose reason string is fixed at construction and read through getMessage.
 */
package events;

/**
 * Asks the home feed to fetch its data again; the message says why.
 */
public class RefreshEvent {
    private final String message;

    public RefreshEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
