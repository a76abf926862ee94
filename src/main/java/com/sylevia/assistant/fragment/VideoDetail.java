/*
 * Shows a single image whose address arrives in the launching intent's "img" extra, loaded by
 * Glide into the layout's image view.
 */
package com.sylevia.assistant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylevia.assistant.R;

public class VideoDetail extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videodetail);
        // An absent "img" key falls back to the empty string rather than null.
        final String url = this.getIntent().getExtras().getString("img","");
        ImageView imageView = findViewById(R.id.img_detail);
        // Using the application context ties the load to the application's lifecycle instead of
        // this activity's.
        Glide.with(this.getApplicationContext()).load(url).into(imageView);

    }
}
