/*
 * Fills a Banner widget from a list of top banner entries. It collects their image URLs, starts a
 * Glide-backed carousel with autoplay, and on a click opens WebviewActivity. The page URL is the
 * banner link plus a query string, taken from the stored invite URL or built from the Android ID.
 */
package com.sylevia.assistant.bindingadapter;

import android.content.Context;
import android.content.Intent;

import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.bean.HomeDataBean;
import com.sylevia.assistant.fragment.adapter.GlideImageLoader;
import com.sylevia.assistant.tools.PhoneInfoUtils;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter
{
    /**
     * A null list leaves the banner untouched; an empty list also skips setup, because no URLs are
     * collected.
     */
    public static void setImageUrl(Banner banner, final List<HomeDataBean.DataBean.TopBannerBean> listBannerResp)
    {
        if(null != listBannerResp)
        {
            Context context = banner.getContext();

            List<String> imageUrl = new ArrayList<>();
            List<String> imageName = new ArrayList<>();

            for (int i = 0; i < listBannerResp.size(); i++)
            {
                imageUrl.add(listBannerResp.get(i).getBanner_img());
                imageName.add(listBannerResp.get(i).getBanner_name());
            }

            if(imageUrl.size()>0)
            {
                //设置图片标题加载器
                banner.setImages(imageUrl).setImageLoader(new GlideImageLoader(context)).start();

                banner.setOnBannerListener(new OnBannerListener()
                {
                    @Override
                    public void OnBannerClick(int position)
                    {
                        // Only links containing "http" open a page; clicks on other banners do
                        // nothing.
                        if(listBannerResp.get(position).getBanner_href().contains("http"))
                        {
                            Intent intent = new Intent();

                            intent.setClass(context, WebviewActivity.class);

                            // Starting an activity from a non-Activity context requires this flag,
                            // and the banner's context may not be an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            intent.putExtra("title", listBannerResp.get(position).getBanner_name());

                            // Reads the stored invite URL, falling back to the Android ID when
                            // nothing is stored.
                            String str = (String) SharedPreferencesHelper.getInstance().getData("myInviteURL", PhoneInfoUtils.getAndroidId(context));

                            if(str.toLowerCase().contains("http"))
                            {
                                int i = str.indexOf("?");

                                str = i >= 0 ? str.substring(i,str.length()) : "";
                            }
                            else
                            {
                                // A stored value that is not a URL, including the Android ID
                                // fallback, is discarded and rebuilt as a code query.
                                str = "?code=" + PhoneInfoUtils.getAndroidId(context);
                            }

                            intent.putExtra("url", listBannerResp.get(position).getBanner_href()+str);

                            context.startActivity(intent);
                        }
                    }
                });

                // Five-second interval between slides.
                banner.setDelayTime(5000);//设置轮播时间

                banner.startAutoPlay();

                banner.start();
            }
        }
    }
}
