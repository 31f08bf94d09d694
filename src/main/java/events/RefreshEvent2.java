package events;

/**
 * Asks the home feed to fetch its data again; the message says why.
 */
public class RefreshEvent2 {
    private final String message;

    public RefreshEvent2(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
