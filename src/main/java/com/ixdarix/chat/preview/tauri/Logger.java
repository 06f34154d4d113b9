/*
 * Builds log tags: no parts give "Tauri", and parts "A", "B" give "Tauri/A/B".
 */
package com.ixdarix.chat.preview.tauri;

import android.text.TextUtils;

public final class Logger {

    public static final class Companion {

        public static String buildTag(String... subClass) {
            if (subClass.length == 0) {
                return "Tauri";
            }
            return "Tauri/" + TextUtils.join("/", subClass);
        }
    }
}
