// Stand-in for the JPush SDK's JPushUPSManager: registering gives this install a registration ID
// (kept once made) and answers the callback with return code 0.
package cn.jpush.android.ups;

import android.content.Context;

import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

public class JPushUPSManager {
    /**
     * Ignores key, secret and token, and always succeeds with code 0 without any network call.
     */
    public static void registerToken(Context context, String appKey, String appSecret, String token, UPSRegisterCallBack callBack) {
        String registrationId = JPushInterface.getRegistrationID(context);
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            JPushInterface.state(context).edit().putString("registration_id", registrationId).apply();
        }
        if (callBack != null) callBack.onResult(new TokenResult(0));
    }
}
