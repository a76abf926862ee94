// Stands in for the image preview library top.wzmyyj.preview, which no registry serves: starts a preview activity.
package top.wzmyyj.preview.base;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import top.wzmyyj.preview.enitity.ThumbImageInfo;

public final class PreviewConfig {

    static final String EXTRA_DATA = "preview_data";
    static final String EXTRA_INDEX = "preview_index";
    static final String EXTRA_SINGLE_FLING = "preview_single_fling";
    static final String EXTRA_TYPE = "preview_type";

    public enum IndicatorType {
        /** "3/10" under the image. */
        Number
    }

    private PreviewConfig() {
    }

    /** Collects the preview's data; start() opens the target activity with it as intent extras. */
    public static class Builder {

        private final Activity mActivity;
        private final Intent mIntent = new Intent();

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public static Builder from(Activity activity) {
            return new Builder(activity);
        }

        public Builder to(Class<? extends PreviewActivity> target) {
            mIntent.setClass(mActivity, target);
            return this;
        }

        public Builder setData(ArrayList<ThumbImageInfo> data) {
            mIntent.putExtra(EXTRA_DATA, data);
            return this;
        }

        public Builder setCurrentIndex(int index) {
            mIntent.putExtra(EXTRA_INDEX, index);
            return this;
        }

        /** With true, one tap on the image closes the preview. */
        public Builder setSingleFling(boolean singleFling) {
            mIntent.putExtra(EXTRA_SINGLE_FLING, singleFling);
            return this;
        }

        public Builder setType(IndicatorType type) {
            mIntent.putExtra(EXTRA_TYPE, type);
            return this;
        }

        public void start() {
            mActivity.startActivity(mIntent);
        }
    }
}
