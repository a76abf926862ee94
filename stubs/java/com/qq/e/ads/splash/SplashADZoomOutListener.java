// Stands in for the GDT ad SDK's SplashADZoomOutListener (com.qq.e), which no registry serves: the zoom-out events.
package com.qq.e.ads.splash;

public interface SplashADZoomOutListener extends SplashADListener {
    boolean isSupportZoomOut();

    void onZoomOut();

    void onZoomOutPlayFinish();
}
