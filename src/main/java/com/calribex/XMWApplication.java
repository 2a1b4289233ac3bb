/*
 * Application subclass with no members, so the platform's default behavior applies unchanged.
 */
package com.calribex;

import android.app.Application;

public class XMWApplication extends Application {
}
