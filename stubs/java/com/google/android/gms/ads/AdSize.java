// Stand-in for the Google Mobile Ads SDK: the banner size constant the app passes to AdView.
package com.google.android.gms.ads;

public final class AdSize {
    /** A banner as wide as the screen; the stand-in never draws it. */
    public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");

    private final String name;

    private AdSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
