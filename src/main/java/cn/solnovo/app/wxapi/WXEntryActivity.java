/*
 * WeChat opens this activity with its answer. onCreate hands the intent to the WeChat API object
 * that MyApp builds, with this activity as the event handler, then finishes at once. onResp then
 * either forwards the auth code to MainActivity or calls wxLoginDone.
 */
package cn.solnovo.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import cn.solnovo.app.MainActivity;
import cn.solnovo.app.MyApp;
import cn.solnovo.app.MyGeneratedPluginRegistrant;

/**
 * WeChat answers a login here. A granted login goes to MainActivity as extra "code", which it
 * exchanges on resume; a cancelled or denied one ends the login so a new one is accepted.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApp) getApplication()).initWxApi(this).handleIntent(getIntent(), this);
        // Finishing right away means the activity never stays on the back stack, so WeChat's
        // answer leaves the user back on the screen below.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an auth response with ERR_OK carries a usable code; every other response type or
        // error code, a user cancel included, goes to wxLoginDone.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            // CLEAR_TOP ends whatever sits above MainActivity, and NEW_TASK is needed because the
            // intent may be started outside an existing task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            MyGeneratedPluginRegistrant.wxLoginDone();
        }
    }
}
