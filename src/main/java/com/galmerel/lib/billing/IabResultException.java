/*
 * Checked exception wrapping an IabResult; every constructor chains to the last one, which takes
 * the exception message from the result.
 */
package com.galmerel.lib.billing;

class IabResultException extends Exception {
    IabResult result;

    public IabResultException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabResultException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResultException(IabResult result) {
        this(result, null);
    }

    public IabResultException(IabResult result, Exception cause) {
        super(result.getMessage(), cause);
        // The result stays reachable through getResult or the package-private field.
        this.result = result;
    }

    public IabResult getResult() {
        return this.result;
    }
}
