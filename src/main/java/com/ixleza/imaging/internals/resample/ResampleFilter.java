package com.ixleza.imaging.internals.resample;

import java.util.function.DoubleUnaryOperator;

/**
 * A resampling kernel: its weight at a distance, in source pixels, and the radius beyond which it is zero.
 */
public class ResampleFilter
{
	/**
	 * Radius in source pixels beyond which the weight is zero.
	 */
	private final double constant;
	private final DoubleUnaryOperator weight;

	/**
	 * The weight function is given the distance from the centre in source pixels.
	 */
	ResampleFilter(double constant, DoubleUnaryOperator weight)
	{
		this.constant = constant;
		this.weight = weight;
	}

	public double getFilterConstant() { return constant; }
	public double getWeight(double x) { return weight.applyAsDouble(x); }
}
