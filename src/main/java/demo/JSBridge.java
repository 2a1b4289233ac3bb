/*
 * Connects a script-driven game to native Android code. Script-side calls arrive as static
 * methods, most named sdk*. Most of them post work to a main-thread Handler and then call the
 * XmwMatrix singleton, the HLSpStore key-value store or an Activity. Each reports back by building
 * a JSON object with "type" and "status" fields and handing it to CallBackToJS, which runs
 * sdkCallback in the script engine. The host must first set mMainActivity and call InitSDKParms;
 * until then the Activity-based methods throw and the stored-state methods return defaults or skip
 * writes. SDKInitForMain is started by the agreement-state methods and guarded so it runs once per
 * process. The splash-screen methods forward to MainActivity.mSplashDialog, and the lifecycle
 * methods forward host Activity events to XmwMatrix.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hldj.jy.utils.Constants;
import com.hldj.jy.utils.HLSpStore;
import com.hldj.jy.utils.LogUtil;
import com.calribex.control.XmwMatrix;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.XmwGameRoleInfo;
import com.calribex.model.XmwPayParams;

import java.util.List;
import java.util.Locale;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members, so every caller in the process shares one set of fields and one handler;
 * there is no per-instance state.
 */
public class JSBridge {

    private static final String TAG = "JSBridge";
    /**
     * Bound to the main looper, so each posted Runnable runs on the UI thread in the order it was
     * posted, even when post is called from the script engine's thread.
     */
    static public Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Assigned by the host; every method that dereferences it throws NullPointerException if
     * called before assignment.
     */
    public static Activity mMainActivity = null;
    /**
     * Read and written only inside SDKInitForMain, and both shown callers of that method reach it
     * from Runnables on m_Handler, so the flag is touched from the main thread only.
     */
    private static boolean isInit = false;
    /**
     * Written by sdkLoginOut: false on the switch-account branch, true on the other branch.
     */
    private static  boolean autoLogin = false;
    /**
     * Created by InitSDKParms; each method that reads or writes stored values checks it for null
     * and then falls back to "0" or skips the write.
     */
    public static HLSpStore tzSpStore;
    /**
     * Time in milliseconds of the last tap that isFastClick accepted; its initial 0 means the
     * first call is always accepted, since the current time minus 0 is far above 1000.
     */
    private static long lastClickTime;


