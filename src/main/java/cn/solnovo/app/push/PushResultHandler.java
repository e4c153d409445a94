/*
 * One shared instance turns each JPush operation result into one log line through Logger. Error
 * code 0 is logged at info level as a success. Any other code is logged as an error that carries
 * the code. The four handlers differ only in the operation word they pass to log.
 */
package cn.solnovo.app.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import util.log.Logger;

/**
 * Logs the outcome of each JPush alias, tag and mobile-number operation, with its sequence and
 * error code.
 */
public final class PushResultHandler {
    private static final String TAG = "PushResultHandler";
    /**
     * The instance is created eagerly, so getInstance never returns null and every caller shares
     * the same handler.
     */
    private static final PushResultHandler instance = new PushResultHandler();

    public static PushResultHandler getInstance() {
        return instance;
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        log("alias", message);
    }

    public void handleTagResult(Context context, JPushMessage message) {
        log("tag", message);
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        log("check tag", message);
    }

    public void handleMobileNumberResult(Context context, JPushMessage message) {
        log("mobile number", message);
    }

    private void log(String operation, JPushMessage message) {
        // The sequence is printed in both cases so that a result can be matched to the call that
        // set it off.
        if (message.getErrorCode() == 0) {
            Logger.info(TAG, operation + " succeeded, sequence " + message.getSequence());
        } else {
            Logger.error(TAG, operation + " failed, sequence " + message.getSequence() + ", error code " + message.getErrorCode());
        }
    }
}
