/*
 * Base class for the channel tests. Before each test it empties FileProvider's static cache and
 * opens a new Start on a fresh temporary folder that the server serves. After the test it closes
 * that Start. serve writes text files into the served folder. The assertions check printed output:
 * assertPrinted needs exact whole lines, while assertNotPrinted rejects any line that contains the
 * text.
 */
package cn.solnovo.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Starts the app from the start, with the stand-in server serving a fresh folder, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    Start start;

    @Before
    public void open() throws Exception {
        // Each test's device has its own files folder; FileProvider keeps the first one it saw.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        start = new Start().open(served.getRoot(), 0);
    }

    @After
    public void close() {
        start.close();
    }

    File serve(String name, String text) throws Exception {
        // $server can only be expanded once start is open, so serve is meant for use inside a test
        // body.
        return Files.writeString(new File(served.getRoot(), name).toPath(), text.replace("$server", start.server.base()), StandardCharsets.UTF_8).toFile();
    }

    static void assertPrinted(List<String> lines, String... expected) {
        // Each expected line must equal a printed line exactly, in any order.
        for (String line : expected) assertTrue(line + " in " + lines, lines.contains(line));
    }

    static void assertNotPrinted(List<String> lines, String unexpected) {
        // The check matches substrings, so a short text such as "pushBack" rules out every event
        // of that name.
        assertFalse(unexpected + " in " + lines, lines.stream().anyMatch(line -> line.contains(unexpected)));
    }
}
