// Stand-in for Heytap (OPPO) push SDK's CompatibleDataMessageCallbackService (the older message service).
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
