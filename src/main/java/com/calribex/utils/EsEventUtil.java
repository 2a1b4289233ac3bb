/*
 * Builds tracking event payloads. Each event carries the app ID, account ID, event name, a local
 * timestamp, a random event ID, device data, and optionally a play-session ID and properties. The
 * two builders write the same keys: one returns a Map that holds device and properties as strings,
 * and the other returns a JSON string with nested objects. initEsDeviceJson and initEsRoleJson
 * build those nested objects. All shared values come from the XmwTimeData singleton, so its fields
 * must be filled first.
 */
package com.calribex.utils;

import android.os.Build;
import android.text.TextUtils;

import com.calribex.data.XmwTimeData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EsEventUtil {
    public static EsEventUtil instance;
    public static EsEventUtil getInstance() {
        if (instance == null) {
            instance = new EsEventUtil();
        }
        return instance;
    }

    /**
     *
     * @param eventName 事件名称
     * @param hasPlaySession 是否有#play_session
     * @param deviceJson #device下的数据
     * @param propertiesJson properties下的数据
     */

    public Map getEsAllMap(String eventName, boolean hasPlaySession, String deviceJson, String propertiesJson) {
        // #device is stored even when deviceJson is null, whereas properties is added only when
        // non-empty. #play_session is added only when hasPlaySession is true.
        try {
            Map map = new HashMap();
            map.put("#appid", XmwTimeData.getInstance().CHANNEL_APPID);
            map.put("#account_id", XmwTimeData.getInstance().UID);
            map.put("#event_name", eventName);//事件名称
            map.put("#ip", "");
            map.put("#time", nowDateTime());
            map.put("#type", "track");
            map.put("#uuid", getRondomabc());
            map.put("#device", deviceJson);
            if (hasPlaySession) {
                map.put("#play_session", XmwTimeData.getInstance().esRondomabc);
            }
            map.put("#project_mark", "arder");
            if (!TextUtils.isEmpty(propertiesJson)) {
                map.put("properties", propertiesJson);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if building the map throws.
        return null;
    }

    /**
     * The nested objects are added only when non-null. Returns null if any JSONObject.put throws
     * JSONException.
     */
    public String getEsAllJson(String eventName, boolean hasPlaySession, JSONObject deviceJson, JSONObject propertiesJson) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("#appid", XmwTimeData.getInstance().CHANNEL_APPID);
            jsonObject.put("#account_id", XmwTimeData.getInstance().UID);
            jsonObject.put("#event_name", eventName);
            jsonObject.put("#ip", "");
            jsonObject.put("#time", nowDateTime());
            jsonObject.put("#type", "track");
            jsonObject.put("#uuid", getRondomabc());
            if (deviceJson != null)
                jsonObject.put("#device", deviceJson);
            if (hasPlaySession) {
                jsonObject.put("#play_session", XmwTimeData.getInstance().esRondomabc);
            }
            jsonObject.put("#project_mark", "arder");
            if (propertiesJson != null) {
                jsonObject.put("properties", propertiesJson);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null rather than a partial object if any put fails.
     */
    public JSONObject initEsDeviceJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("#device_id", XmwTimeData.getInstance().ANDROID_ID);//设备ID
            jsonObject.put("#oaid", XmwTimeData.getInstance().OAID);//OAID
            jsonObject.put("#imei", XmwTimeData.getInstance().IMEI);//IMEI
            jsonObject.put("#device_model", Build.MODEL);//设备型号
            jsonObject.put("#app_version", XmwTimeData.getInstance().versionCode);//游戏版本
        } catch (JSONException e) {
            jsonObject = null;
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Each value is joined with "", so every stored value is a string and a null argument becomes
     * the text "null".
     */
    public JSONObject initEsRoleJson(String roleID, String roleName, String roleLV, String payLevel, String serverID, String serverName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roleID", "" + roleID); //游戏角色编号
            jsonObject.put("roleName", "" + roleName);  //游戏角色名称
            jsonObject.put("roleLV", "" + roleLV);  //玩家角色等级
            jsonObject.put("payLevel", "" + payLevel);  //充值层级
            jsonObject.put("serverID", serverID + "");  //区服ID
            jsonObject.put("serverName", "" + serverName);  //区服名称
        } catch (JSONException e) {
            jsonObject = null;
            e.printStackTrace();
        }
        return jsonObject;
    }
    //获取当前时间
    public String nowDateTime() {
        Date date = new Date(System.currentTimeMillis());
        // A new formatter is made on each call. It uses the device's default time zone and locale,
        // with second precision.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    //获取post随机十位编号
    public String getRondomabc() {
        String abc = "";
        for (int i = 0; i < 10; i++) {
            // Math.random() lies in [0, 1), so times 26 plus 65 runs from 65 to just under 91, and
            // the cast truncates it to 'A' through 'Z'. For example, 0.5 gives 78, which is 'N'.
            abc = abc + ((char) (Math.random() * 26 + 65));
        }
        // The result is the current epoch milliseconds followed by the ten letters.
        return System.currentTimeMillis() + abc;
    }
}
