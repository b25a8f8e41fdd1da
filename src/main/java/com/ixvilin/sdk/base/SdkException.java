/*
 * Extends Throwable directly rather than Exception, and carries a message that AdSdk and InitTask
 * log when an init step fails.
 */
package com.ixvilin.sdk.base;

/**
 * SDK初始化异常
 */
public class SdkException extends Throwable {
    private String message;

    public SdkException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
