/*
 * Carries the code and message of one billing outcome from IabHelper to a listener; instances
 * never change.
 */
package com.galmerel.lib.billing;

/**
 * Outcome of an IabHelper operation. Response 0 is success; other values are Google Play billing
 * response codes, or negative IabHelper codes for errors found on the device side.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        // Only 0 counts as success, so a user cancel (-1005) also reports false.
        return response == 0;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
