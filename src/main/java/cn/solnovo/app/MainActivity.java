/*
 * Runs the Flutter screen and does native work for it through methods that each reply on a
 * MethodChannel.Result: update checks, push registration, opening, saving and sharing files,
 * WeChat login and version info. Network calls finish on OkHttp callback threads and come back to
 * the main thread through ResultHandler, either as posted runnables or as messages (what 1 carries
 * WeChat user info, what 2 carries downloaded image bytes). Opened push notifications and shortcut
 * launches that arrive before onFlutterReady are queued in static fields and handed over once it
 * runs; after that, onResume forwards them at once. onCreate creates the handler, so it must run
 * before any callback replies. Intent extras are removed once handled, so a later resume does not
 * act on them again.
 */
package cn.solnovo.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import f.c.a.a;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

public class MainActivity extends FlutterActivity {
    String tag = "MainActivity";
    /**
     * Extras of opened push notifications, held while flutterReady is false and returned as the
     * reply of onFlutterReady. Being static, the queue lives as long as the process, not one
     * activity instance.
     */
    private static final ArrayList<String> pendingPushInfos = new ArrayList<>();
    /**
     * Keyed by event type, so a second shortcut launch before Flutter is ready overwrites the
     * first and only the latest info is delivered.
     */
    private static final Map<MyGeneratedPluginRegistrant.NativeEvent, String> pendingShortcuts = new HashMap<>();
    /**
     * Set by onFlutterReady and cleared in onDestroy; it decides whether events are sent at once
     * or queued.
     */
    private static boolean flutterReady;
    /**
     * Written in onCreate and onConfigurationChanged and read through isDarkMode; static so it can
     * be read without an activity instance.
     */
    private static boolean darkMode;
    private MyApp app;
    private IWXAPI wxApi;
    /**
     * Bound to the main looper in onCreate; every reply from a network callback goes through it.
     */
    private ResultHandler handler;
    Dialog loadingDialog;

    static boolean isDarkMode() {
        return darkMode;
    }

    /**
     * Hides the launch screen shown in onCreate and replies "1".
     */
    public void closeLaunch(MethodChannel.Result result) {
        LaunchDialog.dismissLaunch();
        result.success("1");
    }

