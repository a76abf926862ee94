/*
 * Loads banner images through Glide into rounded-corner image views. It always uses the context
 * given to the constructor and ignores the one the banner passes in.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylevia.assistant.customcontrol.RoundAngleImageView;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    Context mContext;
    public GlideImageLoader(Context context) {
        mContext=context;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // When the loader was built with a null context, no image is loaded and the view stays
        // empty.
        if(mContext!=null){
            Glide.with(mContext).load(path).into(imageView);
        }

    }
    @Override
    public ImageView createImageView(Context context) {
        // Each banner slide gets a RoundAngleImageView, and it is built with the stored context.
        return new RoundAngleImageView(mContext);
    }
}
