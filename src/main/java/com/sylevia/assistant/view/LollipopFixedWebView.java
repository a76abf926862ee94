package com.sylevia.assistant.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Every constructor passes its context through getFixedContext before super, so on Lollipop the
 * view never sees the caller's configuration overrides.
 */
public class LollipopFixedWebView extends WebView {
  public LollipopFixedWebView(Context context) {
    super(getFixedContext(context));
  }

  public LollipopFixedWebView(Context context, AttributeSet attrs) {
    super(getFixedContext(context), attrs);
  }

  public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(getFixedContext(context), attrs, defStyleAttr);
  }

  public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
  }

  public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
    super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
  }

  // On Lollipop, WebView gets a context with a fresh default configuration
  public static Context getFixedContext(Context context) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
          && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          return context.createConfigurationContext(new Configuration());
      }
      return context;
  }
}
