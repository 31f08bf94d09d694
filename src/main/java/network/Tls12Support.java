/*
 * Builds an SSLContext fixed to TLS 1.2 with the platform's default trust manager on older Android
 * versions. It installs that context into an OkHttp builder through a wrapping socket factory.
 * Every socket the factory creates has its enabled protocols narrowed to TLS 1.2 before OkHttp
 * uses it. On newer versions, or when setup throws, the builder is returned untouched.
 */
package network;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Android 4.1 to 5.0 support TLS 1.2 but leave it off by default; servers accepting only TLS 1.2
 * then fail the handshake. On those versions the client's sockets get TLS 1.2 switched on.
 */
public final class Tls12Support {

    private Tls12Support() {
    }

    /**
     * Returns the same builder. onFailure runs when TLS 1.2 could not be switched on; the client
     * then keeps the platform defaults.
     */
    public static OkHttpClient.Builder enable(OkHttpClient.Builder builder, Runnable onFailure) {
        // LOLLIPOP_MR1 is API 22, so the patch runs on API 21 and below; from API 22 on, the
        // platform default is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's installed CA certificates.
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                // OkHttp's sslSocketFactory overload needs the X509TrustManager that matches the
                // factory, so anything other than exactly one such manager is sent to the catch.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected trust managers: " + Arrays.toString(trustManagers));
                }
                SSLContext context = SSLContext.getInstance("TLSv1.2");
                // No key managers means no client certificate, and a null SecureRandom takes the
                // default source.
                context.init(null, trustManagers, null);
                builder.sslSocketFactory(new Tls12SocketFactory(context.getSocketFactory()), (X509TrustManager) trustManagers[0]);
            } catch (Exception e) {
                onFailure.run();
            }
        }
        return builder;
    }

    private static final class Tls12SocketFactory extends SSLSocketFactory {
        /**
         * This array is shared by every socket, so sockets from this factory offer only TLS 1.2
         * and cannot connect to a server limited to older versions.
         */
        private static final String[] TLS_V12_ONLY = {"TLSv1.2"};

        private final SSLSocketFactory delegate;

        Tls12SocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // This is the layered form, which wraps an already connected socket; it is patched
            // like the others.
            return patch(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return patch(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return patch(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return patch(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return patch(delegate.createSocket(address, port, localAddress, localPort));
        }

        private Socket patch(Socket s) {
            // Sockets that are not an SSLSocket pass through unchanged.
            if (s instanceof SSLSocket) {
                ((SSLSocket) s).setEnabledProtocols(TLS_V12_ONLY);
            }
            return s;
        }
    }
}
