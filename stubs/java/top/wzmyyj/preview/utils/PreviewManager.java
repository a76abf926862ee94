// Stands in for the image preview library top.wzmyyj.preview, which no registry serves: holds the image loader.
package top.wzmyyj.preview.utils;

import top.wzmyyj.preview.loader.IZoomImageLoader;

public final class PreviewManager {

    private static final PreviewManager INSTANCE = new PreviewManager();
    private IZoomImageLoader mImageLoader;

    private PreviewManager() {
    }

    public static PreviewManager getInstance() {
        return INSTANCE;
    }

    public void init(IZoomImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public IZoomImageLoader getImageLoader() {
        return mImageLoader;
    }
}
