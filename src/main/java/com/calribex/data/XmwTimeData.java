/*
 * One lazily created instance of public, unsynchronized fields that XmwMatrix writes and other SDK
 * code reads.
 */
package com.calribex.data;

import org.json.JSONObject;

/**
 * What the SDK knows of this device, app and session, filled by XmwMatrix.
 */
public class XmwTimeData {
    private static XmwTimeData instance;

    public static XmwTimeData getInstance() {
        if (instance == null) {
            instance = new XmwTimeData();
        }
        return instance;
    }

    public String CHANNEL_APPID;
    /**
     * Set at login from the user lookup, cleared by endSession, compared by onResume.
     */
    public String UID;
    public String ANDROID_ID;
    public String OAID;
    public String IMEI;
    public int versionCode;
    public String esRondomabc;
    public JSONObject deviceJson;
    public JSONObject roleJson;
}
