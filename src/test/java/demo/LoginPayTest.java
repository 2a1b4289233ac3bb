/*
 * Runs sign-in, real-name age, account change, logout and payment through JSBridge against
 * AppTest's server object. The tests steer that server with setBirthDate, switchAccount, setPay
 * and stop, and read its purchases list. login stores agreement state 1 and settles before signing
 * in, then reads the sdkLoginBack answer without settling. Static fields such as
 * Constants.startPay, UxmwLoginUtils.accessToken and XmwTimeData's UID show whether a session or
 * payment is live.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calribex.data.XmwTimeData;
import com.calribex.utils.UxmwLoginUtils;
import com.hldj.jy.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Sign-in, real-name age, account change, logout and payment against the server stand-in.
 */
public class LoginPayTest extends AppTest {
    private String device() {
        // XmwTimeData's ANDROID_ID as text is the device key passed to the server's setters.
        return String.valueOf(XmwTimeData.getInstance().ANDROID_ID);
    }

    private JSONObject login() throws Exception {
        JSBridge.sdkSetXieyiState("1");
        settle();
        JSBridge.sdkLogin();
        return reply("sdkLoginBack");
    }

    @Test
    public void loginAnswersTheAuthCode() throws Exception {
        JSONObject back = login();
        assertEquals("0", back.getString("status"));
        // Auth codes begin with c and UIDs with u, and a login with no birth date set for the
        // device sends no sdkVerificationBack.
        assertTrue(back.getString("authCode").startsWith("c"));
        assertEquals(Constants.GAME_VERSION, back.getString("version"));
        assertEquals(Constants.GAME_CHANNEL, back.getString("channel"));
        assertEquals(Constants.SERVER_CHANNEL, back.getString("serverChannel"));
        assertTrue(XmwTimeData.getInstance().UID.startsWith("u"));
        assertTrue(replies("sdkVerificationBack").isEmpty());
    }

    @Test
    public void loginWithTheServerDownAnswersOne() throws Exception {
        server.stop();
        assertEquals("1", login().getString("status"));
    }

    @Test
    public void verificationGivesTheAgeInWholeYears() throws Exception {
        JSBridge.sdkSetXieyiState("1");
        settle();
        // A birth date exactly 20 years before today gives age 20. The day after it, whose 20th
        // birthday is still tomorrow, gives 19, so ages count whole completed years. Both dates
        // are formatted yyyyMMdd, the form the answer echoes back.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -20);
        String today = new SimpleDateFormat("yyyyMMdd").format(birthday.getTime());
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = new SimpleDateFormat("yyyyMMdd").format(birthday.getTime());
        server.setBirthDate(device(), today);
        JSBridge.sdkLogin();
        settle();
        server.setBirthDate(device(), tomorrow);
        JSBridge.sdkLogin();
        settle();
        JSONObject first = replies("sdkVerificationBack").get(0);
        JSONObject second = replies("sdkVerificationBack").get(1);
        assertEquals("20", first.getString("age"));
        assertEquals(today, first.getString("yyyymmdd"));
        assertEquals("19", second.getString("age"));
        assertEquals(tomorrow, second.getString("yyyymmdd"));
    }

    @Test
    public void anotherAccountOnResumeLogsOut() throws Exception {
        login();
        // A pause and resume with the same account changes nothing. After switchAccount, the next
        // resume must answer sdkLoginOutBack code "1" without a settle and clear startPay, the
        // access token and the UID.
        controller.pause().resume();
        settle();
        assertTrue(replies("sdkLoginOutBack").isEmpty());
        Constants.startPay = true;
        server.switchAccount(device());
        controller.pause().resume();
        assertEquals("1", reply("sdkLoginOutBack").getString("code"));
        assertFalse(Constants.startPay);
        assertNull(UxmwLoginUtils.accessToken);
        assertNull(XmwTimeData.getInstance().UID);
    }

    @Test
    public void loginOutWithOneEndsTheSession() throws Exception {
        login();
        // Logout with "2" answers code "0" and keeps the session; logout with "1" answers code "1"
        // and clears the token and the UID.
        JSBridge.sdkLoginOut("2");
        assertEquals("0", reply("sdkLoginOutBack").getString("code"));
        JSBridge.sdkLoginOut("1");
        settle();
        assertEquals("1", replies("sdkLoginOutBack").get(1).getString("code"));
        assertNull(UxmwLoginUtils.accessToken);
        assertNull(XmwTimeData.getInstance().UID);
    }

    /**
     * Order JSON whose price is left as %s, filled in by String.format for each call.
     */
    private static final String ORDER = "{\"xmwOrderId\":\"x1\",\"price\":\"%s\",\"goodsId\":\"g9\",\"goodsName\":\"Gems\",\"roleID\":\"r7\"}";

    @Test
    public void payIsRefusedUnlessTheServerIsSetToPay() throws Exception {
        login();
        // An order with an empty xmwOrderId records no purchase on the server.
        JSBridge.sdkPsy("{\"xmwOrderId\":\"\",\"price\":\"6\"}");
        settle();
        assertTrue(server.purchases.isEmpty());
        // Before setPay(true), the order is refused with status "1" and startPay stays false. The
        // server still records a purchase, but with price and productId "0" instead of the order's
        // 12.5 and g9.
        JSBridge.sdkPsy(String.format(ORDER, "12.5"));
        assertEquals("1", reply("sdkPsyBack").getString("status"));
        assertFalse(Constants.startPay);
        assertEquals("0", server.purchases.get(0).get("price"));
        assertEquals("0", server.purchases.get(0).get("productId"));
        // Once the server is set to pay, the same order shape succeeds with status "0", its price
        // 6 is passed through and startPay turns on.
        server.setPay(true);
        JSBridge.sdkPsy(String.format(ORDER, "6"));
        settle();
        assertEquals("0", replies("sdkPsyBack").get(1).getString("status"));
        assertEquals("6", server.purchases.get(1).get("price"));
        assertTrue(Constants.startPay);
    }
}
