/*
 * Plain holder for one banner: an image reference and the link it opens, both null until set.
 */
package com.alralor.jeecrashcourse;

public class BannerModel {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
