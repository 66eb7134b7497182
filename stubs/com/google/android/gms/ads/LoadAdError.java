// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: there is no ad network, so every load answers that no ad is available.
package com.google.android.gms.ads;

public class LoadAdError {
    /** The code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad network here: no ad is available.");
    }
}
