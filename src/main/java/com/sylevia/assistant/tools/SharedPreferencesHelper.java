package com.sylevia.assistant.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置：String、boolean、int、long 值存在一个 SharedPreferences 文件里
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "share_data";
    private static SharedPreferencesHelper mInstance;
    private final SharedPreferences sp;

    private SharedPreferencesHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPreferencesHelper(context);
        }
    }

    public static SharedPreferencesHelper getInstance() {
        return mInstance;
    }

    public void putData(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * 返回与默认值同类型的对象
     */
    public Object getData(String key, Object defValue) {
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        return sp.getString(key, (String) defValue);
    }

    /**
     * 清除全部设置（退出登录）
     */
    public void removeData() {
        sp.edit().clear().apply();
    }
}
