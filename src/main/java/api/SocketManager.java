/*
 * Lazily created, process-wide holder for a single socket. disconnect() closes the stored socket
 * and forgets it, so further calls do nothing until setSocket stores another one.
 */
package api;

import bot.touchkin.utils.Logger;

import io.socket.client.Socket;

/**
 * Keeps the chat socket ChatApplication builds, so the home screen can close it when it goes away
 * (ChatFragment connects the same socket again when chat opens).
 */
public class SocketManager {
    private static SocketManager instance;

    private Socket socket;

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /**
     * Drops only the holder. A socket it still held is not disconnected by this call.
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public void disconnect() {
        if (socket != null) {
            Logger.log("SocketManager", "disconnect");
            socket.disconnect();
            socket = null;
        }
    }
}
