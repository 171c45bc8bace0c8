/*
 * Process-wide holder for the push-enabled flag, created lazily by the nested holder class on the
 * first getInstance call.
 */
package com.cy.browser.push;

public class PushConfig {
    private boolean instance;

    private static class Holder{
        private static PushConfig instance=new PushConfig();
    }
    public static PushConfig getInstance(){
        return Holder.instance;
    }
    public boolean isEnabled(){
        return instance;
    }
}
