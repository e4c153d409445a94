// Stand-in for the loading-dialog library the app calls under the shortened name f.c.a.a (the
// library is not known or served): a(Context, message, flags) makes a builder, whose a() shows
// and returns the dialog (layout custom_dialog); a(Dialog) dismisses it; a(Application) sets the
// library up, which this stand-in has no need of.
package f.c.a;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.solnovo.app.R;

public class a {
    private final Context context;
    private final CharSequence message;
    private final boolean cancelable;
    private final boolean cancelOnTouchOutside;

    private a(Context context, CharSequence message, boolean cancelable, boolean cancelOnTouchOutside) {
        this.context = context;
        this.message = message;
        this.cancelable = cancelable;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    /** The last two flags are display options of the library that this stand-in does not draw. */
    public static a a(Context context, CharSequence message, boolean cancelable, boolean cancelOnTouchOutside,
                      boolean fullScreen, boolean transparent) {
        return new a(context, message, cancelable, cancelOnTouchOutside);
    }

    public static void a(Application application) {
    }

    public static void a(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
    }

    public Dialog a() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog);
        if (message != null) ((TextView) dialog.findViewById(R.id.message)).setText(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }
}
