// Stands in for the GDT ad SDK's SplashAD (com.qq.e), which no registry serves: there is no ad service, so a fetch
// reports no ad.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final SplashADListener mListener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        mListener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        // Answers on the main thread after the call returns, as a fetch would.
        new Handler(Looper.getMainLooper()).post(() -> mListener.onNoAD(new AdError()));
    }
}
