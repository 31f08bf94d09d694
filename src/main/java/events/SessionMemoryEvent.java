/*
 * An immutable event wrapping one untyped payload; receivers must cast getData to the type the
 * poster used.
 */
package events;

/**
 * Carries values to remember for the session (e.g. "coach_payment_mode" from a deep link).
 */
public class SessionMemoryEvent {
    private final Object data;

    public SessionMemoryEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
