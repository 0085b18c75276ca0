// Stand-in for the ironSource ad SDK, which no registry here serves.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import com.ironsource.mediationsdk.IronSource;

public class AdInfo {
    private final IronSource.AD_UNIT adUnit;

    public AdInfo(IronSource.AD_UNIT adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public String toString() {
        return " " + adUnit;
    }
}
