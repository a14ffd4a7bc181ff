/*
 * Applies system UI visibility flags to a window's decor view. It reapplies them whenever the
 * decor view reports a visibility change, so the requested state returns after the system alters
 * it.
 */
package com.nd.paysdk.core.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SystemUiUtils {

    public static void setSystemUiFlags(Window window, final int flags) {
        // Positive flags are applied as given and -1 selects full-screen immersive mode; zero and
        // other negative values do nothing.
        if (flags > 0) {
            window.getDecorView().setSystemUiVisibility(flags);
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    window.getDecorView().setSystemUiVisibility(flags);
                }
            });

        } else if (flags == -1) {
            // flag starts at -1 with every bit set, so the ORs below leave it unchanged and the
            // mask yields 0x7ffffeff, which is every bit except the sign bit and 0x100.
            int flag = flags;
            if (Build.VERSION.SDK_INT >= 19) {
                // Translucent navigation and the immersive flags are added only on API 19 and
                // later.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                flag |= View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // 清除符号位和 SYSTEM_UI_FLAG_LAYOUT_STABLE
            flag = flag & 0x7ffffeff;
            final int flagTemp = flag;
            window.getDecorView().setSystemUiVisibility(flagTemp);
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    window.getDecorView().setSystemUiVisibility(flagTemp);
                }
            });
        }
    }
}
