/*
 * Drives the static JSBridge entry points the way the game script would, then checks the answers
 * sent back, the intents started, the stored states and the splash dialog. The tests rely on
 * AppTest's activity, on reply and replies, which look answers up by callback name, and on settle.
 * The tests call settle after any bridge call whose answer or side effect they read later. Log
 * lines under ConchJNI.TAG and ExportJavaFunction.TAG carry what reaches the game runtime, so
 * several checks read those logs by index.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.hldj.jy.utils.Constants;

import java.time.Duration;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The game shell's own bridge calls.
 */
public class BridgeTest extends AppTest {
    @Test
    public void plainCallsAnswer() throws Exception {
        // All five calls run before any check, and none is followed by settle, so each of these
        // answers must already be recorded when its call returns.
        JSBridge.sdkInit();
        JSBridge.sdkEvent("{\"event\":\"level_up\"}");
        JSBridge.sdkGetCusService();
        JSBridge.sdkShowCusService();
        JSBridge.testAsyncCallback("{\"value\":\"hi\"}");
        assertEquals("0", reply("sdkInitBack").getString("status"));
        assertEquals("0", reply("sdkEventBack").getString("status"));
        assertEquals("service@support.example", reply("sdkGetCusServiceBack").getString("cusService"));
        assertEquals("0", reply("sdkShowCusServiceBack").getString("status"));
        // The logged message carries "Hello JS!" rather than the "hi" that was passed in, so
        // testAsyncCallback's reply does not echo its argument; it must be the first entry under
        // ExportJavaFunction.TAG.
        assertEquals("JSBridge.testAsyncCallback {\"value\":\"Hello JS!\"}",
                ShadowLog.getLogsForTag(ExportJavaFunction.TAG).get(0).msg);
    }

    @Test
    public void callBackToJSEscapesQuotesAndBackslashes() throws Exception {
        // The quote and the backslash in a'b\c must each arrive escaped with a backslash, so the
        // argument stays one single-quoted string literal inside sdkCallback('...').
        JSBridge.CallBackToJS("a'b\\c");
        settle();
        // The callback script is expected as the second line logged under ConchJNI.TAG, not the
        // first.
        assertEquals("sdkCallback('a\\'b\\\\c')", ShadowLog.getLogsForTag(ConchJNI.TAG).get(1).msg);
    }

    @Test
    public void statesAreStoredAndAnUnsetOneReadsZero() throws Exception {
        // Reads run before any write: an unset custom key, the unset agreement state and the unset
        // game language all answer "0".
        JSBridge.sdkGetAnyState("coins");
        JSBridge.sdkGetXieyiState();
        JSBridge.sdkGetGameLang();
        settle();
        // After the writes the same getters answer the stored values. replies keeps answers in
        // arrival order, so get(0) below is the read before the write and get(1) the read after
        // it.
        JSBridge.sdkSetAnyState("coins", "12");
        JSBridge.sdkSetXieyiState("1");
        JSBridge.sdkSetGameLang("en");
        JSBridge.sdkGetAnyState("coins");
        JSBridge.sdkGetGameLang();
        settle();
        assertEquals("0", replies("sdkGetAnyStateBack").get(0).getString("coins"));
        assertEquals("12", replies("sdkGetAnyStateBack").get(1).getString("coins"));
        assertEquals("0", reply("sdkGetXieyiStateBack").getString("xieyiValue"));
        assertEquals("0", replies("sdkGetGameLangBack").get(0).getString("language"));
        assertEquals("en", replies("sdkGetGameLangBack").get(1).getString("language"));
        // The agreement value set through the bridge is read straight from JSBridge.tzSpStore,
        // proving the setter writes through to the store.
        assertEquals("1", JSBridge.tzSpStore.getXieyiState());
        assertEquals("0", reply("sdkSetAnyStateBack").getString("status"));
    }

    @Test
    public void sysLangFollowsTheLocale() throws Exception {
        // Each pass rebuilds MainActivity under a new locale qualifier and adds one more
        // sdkGetSysLangBack answer, so pass i reads get(i): zh-rCN gives zh, zh-rTW gives zh_ft,
        // en-rUS gives en.
        String[] expected = {"zh", "zh_ft", "en"};
        String[] qualifiers = {"zh-rCN", "zh-rTW", "en-rUS"};
        for (int i = 0; i < 3; i++) {
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            JSBridge.sdkGetSysLang();
            settle();
            assertEquals(expected[i], replies("sdkGetSysLangBack").get(i).getString("language"));
        }
    }

    @Test
    public void toBrowserOpensTheUrlAndAnEmptyOneAnswersOne() throws Exception {
        // An empty URL is refused at once with status "1" and starts nothing. The next started
        // activity is therefore the one for the real URL, whose answer is the second
        // sdkToBrowserBack.
        JSBridge.sdkToBrowser("");
        assertEquals("1", reply("sdkToBrowserBack").getString("status"));
        JSBridge.sdkToBrowser("https://news.example/");
        settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://news.example/", intent.getDataString());
        assertEquals("0", replies("sdkToBrowserBack").get(1).getString("status"));
    }

