// Stand-in for the ironSource ad SDK, which no registry here serves.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    /** 320 x 50 */
    public static final ISBannerSize BANNER = new ISBannerSize();
}
