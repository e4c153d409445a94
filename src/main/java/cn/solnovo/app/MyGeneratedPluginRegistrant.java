/*
 * Bridges a Flutter engine and MainActivity over one method channel. registerWith creates or
 * reuses a process-wide singleton, attaches the channel to the engine's Dart executor and
 * registers the generated plugins. Dart calls then arrive in onMethodCall, which hands most of
 * them to MainActivity together with the Result, so the activity answers later. Static send
 * methods push native events back to Dart through the same channel and do nothing until a handle
 * exists. The wxLogin and checkUpdate flags block overlapping requests until the matching done
 * call clears them.
 */
package cn.solnovo.app;

import android.os.Environment;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.Objects;

@Keep
public final class MyGeneratedPluginRegistrant implements MethodChannel.MethodCallHandler, MethodChannel.Result {
    /**
     * The shared instance is null before registerWith and after clearPlugin, and every static
     * sender checks it before touching the channel.
     */
    private static MyGeneratedPluginRegistrant handle;
    private static String TAG = "MyGeneratedPluginRegistrant";
    /**
     * Fixed when the singleton is created; all forwarded calls go to this activity.
     */
    private MainActivity context;
    private MethodChannel channel;
    /**
     * True from an accepted openWx until wxLoginDone runs; while it is set, further openWx calls
     * are answered "0".
     */
    private boolean wxLogin = false;
    private boolean checkUpdate = false;

    private MyGeneratedPluginRegistrant(MainActivity context) {
        this.context = context;
    }

    /**
     * Once a handle exists, ctx is ignored, so clearPlugin must run before registering for a
     * different activity.
     */
    private static MyGeneratedPluginRegistrant getInstance(MainActivity ctx) {
        if (handle == null)
            handle = new MyGeneratedPluginRegistrant(ctx);
        return handle;
    }

    /// 未注册时视为正在登陆
    static boolean getWxLogin() {
        return handle == null || handle.wxLogin;
    }

    public static void wxLoginDone() {
        if (handle != null)
            handle.wxLogin = false;
    }

    static void clearPlugin() {
        handle = null;
    }

    static void sendShortcutItem(String str) {
        if (handle != null)
            handle.channel.invokeMethod(NativeEvent.shortcutItem.toString(), str, handle);
    }

    static void sendPushInfo(String str) {
        if (handle != null)
            handle.channel.invokeMethod(NativeEvent.pushBack.toString(), str, handle);
    }

    /// 注册原生方法通道和Flutter插件
    static void registerWith(@NonNull FlutterEngine flutterEngine, MainActivity ctx) {
        MyGeneratedPluginRegistrant instance = getInstance(ctx);
        // On a reused instance this replaces the earlier channel. The Dart side must use the
        // identical channel name to reach this handler.
        instance.channel = new MethodChannel(flutterEngine.getDartExecutor(), "cn.solnovo.app/native");
        instance.channel.setMethodCallHandler(instance);
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        String content;
        switch (method) {
            case "openWx":
                // A second openWx while one is pending is answered "0" at once instead of starting
                // another login; the pending Result is answered by MainActivity.
                if (!wxLogin) {
                    wxLogin = true;
                    context.wxLogin(result);
                } else {
                    result.success("0");
                }
                break;

            case "initPush":
                String userid = call.argument("userid");
                String possessor = call.argument("possessor");
                context.registerPush(result, userid, possessor);
                break;

            case "checkUpdate":
                if (!checkUpdate) {
                    checkUpdate = true;
                    // call.argument returns null when the key is missing, and that null is passed
                    // on unchanged.
                    context.checkUpdate(result, call.argument("versionUrl"));
                } else {
                    result.success("0");
                }
                break;
            case "getVersion":
                context.getVersionInfo(result);
                break;
            case "savePath":
                // requireNonNull throws NullPointerException out of this handler when the external
                // files directory is unavailable, so Dart gets no answer.
                String dir = Objects.requireNonNull(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getAbsolutePath();
                result.success(dir);
                break;
            case "openFile":
                context.openFile(result, call.argument("filePath"));
                break;
            case "closeLaunch":
                context.closeLaunch(result);
                break;
            case "getUiMode":
                // Uses the same "dark"/"light" strings that sendToFace pushes.
                content = MainActivity.isDarkMode() ? "dark" : "light";
                result.success(content);
                break;
            case "share":
                String type = call.argument("type");
                content = call.argument("content");
                Log.e(TAG, "type:" + type + ",content:" + content);
                // A missing or unknown type is answered "0" so the Dart call still completes.
                if ("text".equals(type)) {
                    context.shareText(result, content);
                } else if ("img".equals(type)) {
                    context.fetchImageForShare(result, content);
                } else {
                    result.success("0");
                }
                break;
            case "flutterInit":
                context.onFlutterReady(result);
                break;
            case "isInstallWx":
                context.isWxInstalled(result);
                break;
            case "getDeviceID":
                context.getRegistrationId(result);
                break;
            case "saveImg":
                String path = call.argument("path");
                context.saveImage(result, path);
                break;
            default:
                // Any unlisted method name is reported as not implemented, which Flutter surfaces
                // on the Dart side as a MissingPluginException.
                result.notImplemented();
        }
    }

    /// 发送微信登陆信息给flutter
    static void sendWechatInfo(String str) {
        // Passing handle as the Result routes Dart's reply into the empty callbacks below, where
        // it is dropped.
        if (handle != null)
            handle.channel.invokeMethod(NativeEvent.wxInfoBack.toString(), str, handle);
    }

    /// 发送到前台界面
    static void sendToFace() {
        if (handle != null) {
            String content = MainActivity.isDarkMode() ? "dark" : "light";
            handle.channel.invokeMethod(NativeEvent.toFace.toString(), content, handle);
        }
    }

    /// 发送到,后台
    static void sendToBack() {
        // The event carries an empty string as its argument.
        if (handle != null)
            handle.channel.invokeMethod(NativeEvent.toBack.toString(), "", handle);
    }

    static void checkUpdateDone() {
        if (handle != null)
            handle.checkUpdate = false;
    }

    /**
     * Replies to native-to-Dart invocations end here and are ignored on purpose by the empty
     * bodies.
     */
    @Override
    public void success(Object result) {

    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {

    }

    @Override
    public void notImplemented() {

    }

    /**
     * Each constant's string is the Dart method name that the static senders invoke, and it equals
     * the constant's own name.
     */
    enum NativeEvent {
        wxInfoBack("wxInfoBack"),
        toFace("toFace"),
        toBack("toBack"),
        pushBack("pushBack"),
        shortcutItem("shortcutItem");

        private String event;

        NativeEvent(String event) {
            this.event = event;
        }

        @Override
        @NonNull
        public String toString() {
            return event;
        }
    }
}
