/*
 * Mutable static settings; MainActivity replaces GAME_URL with a stored switch link before loading
 * it.
 */
package com.hldj.jy.utils;

/**
 * Values that JSBridge sends to the game and the link that the engine loads.
 */
public class Constants {
    public static String GAME_VERSION = "1.0";
    public static String GAME_CHANNEL = "xmw";
    public static String SERVER_CHANNEL = "xmw";
    public static String RegistID = "";
    public static boolean startPay = false;
    public static String GAME_URL = "https://game.example/index.js";
}
