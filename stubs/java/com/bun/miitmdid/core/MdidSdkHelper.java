// Stands in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid), which no registry serves: no id service is
// here, so it reports that no id is supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public final class MdidSdkHelper {

    private MdidSdkHelper() {
    }

    // Returns -1: no id service.
    public static int InitSdk(Context context, boolean isSupportedCert, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }
        });
        return -1;
    }
}
