/* Stand-in for the label printer SDK's com.syrovia.app.settings.Settings (a device SDK helper). The
   SDK's settings screen is not part of the app, so nothing stores a setting and each keeps its default. */
package com.syrovia.app.settings;

public final class Settings {
    private Settings() {
    }

    public static boolean getBoolean(String key, boolean def) {
        return def;
    }
}
