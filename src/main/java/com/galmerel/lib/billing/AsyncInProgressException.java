/*
 * Checked exception with a package-private constructor, so only billing classes create it.
 */
package com.galmerel.lib.billing;

public class AsyncInProgressException extends Exception {
    AsyncInProgressException(String message) {
        super(message);
    }
}
