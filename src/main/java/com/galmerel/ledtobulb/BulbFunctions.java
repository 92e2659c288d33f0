/*
 * Turns a formula string into a BulbFunction that reads its first BigDecimal argument and returns
 * a converted value. parse picks one of three implementations by the string's shape. Strings of no
 * known shape raise FormulaException.
 */
package com.galmerel.ledtobulb;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BulbFunctions
{
	// Accepted forms: "<factor>*lm", "lm/<divisor>" and "lm2bulb".
	public static BulbFunction parse(String functionStr)
	{
		if (functionStr.endsWith("*lm")) {
			// The factor is everything before the last three characters, so "2.5*lm" gives 2.5. A
			// non-numeric factor makes the BigDecimal constructor throw NumberFormatException, not
			// FormulaException.
			return new LumensFunction(new BigDecimal(functionStr.substring(0, functionStr.length() - 3)));
		}
		else if (functionStr.startsWith("lm/")) {
			return new PerBulbFunction(new BigDecimal(functionStr.substring(3)));
		}
		else if ("lm2bulb".equals(functionStr)) {
			return new LumenToBulbFunction();
		}
		else {
			throw new FormulaException("Invalid function name.");
		}
	}

	public static interface BulbFunction
	{
		public BigDecimal convert(BigDecimal... value);
	}

	public static class LumensFunction implements BulbFunction
	{
		BigDecimal factor;

		public LumensFunction(BigDecimal factor) {
			this.factor = factor;
		}

		@Override
		public BigDecimal convert(BigDecimal... x)
		{
			return factor.multiply(x[0]);
		}
	}

	public static class PerBulbFunction implements BulbFunction
	{
		BigDecimal divisor;

		public PerBulbFunction(BigDecimal divisor) {
			this.divisor = divisor;
		}

		@Override
		public BigDecimal convert(BigDecimal... x)
		{
			// compareTo is used rather than equals, so a zero with any scale, such as 0.00, is
			// caught. The result is then zero instead of an ArithmeticException.
			if (divisor.compareTo(BigDecimal.ZERO) == 0) {
				return BigDecimal.ZERO; // divide by zero avoided.
			}
			return x[0].divide(divisor, 2, RoundingMode.HALF_UP);
		}
	}

	public static class LumenToBulbFunction implements BulbFunction
	{
		@Override
		public BigDecimal convert(BigDecimal... inputs)
		{
			BigDecimal x = inputs[0];
			try {
				BigDecimal divisor;
				// Input 900 is above 801, so (900 + 114) / 15 gives 67.60. Input 500 gives (500 +
				// 57) / 12.5 = 44.56. Input 130 or below is only divided by 10.
				if (x.compareTo(new BigDecimal(801)) > 0) {
					x = x.add(new BigDecimal(114));
					divisor = new BigDecimal(15);
				}
				else if (x.compareTo(new BigDecimal(801)) <= 0 && x.compareTo(new BigDecimal(130)) > 0) {
					x = x.add(new BigDecimal(57));
					divisor = new BigDecimal(12.5);
				}
				else {
					divisor = new BigDecimal(10);
				}
				return x.divide(divisor, 2, RoundingMode.HALF_UP);
			}
			catch (ArithmeticException t) {
				return BigDecimal.ZERO;
			}
		}
	}
}
