/*
 * Serves an update.json whose items sit under the key "official" and its android list, and points
 * checkUpdate at it. The tests then follow UpdateAppActivity through the harness: showing it,
 * tapping download, answering the install permission, and completing, failing or cancelling the
 * queued download. The installed build is 100, so items are compared against that.
 */
package cn.solnovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.Button;

import org.junit.Test;

import java.io.File;
import java.util.List;

/** Updates: checkUpdate picks the item, UpdateAppActivity shows it, downloads and installs it. */
public class UpdateTest extends StartedApp {
    /**
     * This is the prefix of the route line printed when the app starts the update screen: an
     * intent with no action and a version extra holding the chosen item.
     */
    private static final String SCREEN = "activity: action=null version=";

    private List<String> check(String items) throws Exception {
        serve("update.json", "{\"official\": {\"android\": [" + items + "]}}");
        return start.line("checkUpdate {\"versionUrl\": \"$server/update.json\"}");
    }

    @Test
    public void theNewestBuildIsShownDownloadedAndInstalled() throws Exception {
        // 2,500,000 bytes is about 2.38 MiB, and the screen is expected to show it as 2MB.
        File apk = serve("app.apk", "x".repeat(2_500_000));
        // The item with build 110 is chosen over build 105 even though it is listed second.
        List<String> lines = check("{\"version\": \"1.0.5\", \"build\": 105},"
                + "{\"version\": \"1.1.0\", \"build\": 110, \"download\": \"$server/app.apk\", \"explain\": {\"update\": [\"新首页\"], \"repair\": [\"修复登录\"]}}");
        assertPrinted(lines, "reply checkUpdate: 1");
        assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith(SCREEN + "{\"version\":\"1.1.0\",\"build\":110")));
        assertPrinted(start.line("!screen"), "screen: cn.solnovo.app.UpdateAppActivity", "  TextView version_build: 1.1.0-110",
                "  TextView: 1.新首页", "  TextView: 1.修复登录", "  Button download: 立即更新", "  TextView app_size: 安装包大小：2MB");
        // Without install permission, tapping download first opens the unknown-sources settings
        // screen for this package.
        assertPrinted(start.line("!tap download"), "activity: action=android.settings.MANAGE_UNKNOWN_APP_SOURCES data=package:cn.solnovo.app");
        // Granting the permission starts the download, which the toast announces.
        assertPrinted(start.line("!permissions grant"), "toast: 开始下载");
        String install = "activity: action=android.intent.action.VIEW type=application/vnd.android.package-archive data=content://cn.solnovo.app.fileprovider/files/Download/app.apk";
        // A successful download starts the package installer on the FileProvider URI of the saved
        // apk.
        assertPrinted(start.line("!download"), install);
        // The saved file has the served length, so the whole apk reached the Downloads folder.
        assertEquals(apk.length(), new File(start.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk").length());
        // After a download the button reads 安装更新, and tapping it installs again without
        // downloading.
        assertEquals("安装更新", ((Button) start.topActivity().findViewById(R.id.download)).getText().toString());
        assertPrinted(start.line("!tap download"), install);
    }

    @Test
    public void onlyANewerEnabledBuildOpensTheScreenAndAForcedOneClosesTheApp() throws Exception {
        // An older build, an item with enable false and one with the larger numeric enable value
        // all leave the screen closed.
        assertNotPrinted(check("{\"version\": \"0.9.0\", \"build\": 90}"), SCREEN);
        assertNotPrinted(check("{\"version\": \"1.1.0\", \"build\": 110, \"enable\": false}"), SCREEN);
        assertNotPrinted(check("{\"version\": \"1.1.0\", \"build\": 110, \"enable\": 4102444800}"), SCREEN);
        serve("update.json", "not json");
        // Malformed JSON and an unreachable server still reply 1, so the reply says the check ran,
        // not that an update exists.
        assertPrinted(start.line("checkUpdate {\"versionUrl\": \"$server/update.json\"}"), "reply checkUpdate: 1");
        assertPrinted(start.line("checkUpdate {\"versionUrl\": \"http://127.0.0.1:1/update.json\"}"), "reply checkUpdate: 1");
        // With the smaller numeric enable value the screen opens, but its download button is not
        // visible.
        List<String> past = check("{\"version\": \"1.1.0\", \"build\": 110, \"enable\": 1700000000}");
        assertPrinted(past, "reply checkUpdate: 1");
        assertTrue(past.toString(), past.stream().anyMatch(line -> line.startsWith(SCREEN)));
        assertTrue(start.topActivity().findViewById(R.id.download).getVisibility() != View.VISIBLE);
        // A forced item newer than the installed build closes MainActivity, so the next channel
        // call finds no Flutter screen.
        check("{\"version\": \"1.0.5\", \"build\": 105, \"force\": true}, {\"version\": \"1.1.0\", \"build\": 110}");
        assertPrinted(start.line("getVersion"), "no Flutter screen: MainActivity is closed");
    }

    @Test
    public void aFailedCancelledOrRefusedDownloadSaysSoAndTheButtonComesBack() throws Exception {
        serve("app.apk", "apk");
        // The screen below, which started no download, lets the top one's downloads be.
        check("{\"version\": \"1.1.0\", \"build\": 110, \"download\": \"$server/app.apk\"}");
        check("{\"version\": \"1.1.0\", \"build\": 110, \"download\": \"$server/app.apk\"}");
        start.line("!tap download");
        // Denying the permission shows the permission toast and starts no download.
        assertPrinted(start.line("!permissions deny"), "toast: 无更新app权限，请打开更新权限");
        start.line("!tap download");
        start.line("!permissions grant");
        View progress = start.topActivity().findViewById(R.id.proess_layout);
        View bottom = start.topActivity().findViewById(R.id.botton);
        // During a download the progress layout shows and the button row is gone; a failure swaps
        // them back.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        assertPrinted(start.line("!download-fail"), "toast: 下载失败");
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        start.line("!tap download");
        start.line("!permissions grant");
        // A cancelled download, which the harness removes from DownloadManager, also brings the
        // buttons back.
        assertPrinted(start.line("!download-cancel"), "toast: 下载取消");
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }
}
