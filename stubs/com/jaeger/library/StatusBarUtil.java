/*
 * Stand-in for the StatusBarUtil library, which no registry here serves. It holds only the member
 * that boot calls, written from that caller.
 */
package com.jaeger.library;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Colours the activity's status bar with the given opaque colour instead of a translucent one.
     * Status bar colours exist from Lollipop on; older versions keep their bar.
     */
    public static void setColorNoTranslucent(Activity activity, int color) {
        // On KitKat this stub leaves the bar alone, whereas the library draws a coloured view
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
