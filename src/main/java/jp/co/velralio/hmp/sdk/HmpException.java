/*
 * Carries an HmpResult alongside the usual exception message and cause, so callers can branch on
 * the result code while still getting readable text.
 */
package jp.co.velralio.hmp.sdk;

import android.text.TextUtils;

public class HmpException extends Exception {

    public HmpException(HmpResult result) {
        this.result = result;
    }

    public HmpException(HmpResult result, Throwable throwable) {
        super(throwable);
        this.result = result;
    }

    public HmpException(HmpResult result, String message) {
        super(message);
        this.result = result;
    }

    public HmpException(HmpResult result, String message, Throwable throwable) {
        super(message, throwable);
        this.result = result;
    }

    /**
     * Falls back to the result's own text when no message was set or it is empty, e.g. new
     * HmpException(HmpResult.TIMEOUT) reports "timeout."; with only a non-null cause, Exception
     * already sets the message to the cause's toString, so no fallback happens.
     */
    @Override
    public String getMessage() {
        String message =  super.getMessage();
        return TextUtils.isEmpty(message) ? result.getMessage() : message;
    }

    public HmpResult getResult() {
        return result;
    }

    private final HmpResult result;
}
