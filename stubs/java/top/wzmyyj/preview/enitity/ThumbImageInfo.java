// Stands in for the image preview library top.wzmyyj.preview, which no registry serves: one image to preview.
package top.wzmyyj.preview.enitity;

import java.io.Serializable;

public class ThumbImageInfo implements Serializable {

    private final String url;

    public ThumbImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
