package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;

/**
 * This class describes a column in a {@link PdfTable} and the default
 *  formatting to use for that column.
 *  
 */
public class PdfTableColumn implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new PdfTableColumn instance and assigns to it
	 *  "column key" and "header display text" values.
	 * 
	 * @param columnKey      The "key" for this column.
	 *                       
	 * @param headerDisplayText  The text to display in the column's title
	 *                            in the {@link PdfTable}.
	 *
	 * @throws java.lang.IllegalArgumentException
	 *          columnKey is null, or an empty string.
	 */
	public PdfTableColumn(String columnKey, String headerDisplayText) {
		setDisplayText(headerDisplayText);

		if (columnKey == null || columnKey.length() == 0)
			throw new java.lang.IllegalArgumentException(
					keyErrorMessage);

		key = columnKey;
	}

	/**
	 * Instantiates a new PdfTableColumn instance and assigns to it
	 *  "column key", "header display text" and "column width" values.
	 *
	 * @param columnKey            The "key" for this column.
	 *                       
	 * @param headerDisplayText    The text to display in the column's title
	 *                              in the {@link PdfTable}.
	 *                       
	 * @param width                The width of this column, in points (default=0).
	 *
	 * @throws java.lang.IllegalArgumentException
	 *          columnKey is null, or an empty string
	 */
	public PdfTableColumn(String columnKey, String headerDisplayText, double width) {
		this(columnKey, headerDisplayText);
		setWidth(width);
	}
	
	/**
	 * Instantiates a new PdfTableColumn instance and assigns to it
	 *  "column key", "header display text", "column width" and 
	 *  "cell text justification" values.
	 *
	 * @param columnKey            The "key" for this column.
	 *                       
	 * @param headerDisplayText    The text to display in the column's title
	 *                              in the {@link PdfTable}.
	 *                       
	 * @param width                The width of this column, in points (default=0).
	 *                       
	 * @param textAlignment        The alignment in this column (default=LEFT).
	 *
	 * @throws java.lang.IllegalArgumentException
	 *          columnKey is null, or an empty string
	 */
	public PdfTableColumn(String columnKey, String headerDisplayText, double width, 
			PdfTextAlignment textAlignment) {
		this(columnKey, headerDisplayText, width);
		setTextAlignment(textAlignment);
	}
	
	/**
	 * Instantiates a new PdfTableColumn instance and assigns to it
	 *  "column key", "header display text", "column width", 
	 *  "cell text justification" and "cell padding" values.
	 *
	 * @param columnKey            The "key" for this column.
	 *                       
	 * @param headerDisplayText    The text to display in the column's title
	 *                              in the {@link PdfTable}.
	 *                       
	 * @param width                The width of this column, in points (default=0).
	 *                       
	 * @param textAlignment        The alignment in this column (default=LEFT).
	 *                       
	 * @param textPaddingLeft      The amount of padding at the left edge of
	 *                              cell text in this column, in points.
     *                                  Can be set to zero.
	 *                       
	 * @param textPaddingRight     The amount of padding at the right edge of
	 *                              cell text in this column, in points.
     *                                  Can be set to zero.
	 *
	 * @throws java.lang.IllegalArgumentException
	 *          columnKey is null, or an empty string
	 */
	public PdfTableColumn(String columnKey, String headerDisplayText, double width, 
			PdfTextAlignment textAlignment, 
			double textPaddingLeft, 
			double textPaddingRight) {
		this(columnKey, headerDisplayText, width, textAlignment);
		setTextPaddingLeft(textPaddingLeft);
		setTextPaddingRight(textPaddingRight);
	}

	/**
	 * Constructs a copy of the passed PdfTableColumn instance.
	 *
	 * @param copyColumn The {@link PdfTableColumn} instance to copy.
	 */
	public PdfTableColumn(PdfTableColumn copyColumn) {
		this(copyColumn.getKey(), 
				copyColumn.getDisplayText(), 
				copyColumn.getWidth(), 
				copyColumn.getTextAlignment(), 
				copyColumn.getTextPaddingLeft(), 
				copyColumn.getTextPaddingRight());
		setTextStyle(copyColumn.getTextStyle());
	}
	
	/**
	 * Gets the text to use as the column's header title,
	 *  at render time.
	 *
	 * @return The text to use as the column's header title.
     *
	 */
	public final String getDisplayText() {
		return displayText;
	}
	
	/**
	 * Sets the header display text for this column at render time.
	 *
	 * @param value The new display text for this column.
     * 
	 */
	public final void setDisplayText(String value) {
		displayText = value;
	}
	private String displayText;
	
	/**
	 * Gets the "column key" for this instance.
	 * 
     * This property is set when the column is created.
     * 
	 */
	public final String getKey() {
		return key;
	}
	private String key;

	/**
	 * The width (in points) of this column.
	 *
	 */
	public final double getWidth() { return width; }
	
	/**
	 * Sets the width (in points) of this column.
	 * 
	 * @param value  The new width value.
     * 
	 */
	public final void setWidth(double value) {
		width = value;
	}
	private double width;
	
	/**
	 * The alignment of cell text in this column.
	 *
	 */
	public final PdfTextAlignment getTextAlignment() { 
		return textAlignment; 
	}
	
	/**
	 * Sets the alignment of cell text in this column.
	 *
	 * @param value  The new alignment for text in this column.
	 *
	 */
	public final void setTextAlignment(PdfTextAlignment value) {
		textAlignment = value;
	}
	private PdfTextAlignment textAlignment = PdfTextAlignment.LEFT;
	
	/**
	 * The left padding applied to cell text in this column.
	 *  
	 */
	public final double getTextPaddingLeft() {
		return textPaddingLeft;
	}
	
	
	/**
	 * Sets the left padding applied to cell text in this column.
	 * 
	 * @param value   The new padding value.
	 *                 Can be set to zero.
	 */
	public final void setTextPaddingLeft(double value) {
		textPaddingLeft = value;
	}
	private double textPaddingLeft;

	/**
	 * The right padding applied to cell text in this column.
	 * 
	 */
	public final double getTextPaddingRight() {
		return textPaddingRight;
	}
	
	/**
	 * Sets the right padding applied to cell text in this column.
	 * 
	 * @param value  The new padding value.
	 *                Can be set to zero.
	 */
	public final void setTextPaddingRight(double value) {
		textPaddingRight = value;
	}
	private double textPaddingRight;
	
	/**
	 * The text style for cell text in this column.
	 */
	public final PdfTextStyle getTextStyle() {
		return textStyle;
	}
	
	/**
	 * Sets the text style for cell text in this column.
     * 
	 */
	public final void setTextStyle(PdfTextStyle value) {
		textStyle = value;
	}
	private PdfTextStyle textStyle;

	private static final String keyErrorMessage = decodeMessage("");

	// Restores a stored message: each character is XOR-ed with a repeating five-step mask.
	private static String decodeMessage(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 63;
					break;
				case 1:
					mask = 98;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 47;
					break;
				default:
					mask = 60;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
	
}
