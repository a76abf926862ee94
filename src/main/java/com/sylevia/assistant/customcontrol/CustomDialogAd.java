/*
 * Builds an image advertisement dialog. A Builder gathers an image URL or drawable resource id, an
 * optional content view and a positive listener. create() inflates the ad layout and sizes the
 * window to three quarters of the screen width and the full height. It then loads the image
 * through Glide with caching off and wires taps on the close icon and the image. The Builder keeps
 * the created dialog in a field, so its own onClick can dismiss it; create() must run before the
 * close icon is tapped.
 */
package com.sylevia.assistant.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylevia.assistant.R;

/**
 * Dialog subclass with no added behavior; its look comes entirely from Builder.create().
 */
public class CustomDialogAd extends Dialog
{
    public CustomDialogAd(Context context)
    {
        super(context);
    }

    /**
     * Theme constructor, used by create() with R.style.Dialog.
     */
    public CustomDialogAd(Context context, int theme)
    {
        super(context, theme);
    }

    /**
     * Also serves as the click listener for the close icon, acting on the dialog it last created.
     */
    public static class Builder implements View.OnClickListener
    {
        private Context context;

        /**
         * create() checks only whether this is null: when it is set, a supplied content view is
         * not inserted.
         */
        private String message;

        private String positiveButtonText;

        private String negativeButtonText;

        private View contentView;

        /**
         * Drawable shown when the URL is shorter than five characters; defaults to 0.
         */
        private int resId;

        /**
         * Empty by default, so the resource id is used unless a URL of at least five characters is
         * set.
         */
        private String bgImageUrl = "";

        private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

        /**
         * Reassigned on every create(); both the close handler and the image handler act on this
         * instance.
         */
        CustomDialogAd dialog;

        public Builder(Context context)
        {
            this.context = context;
        }

        public CustomDialogAd.Builder setImageUrl(String url)
        {
            bgImageUrl = url;
            return this;
        }

        public CustomDialogAd.Builder setImageResourceId(int id)
        {
            resId = id;
            return this;
        }

        public CustomDialogAd.Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public CustomDialogAd.Builder setMessage(int message)
        {
            // getText returns a CharSequence, so this cast expects a plain, unstyled string
            // resource.
            this.message = (String) context.getText(message);
            return this;
        }

        private String title;

        public CustomDialogAd.Builder setTitle(int title)
        {
            this.title = (String) context.getText(title);
            return this;
        }


        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public CustomDialogAd.Builder setContentView(View v)
        {
            this.contentView = v;
            return this;
        }

        /**
         * create() uses only the listener, firing it as BUTTON_POSITIVE when the image is tapped.
         */
        public CustomDialogAd.Builder setPositiveButton(int positiveButtonText,
                                                      DialogInterface.OnClickListener listener)
        {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CustomDialogAd.Builder setPositiveButton(String positiveButtonText,
                                                      DialogInterface.OnClickListener listener)
        {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CustomDialogAd.Builder setNegativeButton(int negativeButtonText,
                                                      DialogInterface.OnClickListener listener)
        {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialogAd.Builder setNegativeButton(String negativeButtonText,
                                                      DialogInterface.OnClickListener listener)
        {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialogAd create()
        {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each call makes a new dialog; after two calls, onClick dismisses only the latest
            // one.
            dialog = new CustomDialogAd(context, R.style.Dialog);

            View layout = inflater.inflate(R.layout.dialog_ad1_layout, null);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // 获取屏幕宽、高用
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Integer division: a width of 1080 gives x=270 and a window width of 810, with height
            // set to the full screen height.
            int x=width/4;
            lp.width=width-x;
            lp.height=height;
            dialog.getWindow().setAttributes(lp);

            close = layout.findViewById(R.id.close);
            bg = layout.findViewById(R.id.bg);
            // With the default empty URL the drawable branch runs. Both branches skip the memory
            // and disk caches, so the image is fetched again each time the dialog is built.
            if(bgImageUrl.length()<5)
                Glide.with(context).load(resId).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(bg);
            else
                Glide.with(context).load(bgImageUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(bg);
            close.setOnClickListener(this);

            // Without a positive listener, taps on the image do nothing.
            if (positiveButtonClickListener != null)
            {
                ((ImageView) layout.findViewById(R.id.bg))
                        .setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);

                            }
                        });
            }

            // A custom content view replaces the content area only when no message was set.
            if (message == null&&contentView!=null)
            {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
            }

            // setContentView clears the window content, including the view added by
            // addContentView, and adds the layout again, so it ends up attached once.
            dialog.setContentView(layout);
            return dialog;
        }

        ImageView close;

        ImageView bg;

        /**
         * Only the close icon is registered with this listener, so any other id is ignored.
         */
        public void onClick(View v)
        {
            if(v.getId()==R.id.close){
                dialog.dismiss();
            }
        }
    }
}
