/*
 * Checked exception for billing failures; only this package can construct it.
 */
package com.galmerel.lib.billing;

public class BillingException extends Exception {

    BillingException(String message) {
        super(message);
    }

    BillingException(String message, Throwable cause) {
        super(message, cause);
    }
}
