package cn.solnovo.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks that launching starts MyApp and MainActivity, shows the launch dialog, sends toFace with
 * the light mode, and that getVersion replies with the manifest's version name and build and the
 * os.
 */
public class StartTest extends StartedApp {
    @Test
    public void myAppAndMainActivityStartAndAnswerOnTheChannel() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertTrue(start.topActivity() instanceof MainActivity);
        assertPrinted(start.out, "dialog shown: LaunchDialog [TextView: Solnovo]", "event toFace: light");
        assertPrinted(start.line("getVersion"), "reply getVersion: {\"version\":\"1.0.0\",\"build\":\"100\",\"os\":\"android\"}");
    }
}
