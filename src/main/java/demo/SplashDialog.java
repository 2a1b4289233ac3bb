/*
 * Builds its view in code: a vertical, centred layout holding the percent and tip text views, full
 * screen and not cancelable. setTips starts a loop on the main looper that shows one tip every
 * three seconds, and dismissSplash stops that loop before dismissing.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The loading screen shown over the game until it calls hideSplash: a background, the loading
 * percent and tips that take turns.
 */
public class SplashDialog extends Dialog {
    /**
     * Milliseconds, used as the postDelayed delay.
     */
    private static final int TIP_INTERVAL = 3000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinearLayout layout;
    final TextView percentView;
    final TextView tipView;
    /**
     * Starts empty, so no tip shows until setTips is called.
     */
    private String[] mTips = new String[0];
    private int mTipIndex = 0;

    private final Runnable nextTip = new Runnable() {
        @Override
        public void run() {
            // Shows the current tip, then moves the index on and wraps it: with three tips the
            // index runs 0, 1, 2, 0, and the runnable posts itself again.
            tipView.setText(mTips[mTipIndex]);
            mTipIndex = (mTipIndex + 1) % mTips.length;
            mHandler.postDelayed(this, TIP_INTERVAL);
        }
    };

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.BLACK);
        percentView = new TextView(context);
        tipView = new TextView(context);
        layout.addView(percentView);
        layout.addView(tipView);
        setFontColor(Color.WHITE);
        setCancelable(false);
        setContentView(layout);
    }

    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setFontColor(int color) {
        percentView.setTextColor(color);
        tipView.setTextColor(color);
    }

    public void setTips(String[] tips) {
        // Removing the pending run first keeps two loops from running at once, and new tips always
        // start from the first one.
        mHandler.removeCallbacks(nextTip);
        mTips = tips;
        mTipIndex = 0;
        // An empty array only stops the rotation; the last tip shown stays on screen.
        if (tips.length > 0) {
            // The first tip shows at once, not after the first three-second wait.
            nextTip.run();
        }
    }

    public void setPercent(int percent) {
        // Nothing is clamped: 120 shows as "120%".
        percentView.setText(percent + "%");
    }

    /**
     * Whether the loading detail, the percent and the tip, shows.
     */
    public void showTextInfo(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        percentView.setVisibility(visibility);
        tipView.setVisibility(visibility);
    }

    public void dismissSplash() {
        // Stops the self-posting loop, which would otherwise keep setting text on a dismissed
        // dialog.
        mHandler.removeCallbacks(nextTip);
        dismiss();
    }
}
