package com.ixleza.imaging.internals.resample;

/**
 * Which source pixels make each destination pixel, and their weights, along each axis: the engine behind
 * the maps of this package. A null filter averages the source area each destination pixel covers; a
 * widened filter is stretched over that area when shrinking.
 */
class ResampleMap
{
	final int[][] xIndex;
	final double[][] xWeight;
	final int[][] yIndex;
	final double[][] yWeight;

	ResampleMap(int sw, int sh, int dw, int dh, ResampleFilter filter, double radius, boolean widen)
	{
		xIndex = new int[dw][];
		xWeight = new double[dw][];
		yIndex = new int[dh][];
		yWeight = new double[dh][];
		axis(sw, dw, filter, radius, widen, xIndex, xWeight);
		axis(sh, dh, filter, radius, widen, yIndex, yWeight);
	}

	private static void axis(int src, int dst, ResampleFilter filter, double radius, boolean widen, int[][] index, double[][] weight)
	{
		// E.g. 100 source pixels onto 40 give scale 2.5.
		double scale = (double) src / dst;
		double f = widen ? Math.max(1, scale) : 1;
		for (int d = 0; d < dst; d++)
		{
			// Pixel centres align, e.g. destination 0 sits at source 0.75 for scale 2.5.
			double centre = (d + 0.5) * scale - 0.5;
			double lo = filter == null ? d * scale : centre - radius * f;
			double hi = filter == null ? lo + scale : centre + radius * f;
			// For area averaging, floor and ceil take every pixel the span touches, e.g. 2.5 to
			// 5.0 gives pixels 2 to 4 with weights 0.5, 1, 1.
			int first = (int) (filter == null ? Math.floor(lo) : Math.ceil(lo));
			int last = (int) (filter == null ? Math.ceil(hi) - 1 : Math.floor(hi));
			index[d] = new int[last - first + 1];
			weight[d] = new double[last - first + 1];
			double sum = 0;
			for (int i = first; i <= last; i++)
			{
				double w = filter == null ? Math.min(hi, i + 1) - Math.max(lo, i) : filter.getWeight((i - centre) / f);
				// beyond the edges the edge pixels repeat
				index[d][i - first] = Math.min(src - 1, Math.max(0, i));
				weight[d][i - first] = w;
				sum += w;
			}
			// Weights are normalised to sum to 1, so a flat area keeps its value.
			for (int i = 0; i < weight[d].length; i++)
				weight[d][i] /= sum;
		}
	}
}
