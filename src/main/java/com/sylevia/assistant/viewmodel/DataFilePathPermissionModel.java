/*
 * Lazily created singleton that wraps one boolean in the default SPUtils preferences under
 * is_get_permission. isGetPermission reads it, defaulting to false, and savePermission can only
 * set it to true, so nothing here clears it.
 */
package com.sylevia.assistant.viewmodel;

import com.blankj.utilcode.util.SPUtils;

public class DataFilePathPermissionModel {

    private static final String TAG = "DataFilePathPermissionM";
    public static final String ARG_KEY_IS_GET_PERMISSION = "is_get_permission";

    private static volatile DataFilePathPermissionModel INSTANCE;

    /**
     * Double-checked locking on the volatile field means one instance is created even when the
     * first calls race.
     */
    public static DataFilePathPermissionModel getInstance() {
        if (INSTANCE==null) {
            synchronized (DataFilePathPermissionModel.class) {
                if (INSTANCE==null) {
                    INSTANCE = new DataFilePathPermissionModel();
                }
            }
        }
        return INSTANCE;
    }

    public boolean isGetPermission() {
        return SPUtils.getInstance().getBoolean(ARG_KEY_IS_GET_PERMISSION, false);
    }

    public void savePermission() {
        SPUtils.getInstance().put(ARG_KEY_IS_GET_PERMISSION, true);
    }


}
