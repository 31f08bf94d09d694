package bot.touchkin.utils;

/**
 * Result of an asynchronous step handed back to the caller. onAck is the one callback; the other
 * names are the ones some callers still use for it and all end in onAck.
 */
public interface AckCallback {

    void onAck(Object result);

    default void onResult(Object result) {
        onAck(result);
    }

    default void complete(Boolean success) {
        onAck(success);
    }

    default void accept(Object result) {
        onAck(result);
    }

    default void setAcknowledged(boolean acknowledged) {
        onAck(acknowledged);
    }

    default void onOptionClicked(Object option) {
        onAck(option);
    }

    default void onActionClicked(Object action) {
        onAck(action);
    }
}
