/*
 * Wraps the private preferences file hl_sp_store with string reads and writes; the named pairs
 * only fix the key passed to getAnyState and setAnyState. apply writes to disk in the background,
 * but the next read sees the new value at once.
 */
package com.hldj.jy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's saved states. A key that was never set reads "0".
 */
public class HLSpStore {
    private static final String XIEYI = "xieyi_state";
    private static final String GAME_LANG = "game_lang";
    private final SharedPreferences sp;

    public HLSpStore(Context context) {
        sp = context.getSharedPreferences("hl_sp_store", Context.MODE_PRIVATE);
    }

    public String getAnyState(String key) {
        // A stored "0" looks the same as a key never set; MainActivity reads Switch_Link this way.
        return sp.getString(key, "0");
    }

    public void setAnyState(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getXieyiState() {
        return getAnyState(XIEYI);
    }

    public void setXieyiState(String value) {
        setAnyState(XIEYI, value);
    }

    public String getGameLangSp() {
        return getAnyState(GAME_LANG);
    }

    public void setGameLangSp(String value) {
        setAnyState(GAME_LANG, value);
    }
}
