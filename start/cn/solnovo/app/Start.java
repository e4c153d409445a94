/*
 * Simulates an Android device and the outside parties around the app, so a script or a test can
 * drive it one line at a time. line expands the placeholders and then either calls a method on
 * MainActivity's engine or plays the user, Android, WeChat or JPush. settle then runs the main
 * looper until the server has gone quiet. route plays the activity manager over a stack of
 * ActivityControllers, and report prints what changed. launch, route, moveTo, recreate and
 * finishTop share the stack, the states map and main, and keep them consistent. Every controller
 * on the stack has a state, and main is null once its activity is destroyed. open must come before
 * line, and close ends it all.
 */
package cn.solnovo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import cn.jpush.android.api.JPushInterface;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import standin.StandInServer;

/**
 * The app's start: Robolectric is the device, the Flutter stand-in the engine, and this class plays
 * the hosts. It starts MyApp and MainActivity as Android does, runs the stand-in server on
 * 127.0.0.1, and reads a script, one line each: "METHOD {json arguments}" is the Flutter side
 * calling METHOD on the app's channel; "!..." lines play the user, Android, WeChat and JPush.
 * "$savePath" in a line stands for the app's Downloads folder, the one savePath replies, and
 * "$server" for the stand-in server's address.
 * After each line it waits until the app is idle, then prints what the app did.
 *
 * <p>Run: mvn test -Dtest=Start -Dcalls=script.txt [-Dserve=folder] [-Dport=8808]. The tests use
 * it as a harness too, with output kept in {@link #out}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Calls are made on this channel name, so only the app's handler registered under the same
     * name receives them.
     */
    static final String CHANNEL = "cn.solnovo.app/native";
    /**
     * report prints log items only when their tag is in this set and their level is INFO or
     * higher.
     */
    private static final Set<String> APP_TAGS = new HashSet<>(List.of("MainActivity", "MyApp", "MyMessageReceiver",
            "PushResultHandler", "UpdateAppActivity", "MyGeneratedPluginRegistrant"));

    /** Every line printed so far. */
    public final List<String> out = Collections.synchronizedList(new ArrayList<>());
    /**
     * Echo is on only when run drives a script; tests collect output in out without printing it to
     * stdout.
     */
    private boolean echo;
    StandInServer server;
    Application app;
    /** The app's activities, bottom first, each with its lifecycle state. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Each live activity's lifecycle state under the names moveTo uses: created, started, resumed,
     * paused, stopped or destroyed.
     */
    private final Map<Activity, String> states = new HashMap<>();
    /**
     * The MainActivity whose engine receives calls and sends events; it is null after that
     * activity is destroyed, and call then reports no Flutter screen.
     */
    private MainActivity main;
    /**
     * Set by !stop so that route leaves the top activity unresumed; cleared by !resume and by
     * every launch.
     */
    private boolean background;
    /**
     * Dialogs reported as shown and not yet reported as dismissed.
     */
    private final Set<Dialog> showing = new HashSet<>();
    /**
     * Robolectric's lists keep every toast, dialog and log item shown so far, so these counts mark
     * how many have already been printed.
     */
    private int dialogsSeen, toastsSeen, logsSeen;
    /**
     * Ids of downloads already settled, so each queued request is completed, failed or cancelled
     * only once.
     */
    private final Set<Long> downloadsDone = new HashSet<>();
    /** The request to allow installs that the user has yet to answer, as Android's settings screen gets it. */
    private Intent permissionRequest;
    /**
     * The JPush state from the last report, compared entry by entry so that only changes are
     * printed.
     */
    private Map<String, ?> jpushSeen = new HashMap<>();

    @Test
    public void run() throws Exception {
        echo = true;
        String calls = System.getProperty("calls");
        if (calls == null || calls.isEmpty()) throw new IllegalArgumentException("give the script: -Dcalls=<file>");
        String serve = System.getProperty("serve");
        // Without -Dserve a new temporary folder is served, and the port defaults to 8808.
        open(serve == null || serve.isEmpty() ? Files.createTempDirectory("serve").toFile() : new File(serve),
                Integer.getInteger("port", 8808));
        try {
            for (String line : Files.readAllLines(new File(calls).toPath())) {
                // Blank lines and lines starting with # are skipped, so scripts can hold comments.
                if (!line.isBlank() && !line.startsWith("#")) line(line.trim());
            }
        } finally {
            // close runs even when a line throws, so the activities are destroyed and the server
            // is stopped.
            close();
        }
    }

    /** Starts the stand-in server, points the app at it, and starts MyApp's MainActivity. */
    public Start open(File served, int port) throws Exception {
        server = new StandInServer(port, served);
        // Pointing wechat.api at the local server makes WeChat sign-ins go to it unless a test
        // overrides the property.
        System.setProperty("wechat.api", server.base());
        app = RuntimeEnvironment.getApplication();
        // The device has not yet let the app install apps.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        print("server " + server.base() + " serving " + served);
        // The app is started the way the launcher starts it, through its launch intent.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Settling here means the first script line already sees the launch dialog and the first
        // events.
        settle();
        return this;
    }

    /** Closes the app's activities, as when Android ends the process's screens, and stops the server. */
    public void close() {
        while (!stack.isEmpty()) finishTop();
        // The looper is idled so that work posted while activities were destroyed runs before the
        // server stops.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs one script line and returns what it printed. */
    public List<String> line(String line) throws Exception {
        // This marks where the line's output starts, so only what this line caused is returned.
        int from = out.size();
        // Placeholders are expanded before the echo, so the printed line shows the real path and
        // address.
        line = line.replace("$savePath", app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath())
                .replace("$server", server.base());
        print("> " + line);
        // The first word picks the action; the rest, possibly empty, is the argument text or JSON.
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "!dark":
            case "!light":
                uiMode(parts[0].equals("!dark"));
                break;
            case "!recreate":
                recreate();
                break;
            case "!stop":
                // !stop marks the app as backgrounded and stops only the top activity; activities
                // below stay as they were.
                background = true;
                moveTo(top(), "stopped");
                break;
            case "!resume":
                // !resume only clears the flag; the route in the following settle resumes the top
                // activity.
                background = false;
                break;
            case "!screen":
                screen();
                break;
            case "!tap":
                View view = top().get().findViewById(app.getResources().getIdentifier(rest, "id", app.getPackageName()));
                // A hidden or unknown view is reported instead of clicked, since a user can only
                // tap what is shown.
                if (view == null || !view.isShown()) print("no view " + rest + " on the screen");
                else view.performClick();
                break;
            case "!wechat":
            case "!wechat-cancel":
                // !wechat-cancel passes null, which becomes a user cancel, while !wechat with
                // nothing after it passes an empty code.
                wechat(parts[0].equals("!wechat") ? rest : null);
                break;
            case "!download":
            case "!download-fail":
            case "!download-cancel":
                download(parts[0]);
                break;
            case "!permissions":
                permissions(rest.equals("grant"));
                break;
            case "!push-arrive":
            case "!push-open":
                // The JPush receive action is broadcast to this package only, with the operation
                // naming arrival or opening and the rest of the line as extras.
                app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                        .putExtra("operation", parts[0].equals("!push-arrive") ? "notification_arrived" : "notification_opened")
                        .putExtra("extras", rest));
                break;
            case "!push-vendor":
                Intent intent = new Intent().setClassName(app, "cn.solnovo.app.push.HandlePushActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // "extra " followed by JSON puts the payload in JMessageExtra; anything else is
                // parsed as the intent's data URI, so an empty rest gives an empty URI.
                if (rest.startsWith("extra ")) intent.putExtra("JMessageExtra", rest.substring(6));
                else intent.setData(Uri.parse(rest));
                launch(intent);
                break;
            case "!shortcut":
                shortcut(rest);
                break;
            default:
                // Any other word is a channel method: empty argument text sends null arguments,
                // and otherwise the JSON object becomes a map.
                if (parts[0].startsWith("!")) print("unknown line " + parts[0]);
                else call(parts[0], rest.isEmpty() ? null : toMap(new JSONObject(rest)));
        }
        // Every line ends with settle, so the returned output includes replies and events from
        // work that finished later.
        settle();
        // A copy is returned because out keeps growing with later lines.
        return new ArrayList<>(out.subList(from, out.size()));
    }

    /** The Flutter side calls a method on the app's channel; the reply is printed when it comes. */
    private void call(String method, Map<String, Object> arguments) {
        // Once MainActivity is destroyed there is no engine to call, as after a forced update.
        if (main == null) {
            print("no Flutter screen: MainActivity is closed");
            return;
        }
        // The three Result callbacks print the reply in the exact forms the tests match: the
        // value, "error" with code and message, or "not implemented".
        main.getFlutterEngine().getDartExecutor().callFromDart(CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                print("reply " + method + ": " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                print("reply " + method + ": error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                print("reply " + method + ": not implemented");
            }
        });
    }

    public Activity topActivity() {
        return stack.isEmpty() ? null : top().get();
    }

    private void print(String line) {
        out.add(line);
        if (echo) System.out.println(line);
    }

    /** Runs the main looper until the app is idle: no request at the server for a while, with a time bound. */
    private void settle() {
        // Waiting gives up after ten seconds even if requests keep arriving, so an app that keeps
        // polling can't hang a run.
        long deadline = System.currentTimeMillis() + 10_000;
        server.touch();
        // Each pass idles the main looper, routes activities and sleeps 50 ms so the server can
        // answer; the loop ends after 300 ms without requests or at the deadline.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            route();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (!server.quiet(300) && System.currentTimeMillis() < deadline);
        // A last idle and route pick up work posted by the final responses before report prints.
        shadowOf(Looper.getMainLooper()).idle();
        route();
        report();
    }

    /** Plays Android's activity manager: starts what the app started, ends what finished, resumes the top. */
    private void route() {
        Intent intent;
        // Every activity the app asked to start is taken in turn and printed, with an idle after
        // each so activities started from onCreate are caught too.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            print("activity: " + describe(intent));
            // The unknown-sources settings request is kept so that a later !permissions line can
            // answer it.
            if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(intent.getAction())) permissionRequest = intent;
            // Only the app's own explicit activities are built and run; choosers, viewers and
            // settings screens are only printed.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            // Activities that called finish are destroyed and removed wherever they sit in the
            // stack.
            if (controller.get().isFinishing()) {
                print("finished: " + controller.get().getClass().getName());
                moveTo(controller, "destroyed");
                it.remove();
            }
        }
        // The new top is brought to resumed unless the app is in the background.
        if (!stack.isEmpty() && !background) moveTo(top(), "resumed");
    }

    private void launch(Intent intent) {
        background = false;
        if (main != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
            // MainActivity is singleTop, and the app starts it with CLEAR_TOP: what is above it
            // ends and it gets the intent.
            while (top().get() != main) finishTop();
            ActivityController<? extends Activity> controller = top();
            // A resumed MainActivity is paused around the new intent and resumed again, as Android
            // does; a stopped one only gets the intent and is resumed later by route.
            boolean resumed = "resumed".equals(states.get(main));
            if (resumed) moveTo(controller, "paused");
            controller.newIntent(intent);
            if (resumed) moveTo(controller, "resumed");
            return;
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : top();
        // The activity below is paused before the new one is created, and stopped only after the
        // new one is resumed and visible.
        if (below != null && states.get(below.get()).equals("resumed")) moveTo(below, "paused");
        ActivityController<? extends Activity> controller;
        try {
            // The class comes from the intent's component, so only explicit intents can be
            // launched here; a class that can't be found ends the run.
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        controller.create();
        states.put(controller.get(), "created");
        // A FlutterActivity is taken to be MainActivity: it becomes main and gets the listener
        // that prints events.
        if (controller.get() instanceof FlutterActivity) listen((MainActivity) controller.get());
        stack.add(controller);
        // An activity that finishes in onCreate, as WXEntryActivity does, stays created and the
        // one below stays paused; route then destroys the first and resumes the second.
        if (!controller.get().isFinishing()) {
            moveTo(controller, "resumed");
            controller.visible();
            if (below != null) moveTo(below, "stopped");
        }
    }

    /** The Dart side of the given MainActivity's engine: it prints each event the app sends. */
    private void listen(MainActivity activity) {
        main = activity;
        // Each event the app sends toward Dart is printed and answered with a null success, so the
        // app's call completes.
        main.getFlutterEngine().getDartExecutor().setDartListener((channel, call, result) -> {
            print("event " + call.method + ": " + call.arguments);
            result.success(null);
        });
    }

    /** Plays Android recreating the top activity, as for a configuration change that it doesn't handle itself. */
    private void recreate() {
        ActivityController<? extends Activity> controller = top();
        Activity old = controller.get();
        // After recreate the controller holds a new instance, so the old one's state moves to it
        // and main is pointed at it when MainActivity was recreated.
        controller.recreate();
        states.put(controller.get(), states.remove(old));
        if (old == main) listen((MainActivity) controller.get());
    }

    private ActivityController<? extends Activity> top() {
        // This throws on an empty stack, so callers either check first or only run while an
        // activity is open.
        return stack.get(stack.size() - 1);
    }

    private void finishTop() {
        // The top activity is removed and destroyed without finish being called, as when the
        // system ends the activity itself.
        ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
        moveTo(controller, "destroyed");
    }

    /** Takes an activity through the lifecycle to the given state. */
    private void moveTo(ActivityController<? extends Activity> controller, String target) {
        Activity activity = controller.get();
        String state = states.get(activity);
        // The loop steps one transition at a time in Android's order. For example, resumed to
        // destroyed goes through paused, stopped and then destroyed, and stopped to resumed goes
        // through restart, started and then resumed.
        while (!state.equals(target)) {
            // Destroy happens only from created or stopped, so a started or resumed activity is
            // stopped first.
            if (target.equals("destroyed") && (state.equals("created") || state.equals("stopped"))) {
                controller.destroy();
                state = "destroyed";
                // Clearing main here is what makes later channel calls report that there is no
                // Flutter screen.
                if (activity == main) main = null;
            } else if (state.equals("created") || state.equals("stopped")) {
                if (state.equals("stopped")) controller.restart();
                else controller.start().postCreate(null);
                state = "started";
            } else if (state.equals("resumed")) {
                controller.pause();
                state = "paused";
            } else if (target.equals("resumed")) {
                controller.resume().postResume();
                state = "resumed";
            } else {
                controller.stop();
                state = "stopped";
            }
            // The state is stored after every step, so the map stays accurate even if a callback
            // throws.
            states.put(activity, state);
        }
    }

    /** Prints each toast, dialog, change of the JPush stand-in's state and log line of the app's own since the last report. */
    private void report() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The toast text is read from the shadow's private field by reflection.
            print("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            // Each dialog is printed once, when first seen, with its visible texts, and then
            // tracked until isShowing turns false.
            print("dialog shown: " + dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView()));
            showing.add(dialog);
        }
        for (Iterator<Dialog> it = showing.iterator(); it.hasNext(); ) {
            Dialog dialog = it.next();
            if (!dialog.isShowing()) {
                print("dialog dismissed: " + dialog.getClass().getSimpleName());
                it.remove();
            }
        }
        // Sorting by key keeps the printed changes in a stable order from run to run.
        Map<String, ?> jpush = new TreeMap<>(JPushInterface.state(app).getAll());
        for (Map.Entry<String, ?> entry : jpush.entrySet()) {
            // Only new or changed values are printed; keys removed since the last report are not.
            if (!Objects.equals(entry.getValue(), jpushSeen.get(entry.getKey()))) print("jpush " + entry.getKey() + ": " + entry.getValue());
        }
        jpushSeen = jpush;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            // Debug and verbose lines, and lines under tags outside APP_TAGS, are skipped.
            if (item.type >= Log.INFO && APP_TAGS.contains(item.tag)) print("log " + item.tag + ": " + item.msg);
        }
    }

    private void uiMode(boolean night) {
        // Changing the qualifier updates the resources' configuration; a copy of it is then
        // delivered only to MainActivity's controller.
        RuntimeEnvironment.setQualifiers(night ? "+night" : "+notnight");
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == main) controller.configurationChange(configuration);
        }
    }

    private void screen() {
        Activity activity = top().get();
        print("screen: " + activity.getClass().getName());
        // Prints the top activity's class and then each visible text in its window on an indented
        // line.
        for (String text : texts(activity.getWindow().getDecorView())) print("  " + text);
    }

    /** The text of each visible TextView and Button in a view tree, with its id's name. */
    private List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) return texts;
        if (view instanceof TextView) {
            // Views with an id are printed with its entry name, as in "Button download: ...", and
            // views without one just as "TextView: ...".
            String name = view.getId() == View.NO_ID ? "" : " " + app.getResources().getResourceEntryName(view.getId());
            texts.add(view.getClass().getSimpleName() + name + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Plays the WeChat app answering the login: with a code, or that the user cancelled. */
    private void wechat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // A null code means the user cancelled; any other code, even an empty one, counts as a
        // granted login.
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_login";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        // The response goes into the bundle together with the token key and the content that names
        // the app's WeChat app id, which are the extras the SDK reads back.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.content = "weixin://sendresp?appid=" + ((MyApp) app).getWxAppId();
        // WeChat sends from its own package, which the SDK's handleIntent checks.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
    }

    /**
     * Plays Android's download service: each queued download succeeds (fetched into its
     * destination), fails, or is cancelled by the user (removed), and the app hears it is complete.
     */
    private void download(String line) throws Exception {
        DownloadManager manager = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // Ids are tried upward from 0 until every recorded request has been settled; ids with no
        // request, or already settled ones, are skipped.
        for (long id = 0; downloadsDone.size() < shadow.getRequestCount(); id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            if (request == null || !downloadsDone.add(id)) continue;
            // Anything other than a successful fetch ends as STATUS_FAILED; a cancel differs only
            // in that the request is removed.
            int status = DownloadManager.STATUS_FAILED;
            if (line.equals("!download")) {
                File destination = new File(shadowOf(request).getDestination().getPath());
                // The file is fetched from the request's URL, usually the local server, into the
                // destination the app set, replacing an earlier copy.
                try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                    long size = Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // Total size and bytes so far are both set to the copied length, so the app
                    // sees a complete download.
                    shadowOf(request).setTotalSize(size);
                    shadowOf(request).setBytesSoFar(size);
                    status = DownloadManager.STATUS_SUCCESSFUL;
                }
            }
            shadowOf(request).setStatus(status);
            if (line.equals("!download-cancel")) manager.remove(id);
            print("download " + id + ": " + (status == DownloadManager.STATUS_SUCCESSFUL ? "successful"
                    : line.equals("!download-cancel") ? "cancelled" : "failed"));
            // The complete broadcast is sent in every case and carries the id, so the app hears
            // about failures and cancels too.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /** Plays the user allowing or not that the app installs apps, on Android's settings screen, and going back. */
    private void permissions(boolean grant) {
        if (permissionRequest == null) {
            print("no permission request");
            return;
        }
        // The setting changes before the result is delivered, so the app sees the new answer if it
        // checks it in the callback.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(grant);
        // The result goes to the top activity, which is taken to be the one that asked.
        shadowOf(top().get()).receiveResult(permissionRequest, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        // The request is cleared so that it is answered only once.
        permissionRequest = null;
    }

    /** Plays the launcher: the user picks one of the shortcuts the app added. */
    private void shortcut(String id) {
        // Only dynamic shortcuts are searched, so the app must have added them before this line.
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if (info.getId().equals(id)) {
                launch(info.getIntent());
                return;
            }
        }
        print("no shortcut " + id);
    }

    /**
     * Builds one line: the action, then type and data when set, then each extra with nested
     * Intents in brackets and String arrays expanded, and the component class last.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("action=" + intent.getAction());
        if (intent.getType() != null) text.append(" type=").append(intent.getType());
        if (intent.getData() != null) text.append(" data=").append(intent.getData());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                if (value instanceof Intent) value = "[" + describe((Intent) value) + "]";
                else if (value instanceof String[]) value = Arrays.toString((String[]) value);
                text.append(" ").append(key).append("=").append(value);
            }
        }
        if (intent.getComponent() != null) text.append(" component=").append(intent.getComponent().getClassName());
        return text.toString();
    }

    /**
     * Only top-level keys are converted: JSON null becomes Java null, and nested objects or arrays
     * are passed on as JSONObject or JSONArray.
     */
    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.isNull(key) ? null : json.get(key));
        }
        return map;
    }
}
