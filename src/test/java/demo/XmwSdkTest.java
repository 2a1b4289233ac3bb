/*
 * Checks how the game's JSBridge calls reach the XMW SDK layer: init gated on the agreement state,
 * ADUtil's ads, share intents, the back-key exit dialog, role submission and its timed
 * play_session event, and EsEventUtil's payload builders. record collects ad callback codes into
 * adCodes, so a test can compare the full order of codes an ad call reported. Ad codes are read
 * without settling, so they arrive within the call. Timed work is driven by idling the main looper
 * in beat.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calribex.data.XmwTimeData;
import com.calribex.utils.ADUtil;
import com.calribex.utils.EsEventUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The XMW SDK's init, ads, share, exit, role data and heartbeat, as the game's calls reach them.
 */
public class XmwSdkTest extends AppTest {
    private final List<String> adCodes = new ArrayList<>();

    /**
     * Stores agreement state 1 and settles; the tests that need an initialised SDK call this
     * first.
     */
    private void acceptAgreement() throws Exception {
        JSBridge.sdkSetXieyiState("1");
        settle();
    }

    @Test
    public void initRunsOnceTheAgreementIsAccepted() throws Exception {
        // Reading the agreement while it is unset does not start init, so CHANNEL_APPID stays null
        // until the state is set to 1.
        JSBridge.sdkGetXieyiState();
        settle();
        assertNull(XmwTimeData.getInstance().CHANNEL_APPID);
        acceptAgreement();
        assertEquals("xmw10001", XmwTimeData.getInstance().CHANNEL_APPID);
        assertEquals("reward10001", ADUtil.getInstance().rewardID);
        assertEquals(1, XmwTimeData.getInstance().versionCode);
        assertEquals(23, XmwTimeData.getInstance().esRondomabc.length());
        assertNotNull(XmwTimeData.getInstance().deviceJson.getString("#device_model"));
    }

    @Test
    public void initRunsAtStartWhenTheAgreementIsStored() throws Exception {
        // The store is written directly, bypassing the bridge setter, so the following read of
        // state 1 is what must start init.
        JSBridge.tzSpStore.setXieyiState("1");
        JSBridge.sdkGetXieyiState();
        settle();
        assertEquals("1", reply("sdkGetXieyiStateBack").getString("xieyiValue"));
        assertEquals("xmw10001", XmwTimeData.getInstance().CHANNEL_APPID);
    }

    @Test
    public void rewardedAdRewardsAndIsThrottled() throws Exception {
        acceptAgreement();
        // Two calls back to back: the answer read under sdkShowRewardBack is code "9", showing the
        // repeat is throttled.
        JSBridge.showRewardedAd();
        JSBridge.showRewardedAd();
        assertEquals("9", reply("sdkShowRewardBack").getString("code"));
        // A direct showRewardAd reports codes 3, 6 and 5 to record, in that order.
        ADUtil.getInstance().showRewardAd(this::record);
        assertEquals(List.of("3", "6", "5"), adCodes);
    }

