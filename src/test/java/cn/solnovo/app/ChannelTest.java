/*
 * Drives each native channel method through the Start harness and checks the printed replies,
 * events, started activities and dialogs. StartedApp gives each test a freshly started app.
 * start.line runs one script line and returns only what that line printed, so each assertion sees
 * just that line's effects. Lines starting with "!" play the device or the user between calls.
 * Replies use 1 and 0 for success and failure.
 */
package cn.solnovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;

/** The channel's methods, each called as the Flutter side calls it. */
public class ChannelTest extends StartedApp {
    @Test
    public void closeLaunchDismissesTheLaunchScreen() throws Exception {
        // Recreated while it shows, MainActivity gets a launch screen of its own.
        assertPrinted(start.line("!recreate"), "dialog shown: LaunchDialog [TextView: Solnovo]");
        // The same line's output shows both the reply and the dismissal, so the dialog closes
        // while the call is handled.
        assertPrinted(start.line("closeLaunch"), "reply closeLaunch: 1", "dialog dismissed: LaunchDialog");
    }

    @Test
    public void uiModeFollowsTheNightModeAndTheAppTellsFlutterWhenItComesAndGoes() throws Exception {
        assertPrinted(start.line("getUiMode"), "reply getUiMode: light");
        start.line("!dark");
        assertPrinted(start.line("getUiMode"), "reply getUiMode: dark");
        // Before flutterInit, going to the background sends no toBack event, but resuming still
        // sends toFace with the current mode.
        assertNotPrinted(start.line("!stop"), "event toBack");
        assertPrinted(start.line("!resume"), "event toFace: dark");
        start.line("flutterInit");
        // After flutterInit, toBack is sent with an empty argument and toFace follows the night
        // mode set in between.
        assertPrinted(start.line("!stop"), "event toBack: ");
        start.line("!light");
        assertPrinted(start.line("!resume"), "event toFace: light");
    }

    @Test
    public void savePathIsTheAppsDownloadsFolder() throws Exception {
        String downloads = start.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        assertPrinted(start.line("savePath"), "reply savePath: " + downloads);
    }

    @Test
    public void openFileViewsTheFileWithTheTypeItsNameImplies() throws Exception {
        // Each file name maps to the MIME type expected in the VIEW intent; the jpg row expects
        // the comma-joined list of image types as a single type string.
        String[][] types = {{"a.docx", "application/msword"}, {"b.xls", "application/vnd.ms-excel"},
                {"c.ppt", "application/vnd.ms-powerpoint"}, {"d.pdf", "application/pdf"},
                {"e.jpg", "image/png,image/jpeg,image/gif"}, {"f.apk", "application/vnd.android.package-archive"},
                {"g.txt", "text/plain"}};
        for (String[] type : types) {
            // $savePath expands to the Downloads folder, which the FileProvider exposes under
            // files/Download in the content URI.
            assertPrinted(start.line("openFile {\"filePath\": \"$savePath/" + type[0] + "\"}"), "reply openFile: 1",
                    "activity: action=android.intent.action.VIEW type=" + type[1] + " data=content://cn.solnovo.app.fileprovider/files/Download/" + type[0]);
        }
        // A file name with an unmapped extension still starts a VIEW intent; only the action is
        // checked.
        assertPrinted(start.line("openFile {\"filePath\": \"$savePath/h.zip\"}"), "activity: action=android.intent.action.VIEW");
        // With checkActivities on, startActivity throws when no activity resolves the intent, so
        // the same pdf now gets reply 0.
        shadowOf(start.app).checkActivities(true);
        assertPrinted(start.line("openFile {\"filePath\": \"$savePath/d.pdf\"}"), "reply openFile: 0");
    }

    @Test
    public void shareOpensAChooserWithTheTextOrTheImage() throws Exception {
        assertPrinted(start.line("share {\"type\": \"text\", \"content\": \"hi\"}"), "reply share: 1",
                "activity: action=android.intent.action.CHOOSER android.intent.extra.INTENT=[action=android.intent.action.SEND type=text/plain android.intent.extra.TEXT=hi] android.intent.extra.TITLE=分享链接");
        // A real drawable is copied into the served folder so that the downloaded file decodes as
        // an image.
        Files.copy(new File("src/main/res/drawable/scan.png").toPath(), new File(served.getRoot(), "pic.png").toPath());
        // An img share downloads the picture while a Dialog shows, adds it to MediaStore, and
        // shares the resulting content URI with the image type.
        assertPrinted(start.line("share {\"type\": \"img\", \"content\": \"$server/pic.png\"}"), "reply share: 1", "dialog dismissed: Dialog",
                "activity: action=android.intent.action.CHOOSER android.intent.extra.INTENT=[action=android.intent.action.SEND type=image/jpeg android.intent.extra.STREAM=content://media/external/images/media/1] android.intent.extra.TITLE=分享图片");
        // Port 1 is unreachable, so the image share falls back to sharing the URL as text and
        // still replies 1.
        assertPrinted(start.line("share {\"type\": \"img\", \"content\": \"http://127.0.0.1:1/pic.png\"}"), "reply share: 1",
                "activity: action=android.intent.action.CHOOSER android.intent.extra.INTENT=[action=android.intent.action.SEND type=text/plain android.intent.extra.TEXT=http://127.0.0.1:1/pic.png] android.intent.extra.TITLE=分享链接");
        serve("bad.png", "not an image");
        // Content that doesn't decode as an image gives reply 0, as does a share type other than
        // text or img.
        assertPrinted(start.line("share {\"type\": \"img\", \"content\": \"$server/bad.png\"}"), "reply share: 0");
        assertPrinted(start.line("share {\"type\": \"video\", \"content\": \"hi\"}"), "reply share: 0");
    }

    @Test
    public void saveImgPutsTheImageInTheGallery() throws Exception {
        assertPrinted(start.line("saveImg {\"path\": \"" + new File("src/main/res/drawable/scan.png").getAbsolutePath() + "\"}"), "reply saveImg: 1");
        // Counting MediaStore's image rows shows that exactly one image was added.
        try (Cursor images = start.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, images.getCount());
        }
        assertPrinted(start.line("saveImg {\"path\": \"/no/such.png\"}"), "reply saveImg: 0");
    }

    @Test
    public void getDeviceIdIsTheJPushRegistrationId() throws Exception {
        String id = JPushInterface.getRegistrationID(start.app);
        // Checks that the id compared below is non-empty, so the reply can't match by both being
        // blank.
        assertFalse(id.isEmpty());
        assertPrinted(start.line("getDeviceID"), "reply getDeviceID: " + id);
    }

    @Test
    public void isInstallWxIsNoWithoutTheWeChatApp() throws Exception {
        assertPrinted(start.line("isInstallWx"), "reply isInstallWx: 0");
    }

    @Test
    public void anotherMethodIsNotImplemented() throws Exception {
        // A method the channel doesn't handle is answered with notImplemented.
        assertPrinted(start.line("scanCode"), "reply scanCode: not implemented");
    }
}
