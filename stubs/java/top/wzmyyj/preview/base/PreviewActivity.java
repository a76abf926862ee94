// Stands in for the image preview library top.wzmyyj.preview, which no registry serves: the activity paging through the images.
package top.wzmyyj.preview.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import top.wzmyyj.preview.enitity.ThumbImageInfo;
import top.wzmyyj.preview.utils.PreviewManager;

/** Shows the images of the intent one per page through PreviewManager's loader, from the current index. */
public class PreviewActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ThumbImageInfo> data = (ArrayList<ThumbImageInfo>) getIntent().getSerializableExtra(PreviewConfig.EXTRA_DATA);
        if (data == null) {
            data = new ArrayList<>();
        }
        boolean singleFling = getIntent().getBooleanExtra(PreviewConfig.EXTRA_SINGLE_FLING, false);
        boolean number = getIntent().getSerializableExtra(PreviewConfig.EXTRA_TYPE) == PreviewConfig.IndicatorType.Number;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setPadding(0, 0, 0, 48);
        indicator.setVisibility(number ? View.VISIBLE : View.GONE);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        final ArrayList<ThumbImageInfo> images = data;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                PreviewManager.getInstance().getImageLoader().displayImage(imageView, images.get(position).getUrl());
                if (singleFling) {
                    imageView.setOnClickListener(v -> finish());
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + images.size());
            }
        });
        int index = getIntent().getIntExtra(PreviewConfig.EXTRA_INDEX, 0);
        pager.setCurrentItem(index, false);
        indicator.setText((pager.getCurrentItem() + 1) + "/" + images.size());
    }
}
