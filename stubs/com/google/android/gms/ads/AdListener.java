package com.google.android.gms.ads;

/** Stand-in for AdMob's interstitial listener: dogpkeep() is "loaded", forgpkeep() "closed". */
public abstract class AdListener {
    public void dogpkeep() {
    }

    public void forgpkeep() {
    }
}
