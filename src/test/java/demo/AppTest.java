/*
 * Base for app tests: before each test it clears the static state that survives between tests in
 * one JVM, starts SdkHostServer, then builds MainActivity through its full setup. settle drains
 * the SDK executor and the main looper in turn, and replies reads back the sdkCallback calls
 * logged under ConchJNI.TAG, so a test can assert on what the game would have received. After each
 * test the app settles before the server stops.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.utils.ADUtil;
import com.calribex.utils.UxmwHttpUtils;
import com.calribex.utils.UxmwLoginUtils;
import com.hldj.jy.utils.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import sdkhost.SdkHostServer;

/**
 * Starts the app as a fresh process would: the SDK server stand-in, then MainActivity. The game's
 * calls go straight to JSBridge, as the runtime makes them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SdkHostServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // The fields are private, so setStatic reaches them by reflection; all resets happen
        // before the server and activity start, so onCreate sees fresh state.
        setStatic(JSBridge.class, "isInit", false);
        setStatic(JSBridge.class, "lastClickTime", 0L);
        setStatic(XmwMatrix.class, "instance", null);
        setStatic(XmwTimeData.class, "instance", null);
        ADUtil.instance = null;
        UxmwLoginUtils.accessToken = null;
        // An earlier test may have replaced GAME_URL with a switch link; restoring it keeps every
        // test starting from the same link.
        Constants.GAME_URL = "https://game.example/index.js";
        Constants.startPay = false;
        server = new SdkHostServer();
        // Done before the activity is built, so the server is in place when onCreate runs.
        server.useForSdk();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() throws Exception {
        // Settling first lets queued requests finish while the server is still running.
        settle();
        server.stop();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets the SDK's background work and the main looper run until both are idle. */
    protected static void settle() throws Exception {
        // Executor work posts to the main looper, and main-looper work can queue more executor
        // work, so the two are drained alternately; waiting on an empty task returns only after
        // everything queued before it, since the executor has one thread. Five rounds is a fixed
        // bound.
        for (int i = 0; i < 5; i++) {
            UxmwHttpUtils.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Every sdkCallback the runtime stand-in has run, decoded. */
    protected static List<JSONObject> replies() throws Exception {
        List<JSONObject> replies = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ConchJNI.TAG)) {
            if (item.msg.startsWith("sdkCallback('")) {
                // 13 is the length of "sdkCallback('", and the last 2 characters dropped are "')".
                String quoted = item.msg.substring(13, item.msg.length() - 2);
                StringBuilder json = new StringBuilder();
                for (int i = 0; i < quoted.length(); i++) {
                    char c = quoted.charAt(i);
                    // A backslash is dropped and the next character kept as it is, so \' becomes '
                    // and \\ becomes \.
                    json.append(c == '\\' ? quoted.charAt(++i) : c);
                }
                replies.add(new JSONObject(json.toString()));
            }
        }
        return replies;
    }

    /** The replies of one type, in the order they came. */
    protected static List<JSONObject> replies(String type) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject reply : replies()) {
            if (type.equals(reply.optString("type"))) {
                found.add(reply);
            }
        }
        return found;
    }

    /** The one reply of a type, after letting the app settle. */
    protected static JSONObject reply(String type) throws Exception {
        settle();
        List<JSONObject> found = replies(type);
        // Zero replies and more than one both fail, and the message lists what was found.
        if (found.size() != 1) {
            throw new AssertionError(type + ": " + found);
        }
        return found.get(0);
    }
}
