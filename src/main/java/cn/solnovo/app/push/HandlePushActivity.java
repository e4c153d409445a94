/*
 * Turns a tapped push notification into a MainActivity launch. The JSON payload comes from the
 * intent's data URI or else from the "JMessageExtra" extra. Its n_extras string is forwarded under
 * the same bundle keys that MyMessageReceiver uses, and the open is reported to JPush. Every path
 * ends in finish(), so this activity never stays on screen.
 */
package cn.solnovo.app.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.solnovo.app.MainActivity;
import util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlePushActivity extends Activity{

    String logTag = "MainActivity";

    /**
     * Maps the payload's rom_type byte to a channel label that is used only for logging; any
     * unlisted value, including 0 when the field is absent, gives "jpush".
     */
    private String romTypeToPlatform(byte romType) {
        switch (romType) {
            case 1:
                return "xiaomi";
            case 2:
                return "huawei";
            case 3:
                return "meizu";
            case 4:
                return "oppo";
            case 5:
                return "vivo";
            case 8:
                return "fcm";
            default:
                return "jpush";
        }
    }

    private void handleNotificationOpened() {
        Logger.debug(logTag, "用户点击打开了通知");
        String content = null;
        // The data URI takes priority; the extra is read only when the URI is absent or yields an
        // empty string.
        if(getIntent().getData()!=null){
            content = getIntent().getData().toString();
        }
        if(TextUtils.isEmpty(content)&&getIntent().getExtras()!=null){
            content = getIntent().getExtras().getString("JMessageExtra");
        }
        Logger.error(logTag, "msg content is " + content);

        // With nothing to parse, the activity closes without starting MainActivity or reporting
        // the open.
        if (TextUtils.isEmpty(content)) {
            finish();
            return;
        }

        //send msg to MainActivity
        try {
            JSONObject contentJson = new JSONObject(content);
            String msgId = contentJson.optString("msg_id");
            byte romType = (byte)contentJson.optInt("rom_type");
            String title = contentJson.optString("n_title");
            String cont = contentJson.optString("n_content");
            String extras = contentJson.optString("n_extras");

            String platform = romTypeToPlatform(romType);

            Logger.info(logTag, "msgId:" + msgId +"\ntitle:" + title
                    +"\ncontent:"+ cont +"\nextras:" + extras
                    +"\nplatform:" + platform);

            Bundle bundle = new Bundle();
            bundle.putString("Receiver", "open");
            bundle.putString("cn.jpush.android.EXTRA", extras);

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(bundle);
            // CLEAR_TOP brings an existing MainActivity forward and drops the activities above it,
            // rather than stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // Reports the open with the same byte read from rom_type, after MainActivity has been
            // started.
            JPushInterface.reportNotificationOpened(this, msgId, romType);

            finish();
        }catch (JSONException e){
            Logger.error(logTag, "parse notification error");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleNotificationOpened();
    }
}
