/*
 * Each destination pixel sums its source pixels, weighted by the product of the map's x and y
 * weights, then rounds, clamps and stores the result in the chosen output form.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.internals.TileReader;

import java.util.Arrays;

/**
 * Computes destination rows as weighted sums of source pixels, as a map gives them. Samples are bytes, or
 * 16-bit little-endian words; an indexed source is summed through its palette, giving B, G, R bytes or the
 * closest palette index.
 */
public abstract class PixelResampler
{
	final ResampleMap map;
	final int sampleSize;
	/**
	 * Left mutable so PalettedResampler can switch to palette-to-BGR output before resampling.
	 */
	Palette palette;
	boolean toBgr;

	PixelResampler(ResampleMap map, int sampleSize, Palette palette, boolean toBgr)
	{
		this.map = map;
		this.sampleSize = sampleSize;
		this.palette = palette;
		this.toBgr = toBgr;
	}

	void resampleRow(TileReader src, int dy, byte[] out, int dw, int bytesPerPixel)
	{
		int inBytes = src.getBytesPerPixel();
		// A palette gives three sums, B, G, R; otherwise there is one per sample, e.g. 6 bytes of
		// 16-bit samples give 3.
		int samples = palette != null ? 3 : bytesPerPixel / sampleSize;
		int max = (1 << (8 * sampleSize)) - 1;
		double[] sum = new double[samples];
		int[] ys = map.yIndex[dy];
		for (int dx = 0; dx < dw; dx++)
		{
			Arrays.fill(sum, 0);
			int[] xs = map.xIndex[dx];
			for (int j = 0; j < ys.length; j++)
			{
				byte[] row = src.getRow(ys[j]);
				for (int i = 0; i < xs.length; i++)
				{
					// Each axis's weights are normalized to sum to 1, so their products do too.
					double w = map.yWeight[dy][j] * map.xWeight[dx][i];
					int p = (src.getX() + xs[i]) * inBytes;
					if (palette != null)
					{
						Color c = palette.getEntry(row[p] & 0xFF);
						sum[0] += w * c.getB();
						sum[1] += w * c.getG();
						sum[2] += w * c.getR();
						continue;
					}
					for (int s = 0; s < samples; s++, p += sampleSize)
						sum[s] += w * ((row[p] & 0xFF) | (sampleSize == 2 ? (row[p + 1] & 0xFF) << 8 : 0));
				}
			}
			for (int s = 0; s < samples; s++)
				sum[s] = Math.min(max, Math.max(0, Math.round(sum[s])));
			if (palette != null && !toBgr)
			{
				// One index byte per pixel; Color takes R, G, B, the reverse of the order of sum.
				out[dx] = (byte) palette.getClosestPaletteIndex(new Color((int) sum[2], (int) sum[1], (int) sum[0]));
				continue;
			}
			for (int s = 0, p = dx * bytesPerPixel; s < samples; s++, p += sampleSize)
			{
				out[p] = (byte) sum[s];
				if (sampleSize == 2)
					out[p + 1] = (byte) ((int) sum[s] >> 8);
			}
		}
	}
}
