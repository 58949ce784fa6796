/*
 * Stand-in for the image banner library's model (not served by any registry): one image URL.
 */
package com.mtn.imagebanner;

public class ImageBannerModel {
    private final String imageUrl;

    public ImageBannerModel(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
