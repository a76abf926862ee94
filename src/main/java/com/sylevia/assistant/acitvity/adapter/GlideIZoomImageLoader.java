package com.sylevia.assistant.acitvity.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import top.wzmyyj.preview.loader.IZoomImageLoader;

/**
 * Loads the preview's pictures (local paths or URLs) with Glide.
 */
public class GlideIZoomImageLoader implements IZoomImageLoader {

    @Override
    public void displayImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
