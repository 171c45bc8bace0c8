// Stand-in for AnyThink (TopOn) ad SDK's ATNetworkConfirmInfo.
package com.anythink.core.api;

public interface ATNetworkConfirmInfo {
}
