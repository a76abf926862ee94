// Stands in for RichText (com.zzhoujay.richtext), which no registry serves: HTML shown in a TextView.
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/** Renders the HTML with Html.fromHtml; links are clickable. Image options have no effect, as no images are loaded. */
public class RichText {

    private final String mSource;

    private RichText(String source) {
        mSource = source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    public RichText autoFix(boolean autoFix) {
        return this;
    }

    public RichText showBorder(boolean showBorder) {
        return this;
    }

    public RichText autoPlay(boolean autoPlay) {
        return this;
    }

    public void into(TextView textView) {
        textView.setText(Html.fromHtml(mSource, Html.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
