/*
 * Maps each resample method to its kernel and support radius; several methods share a kernel, and
 * methods without a kernel are rejected.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;

/**
 * The kernels of the resample methods.
 */
public final class ResampleFilters
{
	public static ResampleFilter getFilter(ResampleMethod method)
	{
		switch (method)
		{
			case NEAREST_NEIGHBOR:
			case BOX_FILTER:
				// Half-open so a tie goes one way: with centre 0.5, pixels 0 and 1 sit at -0.5 and
				// 0.5, and only pixel 1 gets weight.
				return new ResampleFilter(0.5, x -> x > -0.5 && x <= 0.5 ? 1 : 0);
			case BILINEAR:
			case TRIANGLE_FILTER:
				return new ResampleFilter(1, x -> Math.max(0, 1 - Math.abs(x)));
			case BICUBIC:
				return new ResampleFilter(2, x -> cubic(Math.abs(x), 0, 0.5));
			case HERMITE_FILTER:
				return new ResampleFilter(1, x -> Math.abs(x) < 1 ? (2 * Math.abs(x) - 3) * x * x + 1 : 0);
			case BELL_FILTER:
				// Piecewise quadratic, zero beyond 1.5.
				return new ResampleFilter(1.5, x -> Math.abs(x) < 0.5 ? 0.75 - x * x : Math.abs(x) < 1.5 ? 0.5 * (Math.abs(x) - 1.5) * (Math.abs(x) - 1.5) : 0);
			case BSPLINE_FILTER:
				return new ResampleFilter(2, x -> cubic(Math.abs(x), 1, 0));
			case LANCZOS3_FILTER:
				return new ResampleFilter(3, x -> Math.abs(x) < 3 ? sinc(x) * sinc(x / 3) : 0);
			case MITCHELL_FILTER:
				return new ResampleFilter(2, x -> cubic(Math.abs(x), 1.0 / 3, 1.0 / 3));
			default:
				// Reached by DEFAULT and AREA_AVERAGE.
				throw new IllegalArgumentException(method.toString());
		}
	}

	/** The Mitchell-Netravali cubics: B=0, C=0.5 is Catmull-Rom, B=1, C=0 the cubic B-spline. */
	private static double cubic(double x, double b, double c)
	{
		// At 0 this gives (6 - 2b)/6: 1 for Catmull-Rom, 2/3 for the B-spline.
		if (x < 1)
			return ((12 - 9 * b - 6 * c) * x * x * x + (-18 + 12 * b + 6 * c) * x * x + (6 - 2 * b)) / 6;
		if (x < 2)
			return ((-b - 6 * c) * x * x * x + (6 * b + 30 * c) * x * x + (-12 * b - 48 * c) * x + (8 * b + 24 * c)) / 6;
		return 0;
	}

	private static double sinc(double x)
	{
		// Defined as 1 at 0 to avoid dividing by zero.
		return x == 0 ? 1 : Math.sin(Math.PI * x) / (Math.PI * x);
	}
}