    /**
     * Parses the argument as JSON and logs its "value" field, then queues a fixed reply
     * {"value":"Hello JS!"} on the main thread. A parse failure or a missing "value" key is only
     * printed; the reply is sent either way.
     */
    public static void testAsyncCallback(final String a)
    {
        try {
            JSONObject oJson = new JSONObject(a);
            // getString throws JSONException when "value" is absent, which the catch below
            // absorbs.
            Log.d(TAG, "java: " + oJson.getString("value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                //在这里调用回调函数
                JSONObject oJson = new JSONObject();
                try {
                    oJson.put("value", "Hello JS!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Replies through ExportJavaFunction keyed by this class and method name, not
                // through the sdkCallback path that every other method here uses.
                ExportJavaFunction.CallBackToJS(JSBridge.class, "testAsyncCallback", oJson.toString());
            }
        });
    }

    //对象化回调
    public static void CallBackToJS(final String result) {
        // Handler.post always enqueues, so even a call made on the main thread is delivered after
        // the current Runnable finishes, and replies keep the order in which they were queued.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                //这里直接使用ConchJNI.RunJS调到sdkCallback 方法中去了
                Log.e("zxy", "CallBackToJS");
                // 转义反斜杠和单引号，使结果能安全地放入JS单引号字符串
                String escaped = result.replace("\\", "\\\\").replace("'", "\\'");
                // Backslashes are doubled before quotes are escaped, so the backslashes added for
                // quotes are not doubled again. For example, it's becomes it\'s and the script
                // text becomes sdkCallback('...it\'s...'), keeping the single-quoted literal
                // closed where intended; a payload such as {"type":"a","status":"0"} passes
                // through unchanged.
                ConchJNI.RunJS(String.format("sdkCallback('%s')",escaped));
            }
        });
    }
    /**
     * Must run before any stored-state method; without it tzSpStore stays null and reads return
     * "0" while writes are silently skipped.
     */
    public static void InitSDKParms(Activity mActivity)
    {
        tzSpStore = new HLSpStore(mActivity);
    }
    /**
     * Performs the one-time SDK setup and registers three callbacks: the init result, which is
     * only logged on code 0; the change-user event; and the identity-verification result. Later
     * calls return immediately.
     */
    public static void SDKInitForMain() {
        if (isInit) {
            return;
        }
        // The flag is raised before any SDK call, so if initxmw throws, later calls still return
        // early and setup is not retried in this process.
        isInit = true;
        LogUtil.e(TAG, "SDKInitForMain");
        XmwMatrix.getInstance().initxmw(mMainActivity, new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int i, String s) {
                // Non-zero result codes are neither logged nor reported to the script.
                if (i == 0) {
                    Log.e("zxy", "sdkInit:" + i);
                }
            }
        },false);
        XmwMatrix.getInstance().setChangeUserCallBack(new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int i, String s) {
                // Clears the shared pay flag that sdkPsy sets, then sends the same payload as the
                // switch-account branch of sdkLoginOut:
                // {"type":"sdkLoginOutBack","status":"0","code":"1"}.
                Constants.startPay = false;
                CallBackToJS(encodeCallBackResult("sdkLoginOutBack","0","1"));
            }
        });
        XmwMatrix.getInstance().setIDVerifyCallBack(new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int i, String s) {
                JSONObject oCallBackJson = new JSONObject();
                try {
                    oCallBackJson.put("type", "sdkVerificationBack");
                    oCallBackJson.put("status", "0");
                    // The int is turned into a string by concatenation, e.g. 18 becomes "18"; s is
                    // forwarded unparsed under the "yyyymmdd" key.
                    oCallBackJson.put("age", i + "");
                    oCallBackJson.put("yyyymmdd", s);
                    CallBackToJS(oCallBackJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Only acknowledges with status "0"; the real SDK setup happens in SDKInitForMain, reached
     * through the agreement-state methods.
     */
    public static void sdkInit() {
        LogUtil.e(TAG, "sdkInit");
        // Runs on the caller's thread, but the reply itself is still queued on m_Handler by
        // CallBackToJS.
        CallBackToJS(encodeCallBackResult("sdkInitBack", "0"));
    }
    public static void sdkExitGameAndRestart() {
        LogUtil.e(TAG, "sdkExitGameAndRestart");
        CallBackToJS(encodeCallBackResult("sdkExitGameAndRestartBack", "0"));
        // The reply above is only queued, while this Runnable relaunches the app and ends the
        // process; the two are scheduled independently.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = mMainActivity.getPackageManager().getLaunchIntentForPackage(mMainActivity.getPackageName());
                // finishAffinity closes this task's activities, the launch intent starts the app
                // afresh, and killProcess ends the current process, so every static field here,
                // such as isInit, starts over on the next launch.
                mMainActivity.finishAffinity();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mMainActivity.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Starts the SDK login on the main thread. Result code 99 and result code 1 both report status
     * "1". Code 0 reports success only when the payload carries a non-empty authorization code.
     * Any other code, an empty code or unparsable JSON produces no reply.
     */
    public static void sdkLogin() {
        LogUtil.e(TAG, "sdkLogin");
        m_Handler.post(new Runnable() {
            public void run() {
                XmwMatrix.getInstance().invokeLogin(mMainActivity, new XmwIDispatcherCallback() {
                    @Override
                    public void onFinished(int retCode, String jsonObjStr) {
                        if (retCode == 99) {
                            CallBackToJS(encodeCallBackResult("sdkLoginBack", "1"));
                        } else if (retCode == 1) {
                            CallBackToJS(encodeCallBackResult("sdkLoginBack", "1"));
                        } else if (retCode == 0) {
                            try {
                                JSONObject jb = new JSONObject(jsonObjStr);
                                String authCode = jb.optString("authorization_code", "");
                                // optString falls back to "" when the key is missing, so a missing
                                // code and an empty code both end here without a callback.
                                if (!"".equalsIgnoreCase(authCode)) {
                                    JSONObject oCallBackJson = new JSONObject();
                                    oCallBackJson.put("type", "sdkLoginBack");
                                    oCallBackJson.put("status", "0");
                                    oCallBackJson.put("authCode", authCode);
                                    //添加一下数据
                                    oCallBackJson.put("version", Constants.GAME_VERSION);
                                    oCallBackJson.put("channel", Constants.GAME_CHANNEL);
                                    oCallBackJson.put("qqzone", "1");
                                    oCallBackJson.put("serverChannel", Constants.SERVER_CHANNEL);
                                    oCallBackJson.put("JGregistId", Constants.RegistID);
                                    CallBackToJS(oCallBackJson.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, false);
            }
        });
    }

    /**
     * Only the exact value "1" takes the SDK logout path, and that path reports code "1" only when
     * logout returns 0. Null, empty or any other value skips the SDK and at once reports code "0".
     */
    public static void sdkLoginOut(final String showLoginUI){
        LogUtil.e(TAG, "sdkLoginOut:" + showLoginUI);
        m_Handler.post(new Runnable() {
            public void run() {
                // TextUtils.isEmpty guards the equals call, so a null argument goes to the else
                // branch instead of throwing.
                if (!TextUtils.isEmpty(showLoginUI)&&showLoginUI.equals("1")) {
                    //直接切换账号 直接登录
                    XmwMatrix.getInstance().logoutXMW(mMainActivity, new XmwIDispatcherCallback() {
                        @Override
                        public void onFinished(int retCode, String jsonObjStr) {
                            if (retCode == 0) {
                                Constants.startPay = false;
                                CallBackToJS(encodeCallBackResult("sdkLoginOutBack","0","1"));
                            }
                        }
                    });
                    // Assigned right after logoutXMW returns, not inside its callback.
                    autoLogin = false;
                }else {
                    autoLogin = true;
                    CallBackToJS(encodeCallBackResult("sdkLoginOutBack", "0","0"));
                }
            }
        });
    }

    /**
     * The payload is only logged; the acknowledgement is status "0" whatever the data holds.
     */
    public static void sdkEvent(final String data) {
        LogUtil.e(TAG, "sdkEvent:" + data);
        CallBackToJS(encodeCallBackResult("sdkEventBack", "0"));
    }

    public static void sdkBind() {
        LogUtil.e(TAG, "sdkBind");
        m_Handler.post(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Copies role fields from the script's JSON into an XmwGameRoleInfo and submits it. Empty
     * input returns without any reply. Malformed JSON skips the submit but still sends status "0",
     * because that send sits outside the try block.
     */
    public static void sdkSubmitRole(final String roleJson) {
        LogUtil.e(TAG, "sdkSubmitRole:" + roleJson);
        m_Handler.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(roleJson)) {
                    return;
                }
                try {
                    JSONObject oJson = new JSONObject(roleJson);
                    // optString yields "" for a missing key, so the default applies: "2" gives 2,
                    // while an absent value or "abc" gives 3.
                    int dataType = stringToInt(oJson.optString("dataType"), 3);
                    String  serverName = oJson.optString("serverName");
                    String  serverId = oJson.optString("serverId");
                    String  roleName = oJson.optString("roleName");
                    String  roleID = oJson.optString("roleID");
                    String roleLevel = oJson.optString("roleLevel");
                    // An absent or empty vip is sent as "0" rather than an empty string.
                    String  vip = TextUtils.isEmpty(oJson.optString("vip")) ? "0"  : oJson.optString("vip");

                    XmwGameRoleInfo roleInfo = new XmwGameRoleInfo();
                    roleInfo.setDataType(dataType);
                    roleInfo.setServerId(serverId);
                    roleInfo.setServerName(serverName);
                    roleInfo.setRoleId(roleID);
                    roleInfo.setRoleName(roleName);
                    // Missing or non-numeric levels become 1 through stringToInt, e.g. "15" gives
                    // 15 and "" gives 1.
                    roleInfo.setRoleLevel(stringToInt(roleLevel,1));
                    roleInfo.setVip(vip);
                    // These fields are fixed values and are not read from the input JSON.
                    roleInfo.setGold(2000);
                    roleInfo.setDiamond(500);
                    roleInfo.setProfessionName("法师");
                    roleInfo.setPartyId("23");
                    roleInfo.setPartyName("武当");
                    roleInfo.setRoleGender(0);
                    roleInfo.setPower("99999");
                    roleInfo.setRoleLevelUpTime(System.currentTimeMillis()/1000);     //unix时间戳（秒）
                    // Submission has no result callback here, so the status "0" reply below only
                    // means that the submit call returned.
                    XmwMatrix.getInstance().submitGameRoleData(roleInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CallBackToJS(encodeCallBackResult("sdkSubmitRoleBack", "0"));
            }
        });
    }

    /**
     * Builds XmwPayParams from the script's order JSON and starts payment on the main thread. An
     * empty xmwOrderId returns silently with no reply. Result code 99 clears the pay flag and
     * reports status "1", code 0 reports status "0", and code 1 or any other code sends nothing.
     */
    public static void sdkPsy(final String payJson) {
        LogUtil.e(TAG, "sdkPsy:" + payJson);
        m_Handler.post(new Runnable() {
            public void run() {
                try {
                    JSONObject  payData = new JSONObject(payJson);
                    String xmwOrderId = payData.optString("xmwOrderId","");
                    if (TextUtils.isEmpty(xmwOrderId)){
                        return;
                    }
                    // Every field except xmwOrderId is read with optString, so missing keys become
                    // empty strings rather than errors.
                    String  price = payData.optString("price");
                    String  serverName = payData.optString("serverName");
                    String  serverId = payData.optString("serverId");
                    String  roleName = payData.optString("roleName");
                    String  roleID = payData.optString("roleID");
                    String  roleLevel = payData.optString("roleLevel");
                    String  goodsName = payData.optString("goodsName");
                    String  goodsId = payData.optString("goodsId");
                    String  cpOrder = payData.optString("cpOrder");
                    // Numeric goods ids pass through, e.g. "1001" gives 1001 and then the string
                    // "1001"; a non-numeric or empty id becomes 0, so the product id sent is "0".
                    int gid = stringToInt(goodsId, 0);
                    // 支付
                    XmwPayParams payParams = new XmwPayParams();
                    payParams.setXmwOrderId(xmwOrderId);
                    // Price is parsed as an int, so "600" gives 600, while "6.00" fails parseInt
                    // and falls back to 0.
                    payParams.setPrice(stringToInt(price,0));
                    payParams.setProductId(""+gid);
                    // cpOrder is sent both as the order id and as the extension, and goodsName as
                    // both product name and description.
                    payParams.setCpOrderId(cpOrder);
                    payParams.setProductName(goodsName);
                    payParams.setProductDesc(goodsName);
                    payParams.setExtension(cpOrder);

                    payParams.setRoleId(roleID);
                    payParams.setRoleName(roleName);
                    payParams.setRoleLevel(stringToInt(roleLevel,1));
                    payParams.setServerId(serverId);
                    payParams.setServerName(serverName);
                    payParams.setVip("1");
                    XmwMatrix.getInstance().invokePayNew(mMainActivity, new XmwIDispatcherCallback() {
                        @Override
                        public void onFinished(int retCode, String jsonObjStr) {
                            // Only code 99 clears Constants.startPay; a code 0 success leaves it
                            // true.
                            if (retCode == 99) {
                                Constants.startPay = false;
                                CallBackToJS(encodeCallBackResult("sdkPsyBack", "1"));
                            } else if (retCode == 1) {

                            } else if (retCode == 0) {
                                CallBackToJS(encodeCallBackResult("sdkPsyBack", "0"));
                            }
                        }
                    }, payParams);
                    // Set only after invokePayNew has returned; if the JSON fails to parse, the
                    // flag keeps its previous value.
                    Constants.startPay = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            });
    }

    /**
     * Replies with the stored value under the requested key itself. For example, key "music" with
     * stored "1" gives {"type":"sdkGetAnyStateBack","status":"0","music":"1"}. Without a store the
     * value is "0", and a key named "type" or "status" overwrites that field, because put replaces
     * existing keys.
     */
    public static void sdkGetAnyState(final String anyKey) {
        LogUtil.e(TAG, "sdkGetAnyStatus:" + anyKey);
        m_Handler.post(new Runnable() {
            public void run() {
                String anyValue = "0";
                if (tzSpStore != null) {
                    anyValue = tzSpStore.getAnyState(anyKey);
                }
                JSONObject oCallBackJson = new JSONObject();
                try {
                    oCallBackJson.put("type", "sdkGetAnyStateBack");
                    oCallBackJson.put("status", "0");
                    oCallBackJson.put(anyKey, anyValue);
                    CallBackToJS(oCallBackJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The write happens on the caller's thread and is not posted; the reply is status "0" even
     * when no store exists and nothing was saved.
     */
    public static void sdkSetAnyState(String anyKey, String anyValue) {
        LogUtil.e(TAG, "sdkSetAnyStatus:" + anyKey + ":" + anyValue);
        if (tzSpStore != null) {
            tzSpStore.setAnyState(anyKey, anyValue);
        }
        CallBackToJS(encodeCallBackResult("sdkSetAnyStateBack", "0"));
    }

    /**
     * Reads the agreement flag, queues the reply, and when the value is anything other than "0"
     * also runs SDKInitForMain in the same Runnable, after the reply is queued. Without a store
     * the value stays "0", so the SDK is not initialised.
     */
    public static void sdkGetXieyiState() {
        LogUtil.e(TAG, "sdkGetXieyiState");
        m_Handler.post(new Runnable() {
            public void run() {
                String xieyiValue = "0";
                if (tzSpStore != null) {
                    xieyiValue = tzSpStore.getXieyiState();
                }
                JSONObject oCallBackJson = new JSONObject();
                try {
                    oCallBackJson.put("type", "sdkGetXieyiStateBack");
                    oCallBackJson.put("status", "0");
                    oCallBackJson.put("xieyiValue", xieyiValue);
                    CallBackToJS(oCallBackJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Repeated calls are harmless because SDKInitForMain returns early after the first
                // run.
                if (!xieyiValue.equals("0")) {
                    SDKInitForMain();
                }
            }
        });
    }

    /**
     * Stores the value and replies, then posts SDKInitForMain whatever the value is, so even
     * storing "0" starts SDK setup.
     */
    public static void sdkSetXieyiState(String xieyiValue) {
        LogUtil.e(TAG, "sdkSetXieyiState:" + xieyiValue);
        if (tzSpStore != null) {
            tzSpStore.setXieyiState(xieyiValue);
        }
        CallBackToJS(encodeCallBackResult("sdkSetXieyiStateBack", "0"));
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SDKInitForMain();
            }
        });
    }

    /**
     * Computes the system language through getLanguage on the main thread and returns it under
     * "language".
     */
    public static void sdkGetSysLang() {
        LogUtil.e(TAG, "sdkGetSysLang");
        m_Handler.post(new Runnable() {
            public void run() {
                String languageLocal = getLanguage(mMainActivity);
                JSONObject oCallBackJson = new JSONObject();
                try {
                    oCallBackJson.put("type", "sdkGetSysLangBack");
                    oCallBackJson.put("status", "0");
                    oCallBackJson.put("language", languageLocal);
                    CallBackToJS(oCallBackJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The game's chosen language is stored apart from the system language that sdkGetSysLang
     * reports; the reply is status "0" even when no store exists.
     */
    public static void sdkSetGameLang(String language) {
        LogUtil.e(TAG, "sdkSetGameLang:" + language);
        if (tzSpStore != null) {
            tzSpStore.setGameLangSp(language);
        }
        CallBackToJS(encodeCallBackResult("sdkSetGameLangBack", "0"));
    }

    public static void sdkGetGameLang() {
        LogUtil.e(TAG, "sdkGetGameLang");
        m_Handler.post(new Runnable() {
            public void run() {
                // "0" doubles as the value returned when no store exists, so the script cannot
                // tell that case from a stored "0".
                String language = "0";
                if (tzSpStore != null) {
                    language = tzSpStore.getGameLangSp();
                }
                JSONObject oCallBackJson = new JSONObject();
                try {
                    oCallBackJson.put("type", "sdkGetGameLangBack");
                    oCallBackJson.put("status", "0");
                    oCallBackJson.put("language", language);
                    CallBackToJS(oCallBackJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty url reports status "1". When the package checked by checkAppInstalled is present
     * and the url contains the literal tested below, a fixed custom-scheme URI is opened instead
     * of the given url; otherwise the url is opened with ACTION_VIEW. Status "0" is sent after
     * startActivity returns, and any exception reports "1".
     */
    public static void sdkToBrowser(final String url) {
        LogUtil.e(TAG, "sdkToBrowser:" + url);
        m_Handler.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    CallBackToJS(encodeCallBackResult("sdkToBrowserBack", "1"));
                    return;
                }
                boolean douyinInstalled = checkAppInstalled(mMainActivity, "com.ss.android.ugc.aweme");
                //查一下是否安装douyin
                try {
                    if (douyinInstalled&&url.contains("douyin")){
                        // The caller's url is not used on this branch; only the fixed URI is
                        // opened, through an intent carrying data but no action.
                        Uri uri = Uri.parse("snssdk1128://user/profile/" +"2436930402528888");
                        Intent intent = new Intent();
                        intent.setData(uri);
                        mMainActivity.startActivity(intent);
                        CallBackToJS(encodeCallBackResult("sdkToBrowserBack", "0"));
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mMainActivity.startActivity(intent);
                        CallBackToJS(encodeCallBackResult("sdkToBrowserBack", "0"));
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    CallBackToJS(encodeCallBackResult("sdkToBrowserBack", "1"));
                } catch (Exception e) {
                    e.printStackTrace();
                    CallBackToJS(encodeCallBackResult("sdkToBrowserBack", "1"));
                }
            }
        });
    }
    /**
     * When the checked package is installed, the argument is parsed as a URI and opened through an
     * intent with data but no action; otherwise a fixed https link is opened with ACTION_VIEW.
     * Status "0" follows a returning startActivity, and any exception gives "1".
     */
    public static void sdkToDouyin(final String douyin){
        LogUtil.e("zxy", "sdkToDouyin："+douyin);
        m_Handler.post(new Runnable() {
            public void run() {
                boolean douyinInstalled = checkAppInstalled(mMainActivity, "com.ss.android.ugc.aweme");
                //查一下是否安装douyin
                try {
                    if (douyinInstalled){
                        Uri uri = Uri.parse(douyin);
                        Intent intent = new Intent();
                        intent.setData(uri);
                        mMainActivity.startActivity(intent);
                        CallBackToJS(encodeCallBackResult("sdkToDouyinBack", "0"));
                    } else {
                        Uri uri = Uri.parse("https://v.douyin.com/RnryUwE/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mMainActivity.startActivity(intent);
                        CallBackToJS(encodeCallBackResult("sdkToDouyinBack", "0"));
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    CallBackToJS(encodeCallBackResult("sdkToDouyinBack", "1"));
                } catch (Exception e) {
                    e.printStackTrace();
                    CallBackToJS(encodeCallBackResult("sdkToDouyinBack", "1"));
                }
            }
        });
    }

    /**
     * Queues the reply, then finishes only this Activity on the UI thread; unlike the restart
     * paths, the process is not killed.
     */
    public static void sdkExitGame() {
        LogUtil.e(TAG, "sdkExitGame");
        CallBackToJS(encodeCallBackResult("sdkExitGameBack", "0"));
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.finish();
            }
        });
    }

    /**
     * A non-empty link replaces the in-memory Constants.GAME_URL and is saved under "Switch_Link"
     * in the same store that sdkSetAnyState uses, so sdkGetAnyState("Switch_Link") reads it back.
     * An empty link reports status "1" and changes nothing.
     */
    public static void sdkSwitchLink(final String switchLink) {
        LogUtil.e(TAG, "sdkSwitchLink：" + switchLink);
        if (!TextUtils.isEmpty(switchLink)) {
            Constants.GAME_URL = switchLink;
            if (tzSpStore != null) {
                tzSpStore.setAnyState("Switch_Link", switchLink);
            }
            CallBackToJS(encodeCallBackResult("sdkSwitchLinkBack", "0"));
        } else {
            CallBackToJS(encodeCallBackResult("sdkSwitchLinkBack", "1"));
        }
    }

    /**
     * Saves the link like sdkSwitchLink, but on success shows a modal dialog instead of replying
     * to the script. The first button finishes the Activity and the neutral one only closes the
     * dialog. Only the empty-link failure sends a reply.
     */
    public static void sdkSwitchLinkExit(final String switchLink) {
        LogUtil.e(TAG, "sdkSwitchLinkExit：" + switchLink);
        if (!TextUtils.isEmpty(switchLink)) {
            Constants.GAME_URL = switchLink;
            if (tzSpStore != null) {
                tzSpStore.setAnyState("Switch_Link", switchLink);
            }
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle("切换成功");
                    // 设置标题
                    builder.setMessage("需要重新启动游戏生效，稍后请重新启动游戏!"); // 设置详细的逻辑
                    builder.setCancelable(false);//false点击屏幕不会取消dialog
                    builder.setPositiveButton("退出游戏", new AlertDialog.OnClickListener() {
                        // 添加选择按钮并注册监听
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mMainActivity.finish();
                        }
                    });
                    builder.setNeutralButton("我再玩会", new AlertDialog.OnClickListener() {
                        // 添加选择按钮并注册监听
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        } else {
            CallBackToJS(encodeCallBackResult("sdkSwitchLinkExitBack", "1"));
        }
    }

    /**
     * Saves the link, then relaunches the app the same way sdkExitGameAndRestart does, without a
     * success reply. Killing the process discards the in-memory GAME_URL, so only the saved copy
     * outlives the restart.
     */
    public static void sdkSwitchLinkRestart(final String switchLinkRestart) {
        LogUtil.e(TAG, "sdkSwitchLinkRestart：" + switchLinkRestart);
        if (!TextUtils.isEmpty(switchLinkRestart)) {
            Constants.GAME_URL = switchLinkRestart;
            if (tzSpStore != null) {
                tzSpStore.setAnyState("Switch_Link", switchLinkRestart);
            }
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = mMainActivity.getPackageManager().getLaunchIntentForPackage(mMainActivity.getPackageName());
                    mMainActivity.finishAffinity();
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mMainActivity.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else {
            CallBackToJS(encodeCallBackResult("sdkSwitchLinkRestartBack", "1"));
        }
    }

    /**
     * Behaves like sdkSwitchLink; the two differ only in the reply type.
     */
    public static void sdkSwitchLinkNoRestart(final String switchLinkNoRestart) {
        LogUtil.e(TAG, "sdkSwitchLinkNoRestart：" + switchLinkNoRestart);
        if (!TextUtils.isEmpty(switchLinkNoRestart)) {
            Constants.GAME_URL = switchLinkNoRestart;
            if (tzSpStore != null) {
                tzSpStore.setAnyState("Switch_Link", switchLinkNoRestart);
            }
            CallBackToJS(encodeCallBackResult("sdkSwitchLinkNoRestartBack", "0"));
        } else {
            CallBackToJS(encodeCallBackResult("sdkSwitchLinkNoRestartBack", "1"));
        }
    }

    /**
     * Runs on the caller's thread and returns a fixed contact string under "cusService" with
     * status "0".
     */
    public static void sdkGetCusService() {
        LogUtil.e(TAG, "sdkGetCusService");
        String cusService = "service@support.example";

        JSONObject oCallBackJson = new JSONObject();
        try {
            oCallBackJson.put("type", "sdkGetCusServiceBack");
            oCallBackJson.put("status", "0");
            oCallBackJson.put("cusService", cusService);
            CallBackToJS(oCallBackJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acknowledges with status "0"; nothing is displayed.
     */
    public static void sdkShowCusService() {
        LogUtil.e(TAG, "sdkShowCusService");
        JSONObject oCallBackJson = new JSONObject();
        try {
            oCallBackJson.put("type", "sdkShowCusServiceBack");
            oCallBackJson.put("status", "0");
            CallBackToJS(oCallBackJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Taps within 1000 ms of the last accepted one return at once with no reply. Result code 99
     * reports code "6" and code 0 reports code "9", both with status "0"; other codes send
     * nothing.
     */
    public static void showRewardedAd() {
        LogUtil.e(TAG, "showRewardedAd");
        if (isFastClick()) {
            return;
        }
        m_Handler.post(new Runnable() {
            public void run() {
                XmwMatrix.getInstance().showRewardVideoAD(mMainActivity, "", new XmwIDispatcherCallback() {
                    @Override
                    public void onFinished(int retCode, String jsonObjStr) {
                        if (retCode == 99) {
                            CallBackToJS(encodeTopCallBackResult("sdkShowRewardBack", "0", "6"));
                        } else if (retCode == 0) {
                            CallBackToJS(encodeTopCallBackResult("sdkShowRewardBack", "0", "9"));
                        }
                    }
                });
            }
        });
    }

    public static void showAdv() {
        LogUtil.e(TAG, "showAdv");
        m_Handler.post(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Needs a non-empty payload holding either "url" or "base64Image"; otherwise it returns
     * without a reply. Each of the two recognised shareTo values passes its own fixed number to
     * xmwShareImage, and "QQZONE" shares nothing. Any non-empty shareTo, including an unrecognised
     * one, still gets status "0", while an empty shareTo gets no reply.
     */
    public static void share(final String share) {
        LogUtil.e(TAG, "share：" + share);
        if (TextUtils.isEmpty(share)) {
            return;
        }
        m_Handler.post(new Runnable() {
            public void run() {
                String shareTo = "";
                String type = "";
                try {
                    JSONObject oJson = new JSONObject(share);
                    shareTo = oJson.optString("shareTo");
                    type = oJson.optString("type");
                    String imgurl = oJson.optString("url");
                    String title = oJson.optString("title");
                    String  base64str = oJson.optString("base64Image");

                    if (TextUtils.isEmpty(imgurl) && TextUtils.isEmpty(base64str)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(shareTo)) {
                        if (shareTo.equals("QQ")) {
                            XmwMatrix.getInstance().xmwShareImage(55, imgurl, base64str);
                        } else if (shareTo.equals("QQZONE")) {
                            //QQZONE 不分享
                        } else if (shareTo.equals("WX")) {
                            XmwMatrix.getInstance().xmwShareImage(56, imgurl, base64str);
                        }
                        CallBackToJS(encodeCallBackResult("sdkShareBack", "0"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /////////////////////////////////////////////////////////////////////////////////////
    /**
    ************************** LoadingView******////////////////////////////////////////////////////////////////////////////////////
    public static void bgColor(final String bgColor) { //设置颜色
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB", e.g. "#FF0000" gives
        // opaque red.
        m_Handler.post(new Runnable() {
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(bgColor));
            }
        });
    }
    public static void setFontColor(final String fontColor) { //设置字体颜色
        m_Handler.post(new Runnable() {
            public void run() {
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(fontColor));
            }
        });
    }
    /**
     * The array is read when the Runnable runs, not at call time, so changes made to it before
     * then are what the splash dialog shows.
     */
    public static void setTips(final JSONArray tips) { //设置文字
        m_Handler.post(new Runnable() {
            public void run() {
                try {
                    // Each element is copied in index order into a String array of the same length
                    // before being handed to the dialog.
                    String[] sTips = new String[tips.length()];
                    for (int index = 0; index < tips.length(); index++)
                        sTips[index] = tips.getString(index);
                    MainActivity.mSplashDialog.setTips(sTips);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void hideSplash() {
        m_Handler.post(new Runnable() {
            public void run() {
                // Runs on the main thread like the other splash methods, so it takes effect after
                // any splash updates already queued.
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }
    public static void loading(final double percent) { //下载进度改变时回调这个函数
        m_Handler.post(new Runnable() {
            public void run() {
                // The cast truncates toward zero, e.g. 42.9 becomes 42 and 99.99 becomes 99.
                MainActivity.mSplashDialog.setPercent((int)percent);
            }
        });
    }

    public static void showTextInfo(final boolean canShowLoadingDetail) { //是否容许点击加载详细
        m_Handler.post(new Runnable() {
            public void run() {
                // Forwards the flag unchanged, so true and false go straight to the splash dialog.
                MainActivity.mSplashDialog.showTextInfo(canShowLoadingDetail);
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////

    public static void closeSDK(final Activity activity) { //关闭
        // The Activity passed in, not mMainActivity, is finished, and only when exitXMW reports
        // code 0; any other code leaves it open.
        XmwMatrix.getInstance().exitXMW(activity, new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int i, String s) {
                if (i == 0) {
                    activity.finish();
                }
            }
        });
    }



    /**
     * Builds the two-field reply used by most methods, e.g. ("sdkInitBack","0") gives
     * {"type":"sdkInitBack","status":"0"}.
     */
    public static String encodeCallBackResult(String type, String status) {
        JSONObject oCallBackJson = new JSONObject();
        try {
            oCallBackJson.put("type", type);
            oCallBackJson.put("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oCallBackJson.toString();
    }

    /**
     * Adds the third value under "code", e.g. ("sdkLoginOutBack","0","1") gives
     * {"type":"sdkLoginOutBack","status":"0","code":"1"}.
     */
    public static String encodeCallBackResult(String type, String status, String value) {
        JSONObject oCallBackJson = new JSONObject();
        try {
            oCallBackJson.put("type", type);
            oCallBackJson.put("status", status);
            oCallBackJson.put("code", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oCallBackJson.toString();
    }


    /**
     * Produces the same three-field shape as the three-argument encodeCallBackResult; here it is
     * used only for the rewarded-ad replies.
     */
    public static String encodeTopCallBackResult(String type, String status, String code) {
        JSONObject oCallBackJson = new JSONObject();
        try {
            oCallBackJson.put("type", type);
            oCallBackJson.put("status", status);
            oCallBackJson.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oCallBackJson.toString();
    }

    /**
     * Maps the device locale to "en", "zh" or "zh_ft". From API 21 on, Chinese is decided first by
     * the script subtag and then by country: "zh-Hans-TW" gives "zh", "zh-Hant-CN" gives "zh_ft",
     * "zh-CN" gives "zh", and "zh-SG" gives "zh_ft". Any non-Chinese language gives "en".
     */
    public static String getLanguage(Context context) {    //获取语言 en / zh_ft  / zh ....
        // 获取应用程序资源类的实例
        Resources resources = context.getResources();
        // 获取手机的语言参数配置对象
        Configuration configuration = resources.getConfiguration();
        // 获取当前默认语言
        Locale systemLocal = configuration.locale;
        //最好为en  繁体为zh_ft  简体为zh
        String systemLocalLan;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (systemLocal.getLanguage().equals("zh")) {
                if (systemLocal.toLanguageTag().contains("zh-Hans")) {
                    systemLocalLan = "zh";
                } else if (systemLocal.toLanguageTag().contains("zh-Hant")) {
                    systemLocalLan = "zh_ft";
                } else if ("CN".equals(systemLocal.getCountry())) {
                    systemLocalLan = "zh";
                } else {
                    systemLocalLan = "zh_ft";
                }
            } else {
                systemLocalLan = "en";
            }
        } else {
            // Before API 21, Chinese with region TW, HK or MO gives "zh_ft"; getCountry may be
            // called up to three times here, each call reading the configuration again.
            if (systemLocal.getLanguage().equals("zh") && (getCountry(context).equals("TW") || getCountry(context).equals("HK") || getCountry(context).equals("MO"))) {
                systemLocalLan = "zh_ft";
            } else if (!systemLocal.getLanguage().equals("zh")) {
                systemLocalLan = "en";
            } else {
                // Any other Chinese locale before API 21 returns an empty string, not "zh".
                systemLocalLan = "";
            }
        }
        return systemLocalLan;
    }

    /**
     * Returns the region code of the primary locale, e.g. "TW", or an empty string when the locale
     * has no region; from API 24 it reads the first entry of the locale list.
     */
    public static String getCountry(Context context) {
        // 获取应用程序资源类的实例
        Resources resources = context.getResources();
        // 获取当前默认语言
        Locale localCountry;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localCountry = resources.getConfiguration().getLocales().get(0);
        } else {
            localCountry = resources.getConfiguration().locale;
        }
        return localCountry.getCountry();
    }


    /**
     * Scans the installed-package list linearly for an exact package-name match; an empty name or
     * an empty list gives false.
     */
    private static boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        List<PackageInfo> info = context.getPackageManager().getInstalledPackages(0);
        if (info == null || info.isEmpty())
            return false;
        for (int i = 0; i < info.size(); i++) {
            if (pkgName.equals(info.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Parses an int or returns the default. "12" gives 12, while null, "" and the literal "null"
     * give the default without parsing. "12.5", " 7" (parseInt does not trim) and "3000000000"
     * (over int range) all throw inside parseInt, which is caught and printed, so the default is
     * returned.
     */
    public static int stringToInt(String  data,int defaultV) {
        int value =defaultV ;
        if (!TextUtils.isEmpty(data) && !"null".equals(data)){
            try {
                value = Integer.parseInt(data);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return value;
    }
    public static boolean isMainThread() {
        // True only when called on the thread that owns the main looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Returns true for a call less than 1000 ms after the last accepted one and leaves
     * lastClickTime unchanged, so the window is measured from accepted taps only. For example,
     * with an accepted tap at 10000, a tap at 10500 is rejected and one at 11000 is accepted.
     */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < 1000L) {
            Log.e("zxy", "isFastClick---->");
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }
    //*****xmw ********/////////////////////////////////////////////////////////////////////////////////////
    public static void onRestart(Activity mContext) {
        // Forwards directly to the XmwMatrix singleton with no check of this class's fields.
        XmwMatrix.getInstance().onRestart(mContext);
    }
    //生命周期
    public static void onCreate(Activity activity, Bundle savedInstanceState){
        // Each forwarder from here on passes the host Activity's event unchanged to the XmwMatrix
        // singleton and touches no field of this class, so the host must call each one from its
        // matching Activity callback.
        XmwMatrix.getInstance().onCreate(activity, savedInstanceState);
    }

    public static void onStart(Activity activity){
        XmwMatrix.getInstance().onStart(activity);
    }

    public static void onResume(Activity activity){
        XmwMatrix.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity){
        XmwMatrix.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity){
        XmwMatrix.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity){
        XmwMatrix.getInstance().onDestroy(activity);
    }

    /**
     * Unlike most forwarders, this one takes no Activity, so only the request code, result code
     * and data are passed on.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        XmwMatrix.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The permission and result arrays are passed through as received, in matching order.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        XmwMatrix.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Configuration newConfig){
        XmwMatrix.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Carries only the focus flag; no Activity reference is passed.
     */
    public static void onWindowFocusChanged(boolean hasFocus){
        XmwMatrix.getInstance().onWindowFocusChanged(hasFocus);
    }

    public static void onNewIntent(Intent intent){
        XmwMatrix.getInstance().onNewIntent(intent);
    }

    /**
     * Lets the SDK add its own entries to the Bundle the host saves.
     */
    public static void onSaveInstanceState(Bundle outState){
        XmwMatrix.getInstance().onSaveInstanceState(outState);
    }
}
