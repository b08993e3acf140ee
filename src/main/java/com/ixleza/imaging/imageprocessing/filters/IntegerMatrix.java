package com.ixleza.imaging.imageprocessing.filters;

/**
 * A matrix of integers, such as a morphology mask; values are indexed by row, then column.
 */
public class IntegerMatrix
{
	private final int[][] values;

	public IntegerMatrix(int[][] values)
	{
		this.values = values;
	}

	public int getRows() { return values.length; }
	/**
	 * An empty row array has zero columns; otherwise the first row's length is taken as the width
	 * of every row.
	 */
	public int getColumns() { return values.length == 0 ? 0 : values[0].length; }
	public int get(int row, int column) { return values[row][column]; }
}
