package socket;

import io.socket.emitter.Emitter;

/**
 * Types for the chat socket's events.
 */
public class SocketEvents {

    /**
     * A handler of one socket event; it is registered on the socket as an Emitter.Listener.
     */
    public interface SocketEventListener extends Emitter.Listener {
    }
}
