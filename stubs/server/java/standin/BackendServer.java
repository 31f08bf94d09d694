// Stand-in for the app's backend (the api, bot, coach and cdn REST hosts and the bot's socket.io chat server), which
// cannot be had here. One small working server on 127.0.0.1: the REST paths of bot.touchkin.resetapi.* answered from
// state kept per user (Api), content from the data files in stubs/server/data, and a socket.io chat (Chat).
package standin;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.socketio.server.SocketIoServer;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public final class BackendServer {
    private static BackendServer running;

    public final Api api = new Api();
    private final Server jetty = new Server();
    private final EngineIoServer engineIo;
    private Chat chat;
    private int port;

    private BackendServer() {
        EngineIoServerOptions options = EngineIoServerOptions.newFromDefault();
        options.setAllowSyncPolling(true);
        // The chat runs over long polling here (no websocket), and a held poll is answered only by the next ping: ping
        // within the app's HTTP read timeout (OkHttp's 10 s), or the poll times out and the socket drops for a second.
        options.setPingInterval(5000);
        engineIo = new EngineIoServer(options);
    }

    /** Starts the server once for this JVM, on a free port, and returns it. */
    public static synchronized BackendServer start() throws Exception {
        if (running != null) return running;
        BackendServer s = new BackendServer();
        ServerConnector connector = new ServerConnector(s.jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        s.jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                s.engineIo.handleRequest(req, resp);
            }
        }), "/socket.io/*");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                String body = new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                Api.Reply r = s.api.handle(req.getMethod(), req.getRequestURI(), req.getQueryString(),
                        req.getHeader("Authorization"), body);
                resp.setStatus(r.status);
                resp.setContentType("application/json; charset=utf-8");
                resp.getOutputStream().write(r.body.getBytes(StandardCharsets.UTF_8));
            }
        }), "/*");
        s.jetty.setHandler(context);
        s.jetty.start();
        s.port = connector.getLocalPort();
        s.chat = new Chat(new SocketIoServer(s.engineIo), s.api);
        running = s;
        System.out.println("[stand-in backend] listening on " + s.url());
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public Chat chat() {
        return chat;
    }
}
