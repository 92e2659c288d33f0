/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.galmerel.lib;

public class LibraryException extends RuntimeException {
    public LibraryException(String message) {
        super(message);
    }
}
