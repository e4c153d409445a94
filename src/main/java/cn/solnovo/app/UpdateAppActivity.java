/*
 * Shows an app-update screen built from a version JSON in the launching intent, then downloads and
 * installs the package. onCreate decodes the "version" extra through ResponseCodec.decode, fills
 * the version and change lists, registers a completion receiver and starts a thread that fetches
 * the package size. A button click checks install permission, going through system settings and
 * onActivityResult if needed, before startDownload enqueues the file with DownloadManager. A 100
 * ms timer task then polls progress. Progress and size both reach the views through UpdateHandler
 * on the main thread. The receiver stops polling and installs on success, and onDestroy
 * unregisters it and cancels the timer.
 */
package cn.solnovo.app;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppActivity extends Activity implements View.OnClickListener {
    LinearLayout updateContainer, repairContainer, bottomLayout;
    LinearLayout progressLayout;
    ProgressBar progressBar;
    /**
     * The current polling task, or null when none runs; cancelProgressTask relies on that null.
     */
    TimerTask downloadTask;
    Button downloadButton;
    TextView versionView, sizeView, titleView;
    RelativeLayout cardLayout;
    /**
     * Created in onCreate before the size thread or the timer can post to it.
     */
    private UpdateHandler handler;
    String logTag = "UpdateAppActivity";
    /**
     * Stays empty when the JSON has no "download" key; both the size thread and startDownload read
     * it.
     */
    String downloadUrl = "";
    /**
     * Set only by startDownload from the URL's last path segment, and installApk rebuilds the file
     * path from it, so installing must follow a download.
     */
    String fileName;
    private long downloadId;
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver;
    /**
     * Zero until the completion receiver stores the DownloadManager status; once it equals
     * STATUS_SUCCESSFUL, onClick installs instead of downloading again.
     */
    int downloadStatus = 0;
    /**
     * One Timer serves the whole screen and is cancelled in onDestroy; a cancelled Timer cannot
     * schedule further tasks.
     */
    Timer timer = new Timer();

    // 11: 下载进度, 12: 安装包大小
    public static class UpdateHandler extends Handler {
        private final WeakReference<UpdateAppActivity> activityRef;

        UpdateHandler(UpdateAppActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The screen may be gone by the time the size check or a progress tick arrives.
            if (activityRef.get() == null) return;
            int what = msg.what;
            if (what == 11) {
                Bundle data = msg.getData();
                // The max is set before the progress so the new value is not clamped to the
                // previous max.
                activityRef.get().progressBar.setMax(data.getInt("max"));
                activityRef.get().progressBar.setProgress(data.getInt("progress"));
            } else if (what == 12) {
                activityRef.get().sizeView.setText(msg.obj.toString());
            }
        }
    }

    /**
     * Copies updateContainer's LinearLayout parameters, then forces wrap-content height and the
     * given top margin. Both change lists build their rows this way, so repair rows also take
     * their width settings from updateContainer.
     */
    private TextView createTextView(Context context, String text, float textSize, int color, int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) updateContainer.getLayoutParams());
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.topMargin = topMargin;
        TextView innerTextView = new TextView(context);
        innerTextView.setText(text);
        innerTextView.setLayoutParams(lp);
        innerTextView.setTextSize(textSize);
        innerTextView.setTextColor(color);
        return innerTextView;
    }

    /**
     * Swaps the button row for the progress row, saves the package in the app's external downloads
     * directory under the URL's last segment, and starts polling. For example,
     * ".../files/app-2.1.apk" becomes "app-2.1.apk"; a URL with no slash keeps the whole string
     * because lastIndexOf returns -1.
     */
    private void startDownload(String url) {
        progressLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        fileName = url.substring(url.lastIndexOf("/") + 1);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        // This path is the same one installApk builds, which is how the two find the same file.
        request.setDestinationUri(Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The notification title joins the app name and the file name with File.pathSeparator.
        request.setTitle(getString(R.string.app_name) + File.pathSeparator + fileName);
        downloadId = downloadManager.enqueue(request);
        Log.e(logTag, "开始下载");
        Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
        downloadTask = new TimerTask() {
            @Override
            public void run() {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                // Runs on the Timer's own thread, so results are posted to handler rather than
                // applied to the views here.
                Cursor cursor = downloadManager.query(query);
                // An empty cursor means DownloadManager has no row for this id, and that tick
                // posts nothing.
                if (cursor.moveToFirst()) {
                    // 获取下载进度
                    int progress = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int max = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    Bundle bundle = new Bundle();
                    bundle.putInt("max", max);
                    bundle.putInt("progress", progress);
                    Message msg = Message.obtain();
                    msg.what = 11;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
                cursor.close();
            }
        };
        // First poll after 100 ms, then every 100 ms until cancelProgressTask or onDestroy stops
        // it.
        timer.schedule(downloadTask, 100, 100);
    }

    private void checkPermissionAndDownload() {
        // 检查是否有权限请求安装应用程序; 没有就到系统设置里打开, 它不是运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            // Request code 1 is matched in onActivityResult, which starts the download only if
            // permission was granted in settings.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), 1);
        } else {
            startDownload(downloadUrl);
        }
    }

    /**
     * Cancelling stops only this task's future runs; the timer stays usable. Nulling the field
     * makes repeated calls harmless, as both the receiver and onDestroy may call it.
     */
    private void cancelProgressTask() {
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    /**
     * Layout sizes below are written for a 750-unit-wide design and multiplied by this factor; a
     * 1080-pixel-wide screen gives 1080 / 750 = 1.44.
     */
    public float getScale() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (float) (displayMetrics.widthPixels / 750.0);
    }

    /**
     * Converts pixels to whole sp, rounding to nearest: 28 × 1.44 = 40.32 px with scaledDensity 3
     * gives 13.44 + 0.5, truncated to 13.
     */
    public int pxToSp(float pxValue) {
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * From Android N a content URI from FileProvider is used, and the read-grant flag lets the
     * installer open it. Its authority string must match a FileProvider declared for this app, or
     * getUriForFile throws. Older versions take a plain file URI.
     */
    public void installApk(Context context) {
        Intent localIntent = new Intent();
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Intent.ACTION_VIEW);
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        Log.e(logTag, file.getAbsolutePath());
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "cn.solnovo.app.fileprovider", file);
            localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        localIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(localIntent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The same button starts the download and, after a successful one, installs the package.
        if (id == R.id.download) {
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                installApk(this);
            } else {
                checkPermissionAndDownload();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_app);
        handler = new UpdateHandler(this);
        updateContainer = findViewById(R.id.update);
        bottomLayout = findViewById(R.id.botton);
        progressLayout = findViewById(R.id.proess_layout);
        progressBar = findViewById(R.id.progressview);
        repairContainer = findViewById(R.id.repair);
        downloadButton = findViewById(R.id.download);
        versionView = findViewById(R.id.version_build);
        cardLayout = findViewById(R.id.relativeLayout);
        titleView = findViewById(R.id.faxian);
        sizeView = findViewById(R.id.app_size);
        downloadButton.setOnClickListener(this);
        float scale = getScale();
        String versionStr = getIntent().getStringExtra("version");
        try {
            // Any JSON error calls finish(), but finish only schedules closing. The rest of
            // onCreate still runs, so the receiver is still registered and onDestroy can still
            // unregister it.
            JSONObject json = new JSONObject(ResponseCodec.decode(versionStr));
            if (json.has("version") && json.has("build")) {
                // For version "1.2.0" and build 35 this shows "1.2.0-35"; it needs both keys.
                String version = json.getString("version") + "-" + json.getLong("build");
                versionView.setText(version);
            }
            if (json.has("download")) {
                downloadUrl = json.getString("download");
            } else {
                // INVISIBLE keeps the button's space in the layout. downloadUrl stays empty, so
                // the size thread's new URL("") throws MalformedURLException, which its
                // IOException catch absorbs.
                downloadButton.setVisibility(View.INVISIBLE);
            }
            if (json.has("explain")) {
                JSONObject explain = json.getJSONObject("explain");
                // Text size and row margin are computed once and shared by both change lists.
                float textSize = pxToSp(28 * scale);
                int topMargin = (int) (30 * scale);
                if (explain.has("update")) {
                    JSONArray update = explain.getJSONArray("update");
                    // The grey heading is added only when the array has entries, and numbering
                    // starts at 1, so ["Fix crash"] becomes "1.Fix crash".
                    if (update.length() > 0) {
                        updateContainer.addView(createTextView(this, "内容更新", textSize, Color.parseColor("#999999"), topMargin));
                        for (int i = 0; i < update.length(); i++) {
                            String tx = (i + 1) + "." + update.getString(i);
                            updateContainer.addView(createTextView(this, tx, textSize, Color.parseColor("#333333"), topMargin));
                        }
                    }
                }
                if (explain.has("repair")) {
                    JSONArray repair = explain.getJSONArray("repair");
                    if (repair.length() > 0) {
                        repairContainer.addView(createTextView(this, "问题修复", textSize, Color.parseColor("#999999"), topMargin));
                        for (int i = 0; i < repair.length(); i++) {
                            String tx = (i + 1) + "." + repair.getString(i);
                            repairContainer.addView(createTextView(this, tx, textSize, Color.parseColor("#333333"), topMargin));
                        }
                    }
                }
            }
            if (json.has("force")) {
                boolean force = json.getBoolean("force");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
        // The filter below registers only ACTION_DOWNLOAD_COMPLETE, so the final else branch,
        // which reports failure, covers any other action.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only this screen's own download counts; before it starts one there is none.
                if (downloadManager == null || intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                if (Objects.equals(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // Stored for onClick: a successful status turns later taps into installs.
                        downloadStatus = status;
                        // Statuses other than successful or failed, such as paused, leave the UI
                        // and polling unchanged.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            Log.e(logTag, "下载完成");
                            cancelProgressTask();
                            Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                            // Installation starts immediately, and the relabelled button lets the
                            // user start it again.
                            installApk(context);
                            downloadButton.setText("安装更新");
                            progressLayout.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.VISIBLE);
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            Log.e(logTag, "下载失败");
                            cancelProgressTask();
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                            progressLayout.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // No row for downloadId means the download record no longer exists, which
                        // is reported as a cancellation.
                        Log.e(logTag, "取消下载");
                        cancelProgressTask();
                        Toast.makeText(context, "下载取消", Toast.LENGTH_SHORT).show();
                        progressLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    cursor.close();
                } else {
                    Log.e(logTag, "下载失败");
                    cancelProgressTask();
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    progressLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        // Registered here and unregistered in onDestroy; the pair must stay matched.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardLayout.getLayoutParams();
        // With scale 1.44 the card is 576 px high with 43 px margins on every side.
        layoutParams.height = (int) (400 * scale);
        int marginPx = (int) (30 * scale);
        layoutParams.setMargins(marginPx, marginPx, marginPx, marginPx);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(20 * scale);
        drawable.setColor(Color.parseColor("#1a3875fe"));
        cardLayout.setBackground(drawable);
        titleView.setTextSize(pxToSp(38 * scale));
        versionView.setTextSize(pxToSp(28 * scale));
        Drawable bubble = getDrawable(R.drawable.red_bubble_bg);
        // setCompoundDrawables draws the drawable with the bounds given here, unlike the
        // intrinsic-bounds variant. The negative top lifts the bubble above the text line.
        bubble.setBounds(0, (int) (-10 * scale), (int) (12 * scale), (int) (2 * scale));
        versionView.setCompoundDrawables(null, null, bubble, null);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) updateContainer.getLayoutParams();
        lp1.topMargin = (int) (50 * scale);
        updateContainer.setPadding((int) (100 * scale), 0, (int) (100 * scale), 0);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) repairContainer.getLayoutParams();
        // The repair list reuses the update list's top margin so both sections are spaced alike.
        lp2.topMargin = lp1.topMargin;
        repairContainer.setPadding((int) (100 * scale), 0, (int) (100 * scale), 0);
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        lp3.setMargins(0, (int) (40 * scale), 0, 0);
        progressLayout.setPadding(0, (int) (120 * scale), 0, (int) (120 * scale));
        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) downloadButton.getLayoutParams();
        lp4.width = (int) (420 * scale);
        lp4.height = (int) (80 * scale);
        downloadButton.setTextSize(pxToSp(28 * scale));
        sizeView.setTextSize(pxToSp(28 * scale));
        progressBar.getLayoutParams().height = (int) (10 * scale);
        // The progress bar takes the button's width, so swapping the two rows keeps the same
        // width.
        progressBar.getLayoutParams().width = lp4.width;
        // The size check runs off the main thread because network I/O on the main thread throws
        // NetworkOnMainThreadException.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(downloadUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    int size = connection.getContentLength();
                    connection.disconnect();
                    // Integer division truncates: 25,165,824 bytes gives 24, anything under 1 MB
                    // gives 0, and an unknown length of -1 also gives 0.
                    int sizeMB = size / 1024 / 1024;
                    // The megabyte count is inserted as a string into the R.string.app_size
                    // format.
                    String sizeStr = String.format(getResources().getString(R.string.app_size), sizeMB + "");
                    Message msg = Message.obtain();
                    msg.what = 12;
                    msg.obj = sizeStr;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops completion callbacks from reaching a destroyed screen.
        // Stopping the task and timer ends polling, but the enqueued download itself is not
        // removed here.
        unregisterReceiver(downloadReceiver);
        cancelProgressTask();
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permission is checked again because the user may come back from settings without
        // granting it.
        if (requestCode == 1) {
            if (getPackageManager().canRequestPackageInstalls()) {
                startDownload(downloadUrl);
            } else {
                Toast.makeText(this, "无更新app权限，请打开更新权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
