/*
 * Sends a periodic play_session event. startHeart schedules a first run after one second, and each
 * run reschedules itself 30 seconds ahead before building the event from the shared device and
 * role JSON and posting it.
 */
package com.calribex.utils;

import android.os.Handler;
import android.util.Log;

import com.calribex.data.XmwTimeData;

public class EsHeartUtil {
    /**
     * new Handler() binds to the looper of the thread that initializes this class, and all runs
     * happen on that thread.
     */
    final static Handler handler = new Handler();
    private static int mDelayTime = 30*1000;//心跳间隔（毫秒）
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, mDelayTime);
            doConnect(true);
        }
    };

    public static void startHeart() {
        // Each call adds another pending run; stopHeart's removeCallbacks removes all of them.
        handler.postDelayed(runnable,1000);
        Log.e("zxy","startHeart");
    }
    public static void stopHeart() {
        handler.removeCallbacks(runnable);
        Log.e("zxy","stopHeart");
        doConnect(false);
    }
    private static void doConnect(boolean isPost) {
        Log.e("zxy","doConnect");
        // Posts only when isPost is true, so the call from stopHeart sends nothing.
        if (isPost) {
            String eventJson = EsEventUtil.getInstance().getEsAllJson(
                    "play_session", true,
                    XmwTimeData.getInstance().deviceJson,
                    XmwTimeData.getInstance().roleJson);
            //传play_session事件
            UxmwHttpUtils.httpPostJson(eventJson);
        }
    }


    /**
     * Same format as EsEventUtil.getRondomabc: epoch milliseconds followed by ten random uppercase
     * letters.
     */
    public static String getEsRondomabc() {
        String abc = "";
        for (int i = 0; i < 10; i++) {
            abc = abc + ((char) (Math.random() * 26 + 65));
        }
        return System.currentTimeMillis() + abc;
    }
}
