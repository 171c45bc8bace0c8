// Stand-in for AnyThink (TopOn) ad SDK's ATAdInfo (the info of a shown ad; no ad is ever shown here).
package com.anythink.core.api;

public interface ATAdInfo {
    int getAdsourceId();

    double getEcpm();
}
