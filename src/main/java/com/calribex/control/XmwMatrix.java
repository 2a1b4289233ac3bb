/*
 * Gathers device, app and ad settings at init, then runs login, order creation, reward ads, image
 * sharing, the exit prompt and role submission for the game, each reporting through an
 * XmwIDispatcherCallback code. Login stores the access token in UxmwLoginUtils and the uid in
 * XmwTimeData. Payment and the resume-time user check read that token back, and endSession clears
 * both and stops the heartbeat. initxmw must run first: it sets mActivity, which sharing uses, and
 * CHANNEL_APPID, which login posts. The heartbeat starts on the first role submit and stops on
 * logout, a user change or destroy.
 */
package com.calribex.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.XmwGameRoleInfo;
import com.calribex.model.XmwPayParams;
import com.calribex.utils.ADUtil;
import com.calribex.utils.EsEventUtil;
import com.calribex.utils.EsHeartUtil;
import com.calribex.utils.UxmwHttpUtils;
import com.calribex.utils.UxmwLoginUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The XMW SDK facade that JSBridge drives. Network work runs on UxmwHttpUtils.executor, and every
 * callback is answered on the UI thread.
 */
public class XmwMatrix {
    private static final String TAG = "XmwMatrix";
    /**
     * One lazily created instance shared by every caller; AppTest sets it back to null through
     * reflection between tests.
     */
    private static XmwMatrix instance;

