// Stands in for the image preview library top.wzmyyj.preview, which no registry serves: how the preview loads an image.
package top.wzmyyj.preview.loader;

import android.widget.ImageView;

public interface IZoomImageLoader {
    void displayImage(ImageView imageView, String url);
}