    @Test
    public void shareSendsTheImageToQqOrWeChat() throws Exception {
        acceptAgreement();
        JSBridge.share("{\"shareTo\":\"QQ\",\"url\":\"https://img.example/a.png\"}");
        settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.tencent.mobileqq", intent.getPackage());
        assertEquals("https://img.example/a.png", intent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        JSBridge.share("{\"shareTo\":\"WX\",\"base64Image\":\"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==\"}");
        settle();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getPackage());
        assertTrue(intent.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));
        JSBridge.share("{\"shareTo\":\"QQ\"}");
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, replies("sdkShareBack").size());
    }

    /**
     * Presses back, then clicks the given button on the latest dialog, so each back press must
     * open a new dialog.
     */
    private void backAndAnswer(int button) throws Exception {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        // The negative button keeps the game running; only the positive one finishes the activity.
        backAndAnswer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        backAndAnswer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void submitRoleAnswersAndItsHeartbeatRunsUntilDestroy() throws Exception {
        acceptAgreement();
        // An empty role string and one that is not JSON yield a single sdkSubmitRoleBack between
        // them, so one of the two gets no answer.
        JSBridge.sdkSubmitRole("");
        JSBridge.sdkSubmitRole("not json");
        settle();
        assertEquals(1, replies("sdkSubmitRoleBack").size());
        JSBridge.sdkSubmitRole("{\"roleID\":\"r7\",\"roleName\":\"Ann\",\"roleLevel\":\"12\",\"serverId\":\"3\",\"serverName\":\"S3\"}");
        // The same role is submitted at level 12, then at 13. The heartbeat later carries 13, so
        // the latest submission replaces the earlier one.
        JSBridge.sdkSubmitRole("{\"roleID\":\"r7\",\"roleName\":\"Ann\",\"roleLevel\":\"13\",\"serverId\":\"3\",\"serverName\":\"S3\"}");
        settle();
        assertEquals(3, replies("sdkSubmitRoleBack").size());
        // The first heartbeat comes within one second of idling. The second comes between 30 and
        // 31 seconds in: after 29 more seconds there is still one event, and after one more there
        // are two. Destroying the activity stops the beat, so 60 further seconds add nothing.
        beat(1);
        assertEquals(1, server.events.size());
        JSONObject event = new JSONObject(server.events.get(0));
        assertEquals("play_session", event.getString("#event_name"));
        // The event's #play_session must equal the esRondomabc value set at init, and its
        // properties carry roleLevel as roleLV with payLevel "0".
        assertEquals(XmwTimeData.getInstance().esRondomabc, event.getString("#play_session"));
        JSONObject role = event.getJSONObject("properties");
        assertEquals("r7", role.getString("roleID"));
        assertEquals("13", role.getString("roleLV"));
        assertEquals("0", role.getString("payLevel"));
        beat(29);
        assertEquals(1, server.events.size());
        beat(1);
        assertEquals(2, server.events.size());
        controller.pause().stop().destroy();
        beat(60);
        assertEquals(2, server.events.size());
    }

    /**
     * Advances main-looper time by the given seconds, running the messages that fall due, then
     * settles.
     */
    private void beat(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /**
     * Keeps only the code as text and ignores the message.
     */
    private void record(int code, String message) {
        adCodes.add(code + "");
    }

    @Test
    public void interstitialAndBannerShow() throws Exception {
        acceptAgreement();
        List<String> first = new ArrayList<>();
        // Each interstitial call reports 3 then 5 to its own callback only, so the second call's
        // codes reach record and never the first list.
        ADUtil.getInstance().showInterst((code, message) -> first.add(code + ""));
        ADUtil.getInstance().showInterst(this::record);
        assertEquals(List.of("3", "5"), adCodes);
        assertEquals(List.of("3", "5"), first);
        // The banner reports 3. Its view is the first child of the container that was added last
        // to the content view.
        ADUtil.getInstance().showBannerAd(activity, Gravity.BOTTOM, this::record);
        assertEquals(List.of("3", "5", "3"), adCodes);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        TextView banner = (TextView) container.getChildAt(0);
        assertEquals("AD", banner.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // ADUtil.onDestroy removes the banner view, leaving its container empty.
        ADUtil.getInstance().onDestroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void adUnitsWithoutAnIdAreSkipped() throws Exception {
        ADUtil ad = ADUtil.getInstance();
        // An ad unit id that is the text "null" or empty counts as missing: after initAD, neither
        // ad reports any code.
        ad.rewardID = "null";
        ad.interstID = "";
        ad.initAD(activity, "ad10001", "adkey10001");
        ad.showRewardAd(this::record);
        ad.showInterst(this::record);
        settle();
        assertTrue(adCodes.isEmpty());
    }

    @Test
    public void eventPayloadsNestOrKeepRawValues() throws Exception {
        acceptAgreement();
        EsEventUtil es = EsEventUtil.getInstance();
        // With true, the device JSON is nested under #device, the extra JSON under properties, and
        // #appid and #play_session are added. With false and nulls, none of #device, properties or
        // #play_session appears.
        JSONObject full = new JSONObject(es.getEsAllJson("login", true,
                new JSONObject("{\"#device_model\":\"m\"}"), new JSONObject("{\"a\":1}")));
        assertEquals("m", full.getJSONObject("#device").getString("#device_model"));
        assertEquals(1, full.getJSONObject("properties").getInt("a"));
        assertEquals("xmw10001", full.getString("#appid"));
        assertTrue(full.has("#play_session"));
        JSONObject bare = new JSONObject(es.getEsAllJson("login", false, null, null));
        assertFalse(bare.has("#device") || bare.has("properties") || bare.has("#play_session"));
        // getEsAllMap keeps the device value as the raw string it was given, leaves properties out
        // for an empty string, and sets #type to track.
        Map map = es.getEsAllMap("login", false, "{\"d\":1}", "");
        assertEquals("{\"d\":1}", map.get("#device"));
        assertFalse(map.containsKey("properties") || map.containsKey("#play_session"));
        assertEquals("track", map.get("#type"));
    }
}
