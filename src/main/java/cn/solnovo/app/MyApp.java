/*
 * Sets up app-wide services at process start: the WeChat API, push token registration and an
 * initializer from the f.c.a package. It also gives MainActivity the WeChat and push keys and a
 * way to clear the launcher badge.
 */
package cn.solnovo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.app.FlutterApplication;

import util.log.Logger;

public class MyApp extends FlutterApplication {
    private IWXAPI wxApi;

    /**
     * Creates the WeChat API with the given context, or the application if it is null, and
     * registers the app ID. A receiver registers the ID again whenever WeChat broadcasts its
     * refresh action.
     */
    public IWXAPI initWxApi(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context == null ? this : context, getWxAppId(), true);
        wxApi.registerApp(getWxAppId());
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp(getWxAppId());
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        return wxApi;
    }

    /**
     * Sets the JPush badge to zero and also asks a launcher badge content provider to reset this
     * activity's count. Any exception from either call is swallowed, so clearing never fails for
     * the caller.
     */
    public void clearBadge() {
        try {
            JPushInterface.setBadgeNumber(this, 0);
            Bundle bundle = new Bundle();
            bundle.putString("package", "cn.solnovo.app");
            bundle.putString("class", MainActivity.class.getName());
            bundle.putInt("badgenumber", 0);
            getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception ignored) {
        }
    }

    String getWxAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    String getWxAppSecret() {
        return "YOUR_WECHAT_APP_SECRET";
    }

    String getJPushAppKey() {
        return "YOUR_JPUSH_APP_KEY";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWxApi(this);
        f.c.a.a.a(this);
        // Registers the push token with the app key; only a return code of 0 is logged.
        JPushUPSManager.registerToken(this, getJPushAppKey(), null, null, result -> {
            if (result.getReturnCode() == 0) Logger.info("MyApp", "极光推送注册成功");
        });
    }
}
