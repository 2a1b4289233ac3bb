/*
 * Stand-in for the LayaAir native runtime's bridge (the engine is not rebuilt here): it logs
 * each script that it is given to run, and the game URL that it is given to load.
 */
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static final String TAG = "ConchJNI";

    /**
     * Only logs; unlike the LayaAir runtime, no script is ever evaluated.
     */
    public static void RunJS(String script) {
        Log.i(TAG, script);
    }

    public static void loadUrl(String url) {
        Log.i(TAG, "loadUrl " + url);
    }
}
