/*
 * Hosts the game: onCreate sets up JSBridge, chooses the game link, has the engine load it and
 * shows the splash. Every later lifecycle event, activity result and permission result goes to the
 * framework first and then to JSBridge. The back key never reaches the framework; it goes to
 * JSBridge.closeSDK instead.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.hldj.jy.utils.Constants;

import layaair.game.browser.ConchJNI;

/**
 * Starts the game: the engine loads Constants.GAME_URL, or the link that a switch-link call
 * stored, behind the splash; every lifecycle callback goes on to JSBridge.
 */
public class MainActivity extends Activity {
    /**
     * Static, so other code can reach the splash without this activity; replaced on every
     * onCreate.
     */
    public static SplashDialog mSplashDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSBridge.mMainActivity = this;
        JSBridge.InitSDKParms(this);
        String switchLink = JSBridge.tzSpStore.getAnyState("Switch_Link");
        // "0" means no link was stored, so the default GAME_URL stays.
        if (!"0".equals(switchLink)) {
            Constants.GAME_URL = switchLink;
        }
        // The engine loads before the splash is shown, and the splash then covers it while it
        // loads.
        ConchJNI.loadUrl(Constants.GAME_URL);
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        // Runs last, after the splash exists and the link has been chosen.
        JSBridge.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JSBridge.onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JSBridge.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSBridge.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JSBridge.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JSBridge.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The framework finishes its own teardown first, then JSBridge runs its own.
        super.onDestroy();
        JSBridge.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSBridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JSBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JSBridge.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        JSBridge.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JSBridge.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JSBridge.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity does not finish by itself; closeSDK
        // decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JSBridge.closeSDK(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
