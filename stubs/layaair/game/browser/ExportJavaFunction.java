/*
 * Stand-in for the LayaAir native runtime's reply to a JS call (the engine is not rebuilt here):
 * it logs each reply that it is given.
 */
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static final String TAG = "ExportJavaFunction";

    /**
     * Only logs; unlike the LayaAir runtime, no JS callback ever receives the value.
     */
    public static void CallBackToJS(Class<?> cls, String method, String value) {
        Log.i(TAG, cls.getSimpleName() + "." + method + " " + value);
    }
}
