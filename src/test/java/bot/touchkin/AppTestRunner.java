/*
 * Each test class gets a runner that marks the JVM as Dalvik, points the app's base URL at the
 * backend server, and keeps the server's packages out of Robolectric's instrumenting class loader.
 */
package bot.touchkin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import standin.BackendServer;

/**
 * Robolectric with the backend stand-in (stubs/server) loaded outside the Android sandbox: the server, Jetty and the
 * socket.io server run on the plain JVM and meet the app only over 127.0.0.1. The server starts once per JVM.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // The app runs on Android's VM: libraries that ask (Retrofit hands its callbacks to the main thread there,
        // as the app's screens expect) must get the answer a device gives.
        System.setProperty("java.vm.name", "Dalvik");
        // The trailing slash is needed because Retrofit base URLs must end with one.
        try {
            // Every host of the app follows this one setting (api.ApiClient.resolveHost).
            System.setProperty("api.base.url", BackendServer.start().url() + "/");
        } catch (Exception e) {
            // A server that fails to start fails the whole class as an initialization error rather
            // than each test.
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Packages that are not acquired load once through the normal class loader. The server and
        // its statics are therefore shared by every sandbox and by test code that calls
        // BackendServer.start() again.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.")
                .doNotAcquirePackage("org.eclipse.jetty.")
                .doNotAcquirePackage("jakarta.")
                .doNotAcquirePackage("io.socket.engineio.server.")
                .doNotAcquirePackage("io.socket.socketio.server.")
                .build();
    }
}
