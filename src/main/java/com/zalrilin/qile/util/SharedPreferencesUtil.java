/*
 * Writes and reads whole string maps in a named private preferences file. Writes merge into
 * existing keys and are saved asynchronously by apply. Reads return a copy of everything in the
 * file.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {

    public static void setSharedPreferences(Context context, String file, Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    // 只存了字符串
    @SuppressWarnings("unchecked")
    public static Map<String, String> getSharedPreferences(Context context, String file) {
        return new HashMap<String, String>((Map<String, String>) context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll());
    }
}
