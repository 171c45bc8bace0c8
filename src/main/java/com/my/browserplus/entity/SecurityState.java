/*
 * Four page security levels; PageState keeps one of them in securityState.
 */
package com.my.browserplus.entity;

public enum SecurityState {
    SECURITY_STATE_NOT_SECURE,
    SECURITY_STATE_SECURE,
    SECURITY_STATE_MIXED,
    SECURITY_STATE_BAD_CERTIFICATE,
}
