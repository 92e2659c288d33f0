/*
 * Computes lowercase hexadecimal digests of strings or byte arrays, using SHA-256 when no
 * algorithm name is given. The string overload encodes its input as UTF-8 and passes it to digest,
 * which hashes the bytes and hands them to toHex. Errors are logged and returned as null, so
 * callers must check for null.
 */
package com.galmerel.lib.b;

import com.galmerel.lib.Logger;

import java.security.MessageDigest;

/**
 * Provides convenience methods that create hex encoded hashes, using the SHA-256 algorithm by default.
 */
public class Hashes {

    private static final String HEX_DIGITS = "0123456789abcdef";

    public static String hash(String inputString) {
        return hash(inputString, null);
    }

    public static String hash(String inputString, String algorithm) {
        try {
            // A null inputString throws NullPointerException here, which the catch turns into a
            // null return.
            return digest(inputString.getBytes("UTF-8"), algorithm);
        } catch(Exception e) {
            Logger.logError(e);
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a negative byte into 0 to 255, so the shift gives 0 to 15; byte 0xAB
            // becomes "ab".
            int hex = bytes[i] & 0xFF;
            sb.append(HEX_DIGITS.charAt(hex >>> 4 ));
            sb.append(HEX_DIGITS.charAt(hex & 0x0F ));
        }

        return sb.toString();
    }

    public static String digest(byte[] input, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm == null ? "SHA-256" : algorithm);
            md.update(input);
            return toHex(md.digest());
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
    }
}
