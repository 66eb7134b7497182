// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: there is no ad network, so every load answers that no ad is available.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
