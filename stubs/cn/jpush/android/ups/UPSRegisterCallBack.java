// Stand-in for the JPush SDK's callback of JPushUPSManager.registerToken.
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult result);
}
