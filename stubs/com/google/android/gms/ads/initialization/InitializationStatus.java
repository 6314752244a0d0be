// Stand-in for Google Mobile Ads (play-services-ads), whose ad service can't be had here: only what this game calls.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