    @Test
    public void toDouyinOpensTheWebPageOrTheInstalledApp() throws Exception {
        // While the app package set below is not installed, the call opens a fixed web page
        // instead of the given scheme URI. After installPackage registers the package, the same
        // call starts the URI itself. Each call answers, giving two sdkToDouyinBack entries.
        JSBridge.sdkToDouyin("snssdk1128://user/profile/1");
        settle();
        assertEquals("https://v.douyin.com/RnryUwE/", shadowOf(activity).getNextStartedActivity().getDataString());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.ss.android.ugc.aweme";
        shadowOf(activity.getPackageManager()).installPackage(app);
        JSBridge.sdkToDouyin("snssdk1128://user/profile/1");
        settle();
        assertEquals("snssdk1128://user/profile/1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(2, replies("sdkToDouyinBack").size());
    }

    @Test
    public void exitGameFinishes() throws Exception {
        // No settle runs here: the answer must be recorded and the activity already finishing when
        // sdkExitGame returns.
        JSBridge.sdkExitGame();
        assertEquals("0", reply("sdkExitGameBack").getString("status"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitGameAndRestartRelaunches() throws Exception {
        JSBridge.sdkExitGameAndRestart();
        assertEquals("0", reply("sdkExitGameAndRestartBack").getString("status"));
        assertRelaunched();
    }

    /**
     * Shared by the restart tests. The relaunch must target MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP set, checked by masking the flags, and the current activity must be
     * finishing. It consumes the next started activity, so call it once per relaunch.
     */
    private void assertRelaunched() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyLinkAnswersOne() throws Exception {
        // Every switch-link variant refuses an empty link with status "1", and the last check
        // shows GAME_URL keeps its starting value.
        JSBridge.sdkSwitchLink("");
        JSBridge.sdkSwitchLinkExit("");
        JSBridge.sdkSwitchLinkRestart("");
        JSBridge.sdkSwitchLinkNoRestart("");
        for (String type : new String[]{"sdkSwitchLinkBack", "sdkSwitchLinkExitBack",
                "sdkSwitchLinkRestartBack", "sdkSwitchLinkNoRestartBack"}) {
            assertEquals("1", reply(type).getString("status"));
        }
        assertEquals("https://game.example/index.js", Constants.GAME_URL);
    }

    @Test
    public void aSwitchedLinkIsLoadedOnTheNextStart() throws Exception {
        JSBridge.sdkSwitchLink("https://a.example/index.js");
        assertEquals("0", reply("sdkSwitchLinkBack").getString("status"));
        // sdkSwitchLinkNoRestart changes Constants.GAME_URL immediately, within the call.
        JSBridge.sdkSwitchLinkNoRestart("https://b.example/index.js");
        assertEquals("0", reply("sdkSwitchLinkNoRestartBack").getString("status"));
        assertEquals("https://b.example/index.js", Constants.GAME_URL);
        // GAME_URL is put back by hand, so the check after building a fresh MainActivity proves
        // the stored link is read back at start. The ConchJNI log must also show that link being
        // loaded.
        Constants.GAME_URL = "https://game.example/index.js";
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("https://b.example/index.js", Constants.GAME_URL);
        assertTrue(ShadowLog.getLogsForTag(ConchJNI.TAG).stream()
                .anyMatch(item -> item.msg.equals("loadUrl https://b.example/index.js")));
    }

    @Test
    public void switchLinkExitAsksThenFinishes() throws Exception {
        // The link is stored under the Switch_Link key before the user answers. Only the click on
        // the dialog's positive button finishes the activity.
        JSBridge.sdkSwitchLinkExit("https://c.example/index.js");
        settle();
        assertEquals("https://c.example/index.js", JSBridge.tzSpStore.getAnyState("Switch_Link"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchLinkRestartRelaunches() throws Exception {
        // Unlike the Exit variant, no dialog is answered: the relaunch follows straight after the
        // link is stored.
        JSBridge.sdkSwitchLinkRestart("https://d.example/index.js");
        settle();
        assertEquals("https://d.example/index.js", JSBridge.tzSpStore.getAnyState("Switch_Link"));
        assertRelaunched();
    }

    @Test
    public void splashFollowsTheGame() throws Exception {
        // The splash is reached through MainActivity's static field and must be showing right
        // after AppTest's setup.
        SplashDialog splash = MainActivity.mSplashDialog;
        assertTrue(splash.isShowing());
        JSBridge.bgColor("#112233");
        JSBridge.setFontColor("#FFEE00");
        JSBridge.setTips(new JSONArray("[\"first\",\"second\"]"));
        // 42.9 must show as "42%", so the fraction is dropped rather than rounded.
        JSBridge.loading(42.9);
        settle();
        // The background colour is read from the tip view's parent, so bgColor colours the
        // container, not the text view.
        assertEquals(Color.parseColor("#112233"),
                ((ColorDrawable) ((View) splash.tipView.getParent()).getBackground()).getColor());
        assertEquals(Color.parseColor("#FFEE00"), splash.percentView.getCurrentTextColor());
        assertEquals("42%", splash.percentView.getText().toString());
        assertEquals("first", splash.tipView.getText().toString());
        // Tips rotate on a timer: within three seconds of main-looper time the second tip replaces
        // the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("second", splash.tipView.getText().toString());
        // showTextInfo(false) sets both the tip and the percent view to GONE; hideSplash then
        // dismisses the dialog.
        JSBridge.showTextInfo(false);
        settle();
        assertEquals(View.GONE, splash.tipView.getVisibility());
        assertEquals(View.GONE, splash.percentView.getVisibility());
        JSBridge.hideSplash();
        settle();
        assertFalse(splash.isShowing());
    }
}