    /**
     * Downloads the version config, decodes it with ResponseCodec and picks the entry with the
     * highest "build" above the installed version code. For example, with installed build 100 and
     * entries 101 (force true) and 105, it picks 105 and marks the update forced, because any
     * newer forced entry counts. Flutter gets "1" whether the check fails or succeeds.
     * checkUpdateDone is called on network failure and after every parsed body.
     */
    public void checkUpdate(MethodChannel.Result result, String cfgUrl) {
        Logger.debug(tag, cfgUrl);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder request = new Request.Builder();
        request.get();
        request.url(cfgUrl);
        MainActivity activity = this;
        okHttpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.error(tag, "onFailure: " + e.getMessage());
                replySuccess(result);
                MyGeneratedPluginRegistrant.checkUpdateDone();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    String body = Objects.requireNonNull(response.body()).string();
                    try {
                        JSONObject versionObj = new JSONObject(ResponseCodec.decode(body));
                        // The config holds one object per channel key, each with an "android"
                        // array of version entries.
                        JSONArray androidVersions = versionObj.getJSONObject(Objects.requireNonNull(VersionHelper.getChannelKey(activity))).getJSONArray("android");
                        long currentVersion = VersionHelper.getVersionCode(activity);
                        JSONObject toUpdate = null;
                        boolean isForceUpdate = false;
                        for (int i = 0, len = androidVersions.length(); i < len; i++) {
                            JSONObject item = androidVersions.getJSONObject(i);
                            if (currentVersion < item.getLong("build")) {
                                if (item.has("force") && item.getBoolean("force"))
                                    isForceUpdate = true;
                                if (toUpdate == null) {
                                    toUpdate = item;
                                } else if (toUpdate.getLong("build") < item.getLong("build")) {
                                    toUpdate = item;
                                }
                            }
                        }
                        // The reply is posted to the main thread before the update screen opens,
                        // so Flutter is not left waiting on the navigation.
                        replySuccess(result);
                        if (toUpdate != null) {
                            Logger.debug(tag, toUpdate.toString());
                            // "enable" gates the update: absent means update, a boolean must be
                            // true, and a number is read as epoch seconds. It is multiplied by
                            // 1000 to compare with the current time in milliseconds, so enable
                            // 1700000000 allows the update only after 1700000000000 ms. A string
                            // or any other type blocks it.
                            if ((!toUpdate.has("enable") ||
                                    ((toUpdate.get("enable") instanceof Boolean) && toUpdate.getBoolean("enable")) ||
                                    (((toUpdate.get("enable") instanceof Integer) || (toUpdate.get("enable") instanceof Long)) && (toUpdate.getLong("enable") * 1000) < (new Date().getTime()))
                            )) {
                                Intent intent = new Intent(activity, UpdateAppActivity.class);
                                Bundle data = new Bundle();
                                data.putString("version", toUpdate.toString());
                                intent.putExtras(data);
                                startActivity(intent);
                                // On a forced update, this activity closes so only the update
                                // screen stays open.
                                if (isForceUpdate) activity.finish();
                            } else {
                                Logger.debug(tag, "当前版本已经是最新版本，无需更新");
                            }
                        } else {
                            Logger.debug(tag, "当前版本已经是最新版本，无需更新");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        replySuccess(result);
                    } finally {
                        // Runs after a parse error too, so a bad config never leaves the check
                        // marked as running.
                        MyGeneratedPluginRegistrant.checkUpdateDone();
                    }
                }
            }
        });
    }

    /**
     * Push is resumed first if it was stopped, then the device is bound to alias userId and to a
     * single tag roleId. Both calls use sequence 1. Flutter gets "1" without waiting for their
     * results.
     */
    public void registerPush(MethodChannel.Result result, String userId, String roleId) {
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        JPushInterface.setAlias(app, 1, userId);
        Set<String> tags = new HashSet<>();
        tags.add(roleId);
        JPushInterface.setTags(app, 1, tags);
        result.success("1");
        Logger.info(tag, "极光推送注册成功");
    }

    public void onFlutterReady(MethodChannel.Result result) {
        flutterReady = true;
        // The queued push infos go back as the reply, and then the queue is emptied so they are
        // not delivered twice.
        result.success(pendingPushInfos);
        pendingPushInfos.clear();
        if (app != null) app.clearBadge();
        // Only shortcutItem entries are forwarded. The map is cleared afterwards, so entries of
        // other event types are dropped.
        if (pendingShortcuts.size() > 0) {
            for (Map.Entry<MyGeneratedPluginRegistrant.NativeEvent, String> entry : pendingShortcuts.entrySet()) {
                if (entry.getKey() == MyGeneratedPluginRegistrant.NativeEvent.shortcutItem) {
                    MyGeneratedPluginRegistrant.sendShortcutItem(entry.getValue());
                }
            }
            pendingShortcuts.clear();
        }
    }

    /**
     * Opens a local file in another app and replies "1", or "0" if starting the viewer throws.
     */
    public void openFile(MethodChannel.Result result, String filename) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "cn.solnovo.app.fileprovider", new File(filename));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(filename));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            String type = null;
            // The name is matched with contains, and the first match wins: "report.docx" matches
            // ".doc" and "data.xlsx" matches ".xls". A name merely containing "apk" or "txt"
            // anywhere is also matched.
            if (filename.contains(".doc") || filename.contains(".docx")) type = "application/msword";
            else if (filename.contains(".xls") || filename.contains(".xlsx")) type = "application/vnd.ms-excel";
            else if (filename.contains(".ppt")) type = "application/vnd.ms-powerpoint";
            else if (filename.contains(".pdf")) type = "application/pdf";
            else if (filename.contains(".png") || filename.contains(".jpg") || filename.contains(".jpeg") || filename.contains(".gif"))
                type = "image/png,image/jpeg,image/gif";
            else if (filename.contains("apk")) type = "application/vnd.android.package-archive";
            else if (filename.contains("text") || filename.contains("txt")) type = "text/plain";
            // Unknown file types are opened without data and type
            if (type != null) intent.setDataAndType(uri, type);
            startActivity(intent);
            result.success("1");
        } catch (Exception e) {
            result.success("0");
        }
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // Registers the plugins with this activity so the channel handlers can call back into its
        // methods.
        MyGeneratedPluginRegistrant.registerWith(flutterEngine, this);
        if (app != null) {
            Logger.debug(tag, "configureFlutterEngine");
        }
    }

    /**
     * Replies with the push registration ID, or with the Android ID when the push SDK has none yet
     * (null or empty).
     */
    public void getRegistrationId(MethodChannel.Result result) {
        String registrationId = JPushInterface.getRegistrationID(app);
        if (registrationId == null || registrationId.length() == 0) {
            registrationId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        Logger.debug(tag, "设备id:" + registrationId);
        result.success(registrationId);
    }

    /**
     * Copies an existing image file into the media store, then asks the media scanner to index it.
     * Flutter gets "1", or "0" if the file is not found.
     */
    public void saveImage(MethodChannel.Result result, String filename) {
        File file = new File(filename);
        try {
            MediaStore.Images.Media.insertImage(app.getContentResolver(), file.getPath(), file.getName(), null);
            // 最后通知图库更新
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            result.success("1");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result.success("0");
        }
    }

    /**
     * Replies with a JSON string such as {"version":"1.2.0","build":"120","os":"android"}. The
     * build is turned into a string by concatenation with "".
     */
    public void getVersionInfo(MethodChannel.Result result) {
        JSONObject versionInfo = new JSONObject();
        try {
            versionInfo.put("version", VersionHelper.getVersionName(this));
            versionInfo.put("build", VersionHelper.getVersionCode(this) + "");
            versionInfo.put("os", "android");
            result.success(versionInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            result.error("0", "读取版本号失败", null);
        }
    }

    /**
     * Downloads the image on an OkHttp thread and sends its bytes to ResultHandler as message what
     * 2, with the Result in obj, so the decoding and the share chooser run on the main thread.
     */
    public void fetchImageForShare(MethodChannel.Result result, String imageUrl) {
        loadingDialog = a.a(this, null, true, false, false, false).a();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder request = new Request.Builder();
        request.url(imageUrl);
        request.get();
        okHttpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                a.a(loadingDialog);
                // If the download fails, the image URL is shared as plain text instead, on the
                // main thread like every reply to Flutter.
                handler.post(() -> shareText(result, imageUrl));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                a.a(loadingDialog);
                // With no body, the URL is shared as text instead of the image.
                if (response.body() != null) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = result;
                    Bundle data = new Bundle();
                    data.putByteArray("result", Objects.requireNonNull(response.body()).bytes());
                    message.setData(data);
                    handler.sendMessage(message);
                } else {
                    shareText(result, imageUrl);
                }
            }
        });
    }

    /**
     * Replies "1" if WeChat is installed, else "0"; wxApi must already be set up by onCreate.
     */
    public void isWxInstalled(MethodChannel.Result result) {
        result.success(wxApi.isWXAppInstalled() ? "1" : "0");
    }

    /**
     * Opens the system share chooser with plain text. The reply "1" only means the chooser was
     * requested, not that anything was shared.
     */
    public void shareText(MethodChannel.Result result, String content) {
        Intent intentSend = new Intent();
        intentSend.setAction(Intent.ACTION_SEND);
        intentSend.putExtra(Intent.EXTRA_TEXT, content);
        intentSend.setType("text/plain");
        result.success("1");
        startActivity(Intent.createChooser(intentSend, "分享链接"));
    }

    /**
     * Starts WeChat authorization. The resulting code comes back later as the "code" extra of an
     * intent, and onResume handles it.
     */
    public void wxLogin(MethodChannel.Result result) {
        SendAuth.Req req = new SendAuth.Req();
        req.openId = app.getWxAppId();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        wxApi.sendReq(req);
        result.success("1");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Masking uiMode isolates the night bits. An undefined night mode falls to default and
        // leaves darkMode as it was.
        int currentNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                darkMode = false;
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                darkMode = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application is cast to MyApp; if it is null, app and wxApi stay null and the methods
        // that use them cannot be used.
        if ((app = (MyApp) getApplication()) != null) {
            Logger.debug(tag, "创建:" + app.getAppName());
            wxApi = app.initWxApi(this);
        }
        // Sets the starting theme here, because onConfigurationChanged only runs on later changes.
        darkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // Must exist before any network call replies, since every callback posts through it.
        handler = new ResultHandler(getMainLooper(), this);
        LaunchDialog.showLaunch(this);
        addShortcuts();
    }

    @Override
    protected void onDestroy() {
        // Cleared so that events arriving before the next onFlutterReady are queued instead of
        // sent to an engine that is gone.
        flutterReady = false;
        LaunchDialog.dismissLaunch();
        MyGeneratedPluginRegistrant.clearPlugin();
        Logger.debug(tag, "onDestroy:app关闭");
        super.onDestroy();
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        Logger.debug(tag, "onNewIntent:收到新数据");
        super.onNewIntent(intent);
        // Replacing the intent lets onResume, which runs next, read the new extras.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        Logger.debug(tag, "onPause:app暂停");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug(tag, "onResume:app显示");
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            // The code is only used while a WeChat login is in progress; afterwards the login is
            // marked done and the extra removed.
            if (MyGeneratedPluginRegistrant.getWxLogin() && intent.hasExtra("code")) {
                String code = intent.getStringExtra("code");
                Logger.debug(tag, "code:" + code);
                requestAccessToken(code);
                MyGeneratedPluginRegistrant.wxLoginDone();
                intent.removeExtra("code");
            }
            // A "Receiver" value of "open" means a push notification was tapped; its JPush extra
            // is sent now if Flutter is ready, and queued otherwise.
            if (intent.hasExtra("Receiver")) {
                String action = intent.getStringExtra("Receiver");
                if ("open".equals(action)) {
                    String info = intent.getStringExtra("cn.jpush.android.EXTRA");
                    if (flutterReady) {
                        if (app != null) app.clearBadge();
                        MyGeneratedPluginRegistrant.sendPushInfo(info);
                    } else {
                        pendingPushInfos.add(info);
                    }
                    intent.removeExtra("Receiver");
                }
            }
            Logger.debug(tag, "type:" + intent.hasExtra("type"));
            // A "type" extra marks a shortcut launch, as set up in addShortcuts; its "info" value
            // is forwarded or queued like push infos.
            if (intent.hasExtra("type")) {
                Logger.debug(tag, intent.getStringExtra("type") + ",info:" + intent.getStringExtra("info"));
                if (flutterReady) {
                    MyGeneratedPluginRegistrant.sendShortcutItem(intent.getStringExtra("info"));
                } else {
                    pendingShortcuts.put(MyGeneratedPluginRegistrant.NativeEvent.shortcutItem, intent.getStringExtra("info"));
                }
                intent.removeExtra("type");
            }
        }
        // Runs on every resume, whether or not any extra was handled.
        MyGeneratedPluginRegistrant.sendToFace();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        Logger.debug(tag, "onSaveInstanceState:" + outState.toString());
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onStop() {
        Logger.debug(tag, "onStop:app停止");
        // Only signalled when Flutter is ready, so no event is sent before onFlutterReady.
        if (flutterReady) {
            MyGeneratedPluginRegistrant.sendToBack();
        }
        super.onStop();
    }

    /**
     * Publishes dynamic launcher shortcuts from Android N_MR1 on. Each one reopens this activity
     * with type "shortcutItem" and info "scan", which onResume turns into a shortcut event.
     */
    private void addShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                final List<ShortcutInfo> shortcuts = new ArrayList<>();
                // Builds as many entries as the launcher's per-activity limit reports, each with
                // id "scan".
                for (int i = 0, count = shortcutManager.getMaxShortcutCountPerActivity(); i < count; i++) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.putExtra("type", "shortcutItem");
                    intent.putExtra("info", "scan");
                    shortcuts.add(new ShortcutInfo.Builder(this, "scan")
                            .setShortLabel("扫一扫")
                            .setLongLabel("扫一扫")
                            .setIcon(Icon.createWithResource(this, R.drawable.scan))
                            .setIntent(intent).build()
                    );
                }
                shortcutManager.setDynamicShortcuts(shortcuts);
            }
        }
    }

    /**
     * Posts the "1" reply to the main thread, since the OkHttp callbacks that call this run on
     * background threads.
     */
    private void replySuccess(MethodChannel.Result result) {
        handler.post(() -> result.success("1"));
    }

    /**
     * First step of WeChat login: exchanges the authorization code for an access token, then
     * fetchUserInfo gets the profile. The loading state shown here is closed by whichever step
     * ends the chain.
     */
    private void requestAccessToken(String code) {
        showLoading();
        OkHttpClient okHttpClient = new OkHttpClient();
        // The app ID and secret from MyApp go into the query string with the code and grant_type
        // authorization_code.
        String url = wechatApi() + "/sns/oauth2/access_token?appid=" + app.getWxAppId() + "&secret=" + app.getWxAppSecret() + "&code=" + code + "&grant_type=authorization_code";
        Request.Builder request = new Request.Builder();
        request.url(url);
        request.get();
        okHttpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.error(tag, "onFailure: " + e.getMessage());
                a.a(loadingDialog);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    String body = Objects.requireNonNull(response.body()).string();
                    String token = null;
                    String openId = null;
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        token = jsonObject.getString("access_token");
                        openId = jsonObject.getString("openid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Without a token there is no profile to fetch: Flutter gets the API's error.
                        a.a(loadingDialog);
                        handler.post(() -> forwardWechatInfo(body));
                        return;
                    }
                    // Runs on the OkHttp callback thread; the second request is chained directly
                    // from here.
                    fetchUserInfo(token, openId);
                }
            }
        });
    }

    /**
     * Second step of WeChat login: fetches the profile with the token and sends the raw body, or
     * "fail" with no body, to ResultHandler as message what 1.
     */
    private void fetchUserInfo(String token, String openId) {
        String url = wechatApi() + "/sns/userinfo?access_token=" + token + "&openid=" + openId;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder request = new Request.Builder();
        request.url(url);
        request.get();
        okHttpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.error(tag, "onFailure: " + e.getMessage());
                a.a(loadingDialog);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                a.a(loadingDialog);
                String info;
                if (response.body() != null) {
                    info = Objects.requireNonNull(response.body()).string();
                } else {
                    info = "fail";
                }
                Message message = Message.obtain();
                message.what = 1;
                Bundle data = new Bundle();
                data.putString("info", info);
                message.setData(data);
                handler.sendMessage(message);
            }
        });
    }

    /** WeChat's web API; the setting "wechat.api" points the app at another host. */
    private static String wechatApi() {
        return System.getProperty("wechat.api", "https://api.weixin.qq.com");
    }

    /**
     * Hands WeChat data to the Flutter side; callers reach it on the main thread through the
     * handler.
     */
    private void forwardWechatInfo(String info) {
        MyGeneratedPluginRegistrant.sendWechatInfo(info);
    }

    private void showLoading() {
        loadingDialog = a.a(this, null, true, false, false, false).a();
    }

    /**
     * Handles the results that network callbacks send to the main thread. The activity is held by
     * a WeakReference so queued messages do not keep a destroyed activity alive.
     */
    public static class ResultHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;

        ResultHandler(@NonNull Looper looper, MainActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the WeChat user info string in the "info" key of the bundle.
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                MainActivity activity = activityRef.get();
                activity.forwardWechatInfo(bundle.getString("info"));
                Logger.debug(activityRef.get().tag, "微信登录数据已返回给flutter");
            } else if (msg.what == 2) {
                Logger.debug(activityRef.get().tag, "分享图片");
                byte[] result = msg.getData().getByteArray("result");
                Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                MainActivity activity = activityRef.get();
                // Bytes that are no image, or a gallery that refuses them, give no path: Flutter gets "0".
                String imagePath = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
                if (imagePath == null) {
                    ((MethodChannel.Result) msg.obj).success("0");
                    return;
                }
                Uri bitmapPath = Uri.parse(imagePath);
                Intent intentSend = new Intent();
                intentSend.setAction(Intent.ACTION_SEND);
                intentSend.putExtra(Intent.EXTRA_STREAM, bitmapPath);
                intentSend.setType("image/jpeg");
                activity.startActivity(Intent.createChooser(intentSend, "分享图片"));
                ((MethodChannel.Result) msg.obj).success("1");
            }
        }
    }
}
