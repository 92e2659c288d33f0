package com.galmerel.lib.c;

import com.galmerel.lib.LibraryException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Provides convenience methods for formatting decimals in locale independent formats.
 */
public class Decimals {

    /**
     * Applied by every format call. With the default comma, "10.2" is returned as "10,2".
     */
    private static char decimalSeparator = ',';

    /**
     * Only these characters are accepted by setDecimalSeparator.
     */
    private static final char[] separators = new char[]{'.', ','};

    private static BigDecimal hundred = new BigDecimal(100);
    private static BigDecimal ten = new BigDecimal(10);
    private static BigDecimal one = new BigDecimal(1);

    /**
     * The lazy group keeps digits up to the last nonzero one: "1.500" becomes "1.5" and "2.000"
     * becomes "2.". A point is required, so "100" keeps its zeros.
     */
    private static Pattern trailingZeros = Pattern.compile("(\\.[0-9]*?)0+$");
    /**
     * Removes a point left with no digits after it, so "2." becomes "2".
     */
    private static Pattern trailingPoint = Pattern.compile("\\.$");

    /**
     * Returns a string representing the given decimal value formatted with 0 to 3 decimals,
     * fewer the larger the value is.
     *
     * @param amount a decimal
     * @return a string representing the decimal
     * @see #format(BigDecimal, int)
     */
    public static String format(BigDecimal amount) {
        // Examples: 150 gives 0 decimals, 12.34 gives 1, 1.234 gives 2 and 0.1234 gives 3. Every
        // negative value is below one, so it always gets 3.
        int decimals = amount.compareTo(hundred) >= 0 ? 0 : (amount.compareTo(ten) >= 0 ? 1 : (amount.compareTo(one) >= 0 ? 2 : 3));

        return format(amount, decimals);
    }

    /**
     * Returns a string representing the given decimal value formatted up to the given number of decimals.
     * <br /><br /> For example, the value 10.23 with 1 decimal is formatted as "10.2".
     *
     * @param amount a decimal
     * @param decimals the number of decimals
     * @return a string representing the decimal
     */
    public static String format(BigDecimal amount, int decimals) {
        // HALF_UP rounds ties away from zero: 10.25 with 1 decimal gives "10.3", and -10.25 gives
        // "-10.3".
        String rv = amount.setScale(decimals,  RoundingMode.HALF_UP).toString();

        rv = trailingZeros.matcher(rv).replaceAll("$1");
        rv = trailingPoint.matcher(rv).replaceAll("");

        // Must run after trimming, because both patterns match '.' only.
        if ('.' != decimalSeparator) {
            rv = rv.replace('.', decimalSeparator);
        }
        return rv;
    }

    /**
     * This method sets the decimal separator character used to format decimals retrieved as a string.
     * <br /><br />
     * This property should be used so that decimal values formatted as locale independent strings
     * use a specific character as the decimal separator.
     *
     * @param separator a character
     * @throws LibraryException the specified character is not a correct decimal separator
     */
    public static void setDecimalSeparator(char separator){
        // LibraryException must be unchecked, since no throws clause is declared.
        boolean invalidCharacter = true;

        for (int i = 0; i < separators.length; i++) {
            if (separators[i] == separator) {
                invalidCharacter = false;
            }
        }

        if (invalidCharacter) {
            throw new LibraryException("This decimal separator is not valid.");
        }

        // The setting is static, so it affects every later format call in the process.
        decimalSeparator = separator;
    }
}
