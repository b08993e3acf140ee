package com.ixleza.imaging.internals;

/**
 * Numeric helpers.
 */
public final class MathUtil
{
	/**
	 * Returns the integral part of a value, rounding toward zero.
	 */
	public static double trunc(double value)
	{
		// E.g. -2.7 gives -2.0 and 2.7 gives 2.0, where floor would give -3.0 for the first.
		return value < 0 ? Math.ceil(value) : Math.floor(value);
	}
}
