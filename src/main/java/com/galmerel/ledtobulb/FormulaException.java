/*
 * Unchecked exception thrown when a formula string cannot be parsed.
 */
package com.galmerel.ledtobulb;

public class FormulaException extends RuntimeException
{
	public FormulaException(String msg) {
		super(msg);
	}
}