    public static XmwMatrix getInstance() {
        if (instance == null) {
            instance = new XmwMatrix();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so answer can hand results from the executor thread to callbacks
     * on the UI thread; onResume posts its session end through it too.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by initxmw, and read by xmwShareImage instead of a passed activity, so sharing
     * depends on init having run.
     */
    private Activity mActivity;
    /**
     * Called from onResume with code 0 and the new uid after the session has ended; while null, a
     * user change ends the session silently.
     */
    private XmwIDispatcherCallback changeUserCallBack;
    /**
     * Receives the age in years as its code and the raw birth date as data after a login; while
     * null, that step is skipped.
     */
    private XmwIDispatcherCallback idVerifyCallBack;
    /**
     * True from the first role submit until stopHeart, so repeated submits start the heartbeat
     * only once per session.
     */
    private boolean heartStarted = false;

    /**
     * The settings come from the manifest's meta-data. A missing one reads as "null".
     */
    public void initxmw(Activity activity, XmwIDispatcherCallback callback, boolean flag) {
        mActivity = activity;
        XmwTimeData data = XmwTimeData.getInstance();
        Bundle meta = null;
        // If the package lookup throws, meta stays null and versionCode keeps its previous value.
        try {
            PackageManager pm = activity.getPackageManager();
            data.versionCode = pm.getPackageInfo(activity.getPackageName(), 0).versionCode;
            meta = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty Bundle keeps the meta.get calls below from throwing; each missing key then
        // yields a null Object, which String.valueOf turns into text.
        if (meta == null) {
            meta = new Bundle();
        }
        data.ANDROID_ID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // invokeLogin posts this value as app_id.
        data.CHANNEL_APPID = String.valueOf(meta.get("XMW_APPID"));
        data.esRondomabc = EsHeartUtil.getEsRondomabc();
        data.deviceJson = EsEventUtil.getInstance().initEsDeviceJson();
        ADUtil ad = ADUtil.getInstance();
        ad.rewardID = String.valueOf(meta.get("XMW_REWARD_ID"));
        ad.interstID = String.valueOf(meta.get("XMW_INTERST_ID"));
        ad.bannerID = String.valueOf(meta.get("XMW_BANNER_ID"));
        ad.initAD(activity, String.valueOf(meta.get("XMW_AD_APPID")), String.valueOf(meta.get("XMW_AD_APPKEY")));
        // Answers 0 at once on the calling thread, without checking any of the lookups above.
        callback.onFinished(0, "init success");
    }

    public void setChangeUserCallBack(XmwIDispatcherCallback callback) {
        changeUserCallBack = callback;
    }

    public void setIDVerifyCallBack(XmwIDispatcherCallback callback) {
        idVerifyCallBack = callback;
    }

    /**
     * Answers 1 when no access token comes back, otherwise 0 with the body. A birth date on the
     * user goes to the ID-verify callback with the age in whole years.
     */
    public void invokeLogin(Activity activity, final XmwIDispatcherCallback callback, boolean flag) {
        // Built on the calling thread; String.valueOf means a null ANDROID_ID is posted as the
        // text "null".
        final Map<String, String> post = new HashMap<>();
        post.put("app_id", XmwTimeData.getInstance().CHANNEL_APPID);
        post.put("device_id", String.valueOf(XmwTimeData.getInstance().ANDROID_ID));
        UxmwHttpUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the single executor thread, so it waits behind any SDK request already
                // queued.
                String body = UxmwLoginUtils.getAccessToken(UxmwLoginUtils.accessTokenUrl, post);
                try {
                    if (body == null) {
                        answer(callback, 1, "login failed");
                        return;
                    }
                    // The token is stored before getUser because getUser posts it; a body without
                    // access_token throws here and reaches the catch, answering 1.
                    UxmwLoginUtils.accessToken = new JSONObject(body).getString("access_token");
                    JSONObject user = getUser();
                    // A failed user lookup leaves UID as it was, and the login still answers 0
                    // with the token body.
                    if (user != null) {
                        XmwTimeData.getInstance().UID = user.optString("uid", null);
                    }
                    // Both answers are posted to the main looper in turn, so the login callback
                    // always runs before the ID-verify one.
                    answer(callback, 0, body);
                    // optString gives an empty string for a missing field, and a null user gives
                    // one too; either fails the eight-digit match.
                    String birthDate = user == null ? "" : user.optString("birth_date");
                    // Only an eight-digit value reaches age, so its parseInt calls cannot fail.
                    if (birthDate.matches("\\d{8}") && idVerifyCallBack != null) {
                        answer(idVerifyCallBack, age(birthDate), birthDate);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks access_token, gets the same answer as no
                    // body.
                    answer(callback, 1, "login failed");
                }
            }
        });
    }

    /**
     * Posts the current token to userMeUrl on the calling thread and returns null for no body or a
     * body that is not JSON; both callers run it on the executor because the request blocks.
     */
    private static JSONObject getUser() {
        Map<String, String> post = new HashMap<>();
        post.put("access_token", UxmwLoginUtils.accessToken);
        String content = UxmwHttpUtils.httpPost(UxmwLoginUtils.userMeUrl, post);
        try {
            return content == null ? null : new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Takes the year difference, then subtracts one if this year's birthday has not come: today's
     * month and day become month*100+day (month 3, day 7 gives 307) and are compared with the last
     * four digits, so "0615" compares as 615 and 307 < 615 takes a year off.
     */
    private static int age(String yyyymmdd) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(yyyymmdd.substring(0, 4));
        int monthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        if (monthDay < Integer.parseInt(yyyymmdd.substring(4))) {
            age--;
        }
        return age;
    }

    /**
     * Every background result goes through here, so callbacks never run on the executor thread.
     */
    private void answer(final XmwIDispatcherCallback callback, final int code, final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(code, data);
            }
        });
    }

    /**
     * With the token null, onResume skips its user check until the next login; used by both logout
     * and a detected user change.
     */
    private void endSession() {
        UxmwLoginUtils.accessToken = null;
        XmwTimeData.getInstance().UID = null;
        stopHeart();
    }

    /**
     * Clearing the flag lets the next submitGameRoleData start the heartbeat again.
     */
    private void stopHeart() {
        EsHeartUtil.stopHeart();
        heartStarted = false;
    }

    /**
     * Local only: no request is made, and the answer comes synchronously on the calling thread.
     */
    public void logoutXMW(Activity activity, XmwIDispatcherCallback callback) {
        endSession();
        callback.onFinished(0, "logout success");
    }

    /**
     * Answers 0 with the order serial, or 99 when the purchase gives none.
     */
    public void invokePayNew(Activity activity, final XmwIDispatcherCallback callback, XmwPayParams params) {
        // Filled on the calling thread; the int fields go as decimal text, so a price of 600 posts
        // "600".
        final Map<String, String> post = new HashMap<>();
        // The token from the last login; after logout or a user change it is null.
        post.put("access_token", UxmwLoginUtils.accessToken);
        post.put("xmwOrderId", params.getXmwOrderId());
        post.put("price", "" + params.getPrice());
        post.put("productId", params.getProductId());
        post.put("productName", params.getProductName());
        post.put("productDesc", params.getProductDesc());
        post.put("cpOrderId", params.getCpOrderId());
        post.put("extension", params.getExtension());
        post.put("roleId", params.getRoleId());
        post.put("roleName", params.getRoleName());
        post.put("roleLevel", "" + params.getRoleLevel());
        post.put("serverId", params.getServerId());
        post.put("serverName", params.getServerName());
        post.put("vip", params.getVip());
        UxmwHttpUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor; a non-null serial is passed on unchanged as the answer
                // data.
                String serial = UxmwLoginUtils.getOrderId(post);
                if (serial != null) {
                    answer(callback, 0, serial);
                } else {
                    answer(callback, 99, "pay failed");
                }
            }
        });
    }

    /**
     * ADUtil's reward (6) answers 0; a failed load (2) or playback (4) answers 99.
     */
    public void showRewardVideoAD(Activity activity, String extra, final XmwIDispatcherCallback callback) {
        // Codes other than 2, 4 and 6 are dropped, so the game hears nothing for them; the answer
        // runs on whatever thread ADUtil calls back on.
        ADUtil.getInstance().showRewardAd(new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int code, String data) {
                if (code == 6) {
                    callback.onFinished(0, data);
                } else if (code == 2 || code == 4) {
                    callback.onFinished(99, data);
                }
            }
        });
    }

    /**
     * type 55 shares to QQ, 56 to WeChat: the image's url, or else the base64 image.
     */
    public void xmwShareImage(int type, String url, String base64) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Every type other than 55 picks the second package, not only 56.
        intent.setPackage(type == 55 ? "com.tencent.mobileqq" : "com.tencent.mm");
        String image = url;
        // With no url, the decoded bitmap is saved to the media store under the title "share", and
        // the returned content link is what gets shared.
        if (TextUtils.isEmpty(url)) {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            image = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length), "share", null);
        }
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "share: " + e);
        }
    }

    /**
     * The player confirms in a dialog: confirming answers 0, cancelling 1.
     */
    public void exitXMW(Activity activity, final XmwIDispatcherCallback callback) {
        // Not cancelable, so back or an outside touch cannot close it unanswered: one of the two
        // buttons always answers, on the UI thread.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFinished(0, "exit");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFinished(1, "cancel");
                    }
                })
                .show();
    }

    /**
     * Keeps the role for the events and starts the play_session heartbeat on the first submit.
     */
    public void submitGameRoleData(XmwGameRoleInfo info) {
        // Replaced on every submit, so later events carry the latest role; only server, role id,
        // name, level and vip are read from info.
        XmwTimeData.getInstance().roleJson = EsEventUtil.getInstance().initEsRoleJson(info.getRoleId(),
                info.getRoleName(), "" + info.getRoleLevel(), info.getVip(), info.getServerId(),
                info.getServerName());
        // Guards against a second heartbeat while one runs; stopHeart resets the flag.
        if (!heartStarted) {
            heartStarted = true;
            EsHeartUtil.startHeart();
        }
    }

    //生命周期
    public void onRestart(Activity activity) {
    }

    /**
     * These lifecycle hooks do nothing; only onResume and onDestroy act.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    /**
     * While signed in, asks for the user again: another uid ends the session and calls the
     * change-user callback.
     */
    public void onResume(Activity activity) {
        // No token means no login yet or an ended session, so there is no user to compare.
        if (UxmwLoginUtils.accessToken == null) {
            return;
        }
        UxmwHttpUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject user = getUser();
                // A failed lookup or a missing uid counts as the same user, and nothing changes.
                final String uid = user == null ? null : user.optString("uid", null);
                // UID comes from login; if login found no user it is null, and any uid returned
                // here counts as a change.
                if (uid == null || uid.equals(XmwTimeData.getInstance().UID)) {
                    return;
                }
                // Runs on the main thread and ends the session first, so the callback already sees
                // no token and no UID.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        endSession();
                        if (changeUserCallBack != null) {
                            changeUserCallBack.onFinished(0, uid);
                        }
                    }
                });
            }
        });
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * Unlike endSession, the token and UID survive; only ads and the heartbeat stop.
     */
    public void onDestroy(Activity activity) {
        ADUtil.getInstance().onDestroy();
        stopHeart();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
