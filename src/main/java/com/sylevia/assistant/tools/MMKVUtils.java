/*
 * Stores settings in one private SharedPreferences file named "mmkv", opened again from the
 * application context on each call.
 */
package com.sylevia.assistant.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylevia.assistant.BaseApplication;

/**
 * 键值存储，放在自己的 SharedPreferences 文件里
 */
public class MMKVUtils {

    private static SharedPreferences getSp() {
        return BaseApplication.getContext().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type, including Long and null, is stored as its string form and must be
            // read back with getString; null becomes the text "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but reads see the new value at once.
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }
}
