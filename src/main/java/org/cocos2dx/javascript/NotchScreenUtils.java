/*
 * Reports a notch when the window's root insets carry a display cutout, which needs API 28.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchScreenUtils {
    // 刘海屏: 窗口的 DisplayCutout (Android 9 起)
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Insets are null until the view is attached, which gives false.
        return insets != null && insets.getDisplayCutout() != null;
    }
}
