/*
 * Stand-in for the bundled ad SDK's load error: a code and a message.
 */
package com.ixvilin;

public class AdError {

    /**
     * No ad to give for the request.
     */
    public static final int NO_FILL = 3;

    private final int errorCode;
    private final String msg;

    public AdError(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
