/*
 * Checks push setup and notification taps through the SharedPreferences that JPushInterface.state
 * returns, read after each line. initPush must resume a stopped service and store the alias and
 * tag. Taps from JPush broadcasts and from vendor channels reach Flutter as pushBack events and
 * clear the badge. Taps and shortcuts that come before flutterInit are held until then.
 */
package cn.solnovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;

import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.solnovo.app.push.HandlePushActivity;

/** Push and shortcuts: initPush, taps on JPush and vendor notifications, and what waits for flutterInit. */
public class PushTest extends StartedApp {
    private SharedPreferences jpush() {
        return JPushInterface.state(start.app);
    }

    @Test
    public void initPushResumesPushAndSetsAliasAndTag() throws Exception {
        // The service is marked stopped first so the test can see initPush resume it.
        jpush().edit().putBoolean("stopped", true).apply();
        assertPrinted(start.line("initPush {\"userid\": \"u1\", \"possessor\": \"admin\"}"), "reply initPush: 1",
                "log PushResultHandler: alias succeeded, sequence 1", "log PushResultHandler: tag succeeded, sequence 1");
        assertFalse(jpush().getBoolean("stopped", true));
        assertEquals("u1", jpush().getString("alias", null));
        assertEquals(Set.of("admin"), jpush().getStringSet("tags", null));
        // Without a userid the alias call fails with error code 1, which PushResultHandler logs as
        // a failure.
        assertPrinted(start.line("initPush {\"possessor\": \"admin\"}"), "log PushResultHandler: alias failed, sequence 1, error code 1");
    }

    @Test
    public void aTappedNotificationGoesToFlutterAndClearsTheBadge() throws Exception {
        start.line("flutterInit");
        assertPrinted(start.line("!push-arrive {\"k\":\"v\"}"), "log MyMessageReceiver: 收到推送消息：{\"k\":\"v\"}");
        // An arriving notification raises the badge to 1, and opening it resets the badge to 0.
        assertEquals(1, jpush().getInt("badge", 0));
        assertPrinted(start.line("!push-open {\"k\":\"v\"}"), "event pushBack: {\"k\":\"v\"}");
        assertEquals(0, jpush().getInt("badge", -1));
    }

    @Test
    public void aVendorTapForwardsItsExtrasAndIsReported() throws Exception {
        start.line("flutterInit");
        assertPrinted(start.line("!push-vendor {\"msg_id\":\"m1\",\"rom_type\":2,\"n_extras\":{\"k\":\"v\"}}"), "event pushBack: {\"k\":\"v\"}");
        // The opened entry records msg_id and rom_type, for example "m1,2", showing that the tap
        // was reported.
        assertEquals("m1,2", jpush().getString("opened", null));
        // The "extra " prefix delivers the JSON in the JMessageExtra extra instead of the intent's
        // data.
        assertPrinted(start.line("!push-vendor extra {\"msg_id\":\"m2\",\"rom_type\":1,\"n_extras\":{\"k\":\"w\"}}"), "event pushBack: {\"k\":\"w\"}");
        assertEquals("m2,1", jpush().getString("opened", null));
        // An empty payload forwards nothing and leaves MainActivity on top, and the last report
        // stays unchanged.
        assertNotPrinted(start.line("!push-vendor "), "pushBack");
        assertTrue(start.topActivity() instanceof MainActivity);
        assertEquals("m2,1", jpush().getString("opened", null));
    }

    @Test
    public void tapsBeforeFlutterInitWaitForIt() throws Exception {
        assertNotPrinted(start.line("!push-open {\"k\":\"v\"}"), "pushBack");
        assertNotPrinted(start.line("!shortcut scan"), "shortcutItem");
        // A badge set before flutterInit is cleared by flutterInit itself.
        jpush().edit().putInt("badge", 3).apply();
        List<String> init = start.line("flutterInit");
        assertEquals(0, jpush().getInt("badge", -1));
        assertPrinted(init, "reply flutterInit: [{\"k\":\"v\"}]", "event shortcutItem: scan");
        // The held push comes back in the reply list before the shortcut event is sent.
        assertTrue(init.indexOf("reply flutterInit: [{\"k\":\"v\"}]") < init.indexOf("event shortcutItem: scan"));
        // The queue is emptied by the first flutterInit, so a second one gets an empty list.
        assertPrinted(start.line("flutterInit"), "reply flutterInit: []");
    }
}
