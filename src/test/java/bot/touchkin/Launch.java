/*
 * Runs one JUnit test that drives the app from the command line. Driver starts the app and reports
 * the first screen. The test then reads the file named by the steps system property and hands each
 * line to Driver.step, followed by Driver.report.
 */
package bot.touchkin;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: mvn -B -q test -Dtest=Launch -Dsteps=FILE
 * Boots the application from the manifest under Robolectric (the backend stand-in on 127.0.0.1), starts the launcher
 * activity and follows the steps in FILE, one a line: tap ID-NAME|TEXT, type ID-NAME TEXT, back, wait MS, shot PNG,
 * screen. After each step it prints the current activity (and top fragment) and the visible texts.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void start() throws Exception {
        Driver app = new Driver();
        // When start returns false the test returns at once and passes without running any step.
        if (!app.start(null)) return;
        app.report("start");
        String steps = System.getProperty("steps");
        if (steps == null || steps.isEmpty()) return;
        for (String line : Files.readAllLines(new File(steps).toPath())) {
            line = line.trim();
            // Whitespace is trimmed first, so blank lines and lines whose first visible character
            // is # are skipped.
            if (line.isEmpty() || line.startsWith("#")) continue;
            app.step(line);
            app.report(line);
        }
    }
}
