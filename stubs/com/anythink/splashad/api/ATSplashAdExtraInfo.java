// Stand-in for AnyThink (TopOn) ad SDK's ATSplashAdExtraInfo.
package com.anythink.splashad.api;

public interface ATSplashAdExtraInfo {
}
