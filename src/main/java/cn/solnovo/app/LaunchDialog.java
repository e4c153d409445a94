/*
 * Keeps at most one full-screen launch dialog alive through a static instance. showLaunch creates
 * it on first use and shows it. dismissLaunch, or the dismiss listener, clears the instance so the
 * next showLaunch builds a fresh dialog.
 */
package cn.solnovo.app;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

class LaunchDialog extends Dialog {

    private static LaunchDialog instance;

    private LaunchDialog(Context context) {
        super(context, R.style.LaunchDialogTheme);
        setContentView(R.layout.launch);
        // A tap outside dismisses the dialog, which runs the listener below and frees the
        // instance.
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogWindow.setWindowAnimations(R.style.LaunchDialogAnimations);
        }

        // The listener runs later, so it clears only its own dialog, not a newer screen's.
        setOnDismissListener(dialog -> {
            if (instance == dialog) instance = null;
        });
    }

    /**
     * An existing instance is reused as is, even when a different context is passed in.
     */
    static void showLaunch(Context context) {
        if (instance == null) {
            instance = new LaunchDialog(context);
        }
        instance.show();
    }

    static void dismissLaunch() {
        if (instance != null) {
            instance.dismiss();
            // A screen that is destroyed must not hand its dialog to the next one.
            instance = null;
        }
    }
}
