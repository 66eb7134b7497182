// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: there is no ad network, so every load answers that no ad is available.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
