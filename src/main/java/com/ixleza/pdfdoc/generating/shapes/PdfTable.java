package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MethodNameResolver;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * Represents a PDF table shape. How the table is built is established through its columns and the rows added through addRows.
 * 
 */
public class PdfTable implements PdfRenderable, Serializable {

	private static final long serialVersionUID = 1L;

	// Message texts are stored XOR-encoded and decoded once at class load.
	private static final String[] MESSAGES = decode(new String[] { "", "", "", "", "", "", "", "A{\002", "", "", "", "", ",", "", "", "", "", "", "" });

	@AtalaInternal
	public TableInput _tableInput = null;

	private double lineHeight = 0;

	private PdfTableColumnCollection columns = new PdfTableColumnCollection();

	private transient PdfFontManager fontManager = null;

	private HashMap<String, String> resourceNames = new HashMap<String, String>();

	private String lineSeparator = "\n";

	@AtalaInternal
	public ArrayList<TableRow> _filledRows = new ArrayList<TableRow>();

	private boolean filled = false;

	private PdfBounds bounds = PdfBounds.empty();

	private boolean showColumnHeadingRow;

	private double actualHeight;

	private String name;

	private double borderWidth;

	private String fontName;

	private String headerFontName;

	private double fontSize;

	private double textPaddingLeft;

	private double textPaddingRight;

	private PdfColor borderColor;

	private PdfTableBorderStyle borderStyle;

	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				chars[position] = (char) (chars[position] ^ keyAt(position));
			}
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	private static int keyAt(int position) {
		switch (position % 5) {
			case 0:
				return 38;
			case 1:
				return 30;
			case 2:
				return 118;
			case 3:
				return 105;
			default:
				return 40;
		}
	}

	public PdfTable(PdfBounds bounds, String fontName, double fontSize) {
		setBounds(bounds);
		setFontName(fontName);
		setFontSize(fontSize);

		setBorderStyle(PdfTableBorderStyle.NONE);
		setBorderWidth(0.1);
		setBorderColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
		setShowColumnHeadingRow(true);
		validateFontSettings();
	}

	/***
	 * Copy constructor. Copies the settings, columns and input of the given table.
	 * 
	 * @param table
	 */
	public PdfTable(PdfTable table) {
		setBounds(table.getBounds());
		setFontName(table.getFontName());
		setFontSize(table.getFontSize());
		getColumns().addAll(table.columns);
		setBorderColor(table.getBorderColor());
		setBorderStyle(table.getBorderStyle());
		setBorderWidth(table.getBorderWidth());
		setTextPaddingRight(table.getTextPaddingRight());
		setTextPaddingLeft(table.getTextPaddingLeft());
		setLineHeight(table.getLineHeight());
		setShowColumnHeadingRow(table.getShowColumnHeadingRow());
		validateFontSettings();
		_tableInput = table._tableInput;
	}

	/***
	 * validates that bounds have a minimun size to be able to generate a table
	 */
	private void validateBounds() {
		if (getBounds() == null) {
			throw new IllegalArgumentException(MESSAGES[3]);
		}
		if (!getBounds().isEmpty()) {
			if (getBounds().getWidth() < 1) {
				throw new IllegalArgumentException(MESSAGES[4]);
			}
		} else {
			throw new IllegalArgumentException(MESSAGES[5]);
		}
	}

	/***
	 * Validates that the fontSettings will be valid for a table.
	 */
	private void validateFontSettings() {
		if ((getFontName() == null) || (getFontName().length() == 0)) {
			throw new IllegalArgumentException(MESSAGES[1]);
		}
		if (getFontSize() <= 0) {
			throw new IllegalArgumentException(MESSAGES[2]);
		}
	}

	/**
	 * Populates the table's content from the template and input data. This will determine the dimensions (height) of the table.
	 * 
	 * @param fontManager
	 *            PdfFontManager to use for sizing text.
	 */
	public void fill(PdfFontManager fontManager) {
		if (fontManager == null) {
			throw new IllegalArgumentException(MESSAGES[17]);
		}
		if (_tableInput == null) {
			throw new IllegalArgumentException(MESSAGES[16]);
		}
		if (this.columns == null || this.columns.size() == 0) {
			throw new IllegalArgumentException(MESSAGES[18]);
		}
		filled = true;

		this.fontManager = fontManager;
		this.setActualHeight(0);

		PdfPoint startingPoint = new PdfPoint(this.getBounds().getLeft(), this.getBounds().getTop());
		if (isBelowBottom(startingPoint))
			return;

		PdfTableColumnCollection normalizedColumns = this.columns.calculateColumnWidths(this.getBounds().getWidth());
		// determine total width by summing column width
		double totalColumnWidth = normalizedColumns.totalColumnWidths();

		// optionally fill heading row
		if (this.getShowColumnHeadingRow()) {
			TableRow headingRow = this.createHeaderRow(fontManager, startingPoint, normalizedColumns, totalColumnWidth);
			if (this.wouldGoBelowBottom(startingPoint, headingRow.getHeight()))
				return;
			this._filledRows.add(headingRow);

			this.setActualHeight(this.getActualHeight() + headingRow.getHeight());
			startingPoint = this.offsetPoint(startingPoint, headingRow.getHeight());
		}

		// fill each row until we run out of space or rows
		Object tableRowObject = null;
		boolean startOfTables = true;

		do {
			tableRowObject = this._tableInput.getNextRow(startOfTables);
			startOfTables = false;

			TableRow row = this.createDataRow(tableRowObject, fontManager, startingPoint, normalizedColumns, totalColumnWidth);
			if (this.wouldGoBelowBottom(startingPoint, row.getHeight()))
				break;

			this._filledRows.add(row);

			this.setActualHeight(this.getActualHeight() + row.getHeight());
			startingPoint = this.offsetPoint(startingPoint, row.getHeight());
		}
		while (this._tableInput.getHasMoreRows());
	}

	private TableRow createDataRow(Object rowObject, PdfFontManager fontManager, PdfPoint startingPoint, PdfTableColumnCollection normalizedColumns, double totalColumnWidth) {
		TableRow row = new TableRow(this, totalColumnWidth, getFontName(), getFontSize(),
				fontManager);
		row.setColumns(normalizedColumns);
		// create Row and build row data array
		Object[] rowData = getRowData(rowObject);

		row.setRowData(rowData);
		row.setBorderStyle(this.getBorderStyle());
		row.setBorderWidth(this.getBorderWidth());
		row.setBorderColor(this.getBorderColor());
		row.setTextPaddingLeft(this.getTextPaddingLeft());
		row.setTextPaddingRight(this.getTextPaddingRight());
		row.setHeight(this.computeRowHeight(rowData, normalizedColumns));
		row.setLocation(startingPoint);
		return row;
	}

	/***
	 * Extracts the listed column data from the object, either from a HashMap or through reflection.
	 * 
	 * @param obj
	 * @return
	 */
	@AtalaInternal
	public Object[] getRowData(Object obj) {
		ArrayList<Object> rowData = new ArrayList<Object>();

		// determine how we are extracting the data.
		if (obj instanceof HashMap) {
			// get column data from Hashmap
			@SuppressWarnings("unchecked")
			HashMap<String, Object> items = (HashMap<String, Object>) obj;

			for (PdfTableColumn column : columns) {
				if (!items.containsKey(column.getKey()))
					throw new IllegalArgumentException(MESSAGES[9] + column.getKey());
				rowData.add(items.get(column.getKey()));
			}
		} else { // !(obj instanceof Hashmap)
			// get column data via reflection
			Class<?> objType = obj.getClass();

			for (PdfTableColumn column : columns) {
				// attempt to find a getter
				Method getter = null;
				try {
					String fieldName = MESSAGES[7] + column.getKey();
					Class<?>[] arguments = new Class<?>[0];
					getter = objType.getMethod(MethodNameResolver.resolveMethodName(fieldName, objType, arguments), arguments);
				}
				catch (NoSuchMethodException e) {
					// getter is null
				}
				if (getter == null)
					throw new IllegalArgumentException(MESSAGES[6] + column.getKey());
				// get column data from getter
				Object result = null;
				try {
					result = getter.invoke(obj);
				}
				catch (IllegalAccessException e) {
					throw new IllegalArgumentException(MESSAGES[10] + column.getKey());
				}
				catch (IllegalArgumentException e) {
					throw new IllegalArgumentException(MESSAGES[8] + column.getKey());
				}
				catch (InvocationTargetException e) {
					throw new IllegalArgumentException(MESSAGES[11] + column.getKey());
				}
				rowData.add(result);
			}
		}

		return rowData.toArray();
	}

	/***
	 * PdfTable Render method
	 */
	@Override
	public void render(PdfPageRenderer renderer) {
		if (!filled) {
			throw new PdfException(MESSAGES[0]);
		}

		if (_filledRows != null && _filledRows.size() != 0) {
			PdfTableGridLines topGrid = new PdfTableGridLines(_filledRows.get(0).getColumns(), this.getBorderStyle(), this.getBounds(), this.getBorderColor(), this.getBorderWidth());
			topGrid.drawTopGridLine(renderer, _filledRows.get(0));

			double gridHeight = 0;

			for (TableRow row : _filledRows) {
				row.render(renderer);

				// draw horizontal lines
				topGrid.drawRowHorizontalGridLines(renderer, row);
				gridHeight += row.getHeight();
			}

			// Draw bottom Grid lines
			topGrid.drawBottomGridLine(renderer, _filledRows.get(_filledRows.size() - 1));

			// draw a box around the table unless there is no border
			if (this.getBorderStyle() != PdfTableBorderStyle.NONE) {
				TableRow lastRow = _filledRows.get(_filledRows.size() - 1);
				PdfBounds box = new PdfBounds(this.getBounds().getLeft(), lastRow.getLocation().getY() - lastRow.getHeight(), 0.0, gridHeight);
				PdfTableGridLines grid = new PdfTableGridLines(lastRow.getColumns(), this.getBorderStyle(), box, this.getBorderColor(), this.getBorderWidth());
				grid.render(renderer);
			}
		}
	}

	/***
	 * calculates the height (y-direction) of an entire line (row).
	 * 
	 * @param fontManager
	 * @param fontName
	 * @param fontSize
	 */
	@AtalaInternal
	public double getLineSpacing(PdfFontManager fontManager, String fontName, double fontSize) {
		PdfFontResource font = getFontResource(fontManager, getResourceName(fontName));

		double heightPoints = (font.getMetrics().getLeading() + font.getMetrics().getAscent()) * fontSize / 1000 - fontSize * font.getMetrics().getDescent() / 1000;

		return heightPoints;
	}

	/***
	 * Gets the font resource for the given resource name.
	 * 
	 * @param fontManager
	 *            font manager to work with
	 * @param fontName
	 *            resource name of the font
	 * @return
	 */
	private PdfFontResource getFontResource(PdfFontManager fontManager, String fontName) {
		return fontManager.get(fontName);
	}

	/***
	 * Calculates a new point in the y direction based on the given point.
	 * 
	 * @param startingPoint
	 *            point to start from
	 * @param heightOffset
	 *            height to move the point down
	 * @return new point.
	 */
	private PdfPoint offsetPoint(PdfPoint startingPoint, double heightOffset) {
		return new PdfPoint(this.getBounds().getLeft(), startingPoint.getY() - heightOffset);
	}

	/***
	 * Determines if the given point is below the bottom of the table's bounds.
	 * 
	 * @param currentPoint
	 * @return
	 */
	private boolean isBelowBottom(PdfPoint currentPoint) {
		// Check bounds
		if (currentPoint.getY() < this.getBounds().getBottom())
			return true;
		return false;
	}

	/***
	 * Determines if the point offset by the given height would be below the bottom of the table's bounds.
	 * 
	 * @param currentPoint
	 *            point to reference
	 * @param height
	 *            height to offset.
	 * @return
	 */
	private boolean wouldGoBelowBottom(PdfPoint currentPoint, double height) {
		if (currentPoint.getY() - height < this.getBounds().getBottom())
			return true;
		return false;
	}

	/***
	 * measures how many times the text will wrap given the provided width in points
	 * 
	 * @param text
	 * @param widthInPoints
	 * @return
	 */
	private int countWrappedLines(String text, double widthInPoints) {
		PdfFontResource font = getFontResource(this.fontManager, getResourceName(getFontName()));
		double textWidth = font.getMetrics().measureText(getFontSize(), text).getX();
		double renderedLines = textWidth / widthInPoints;
		return renderedLines >= 1 ? (int) Math.floor(renderedLines) : 0;
	}

	/***
	 * Computes the height of the row that will be drawn using the given data and number of rows.
	 * 
	 * @param rowData
	 * @param columns
	 * @return
	 */
	private double computeRowHeight(Object[] rowData, PdfTableColumnCollection columns) {
		// computed number of rows (i.e. additional rows for line breaks)
		int rows = 0;

		for (int i = 0; i < rowData.length; i++) {
			int value = getNumberOfLinesForText(String.valueOf(rowData[i]), columns.get(i).getWidth());
			if (value > rows) {
				rows = value;
			}
		}

		return this.getLineHeight() * (rows + 1);
	}

	private static int countLineBreaks(String text) {
		Pattern p = Pattern.compile(MESSAGES[12]);
		Matcher m = p.matcher(text);
		int i = 0;
		while (m.find()) {
			i++;
		}
		return i;
	}

	/**
	 * Measures how many times the text will wrap given the provided width in points.
	 * 
	 * @param text
	 * @param widthInPoints
	 * @return
	 */
	@AtalaInternal
	public int getNumberOfLinesForText(String text, double widthInPoints) {
		int lineBreaks = countLineBreaks(text);
		int totalLines = 0;
		if (lineBreaks > 0) {
			String[] lines = text.split(this.lineSeparator);
			for (String line : lines) {
				totalLines += this.countWrappedLines(line, widthInPoints);
			}
		}
		else {
			totalLines += this.countWrappedLines(text, widthInPoints);
		}
		return totalLines + lineBreaks;
	}

	/***
	 * Creates the header row using the provided constants.
	 * 
	 * @param fontManager
	 * @return
	 */
	private TableRow createHeaderRow(PdfFontManager fontManager, PdfPoint startingPoint, PdfTableColumnCollection normalizedColumns, double totalColumnWidth) {
		TableRow row = new TableRow(this, totalColumnWidth, getFontName(), getFontSize(), fontManager);
		row.setColumns(normalizedColumns);
		ArrayList<Object> rowData = new ArrayList<Object>();

		for (PdfTableColumn column : normalizedColumns) {
			rowData.add(column.getDisplayText());
		}

		// determine font name
		String headerFontName = getHeaderFontName() != null ? getHeaderFontName() : getFontName() + MESSAGES[13];

		getResourceName(headerFontName);
		row.setFontSize(this.getFontSize());
		row.setFontName(headerFontName);

		row.setRowData(rowData.toArray());
		row.setBorderStyle(this.getBorderStyle());
		row.setBorderWidth(this.getBorderWidth());
		row.setBorderColor(this.getBorderColor());
		row.setTextPaddingLeft(this.getTextPaddingLeft());
		row.setTextPaddingRight(this.getTextPaddingRight());
		row.setHeight(this.computeRowHeight(rowData.toArray(), normalizedColumns));
		row.setLocation(startingPoint);

		return row;
	}

	/**
	 * Adds rows to the tables input. Only adds rows to table structure. Does not generate rows.
	 * 
	 * @param rows
	 */
	public void addRows(Iterable<?> rows) {
		if (rows == null) {
			throw new IllegalArgumentException();
		}
		if (_tableInput == null) {
			_tableInput = new TableInput();
		}
		_tableInput.addRows(rows);
	}

	/***
	 * Gets a value whether to show the column heading row or not.
	 */
	public final boolean getShowColumnHeadingRow() {
		return showColumnHeadingRow;
	}

	public final void setShowColumnHeadingRow(boolean showColumnHeadingRow) {
		this.showColumnHeadingRow = showColumnHeadingRow;
	}

	public final boolean getHasMoreRows() {
		return _tableInput.getHasMoreRows();
	}

	/***
	 * The actual height used by this table when rendered. This is updated when the Fill() method is called.
	 */
	public final double getActualHeight() {
		return actualHeight;
	}

	public final void setActualHeight(double actualHeight) {
		this.actualHeight = actualHeight;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String value) {
		name = value;
	}

	/***
	 * Rectangle where the table should render to
	 */
	public final PdfBounds getBounds() {
		return bounds;
	}

	public final void setBounds(PdfBounds bounds) {
		this.bounds = bounds;
		validateBounds();
	}

	/***
	 * Columns of the table. The columns control how data is processed and formatted. Changing columns after calling fill may result in unexpected
	 * rendering behavior.
	 */
	public final PdfTableColumnCollection getColumns() {
		return columns;
	}

	/***
	 * Gets the line height of the table's font. When not set, it is computed from the font metrics once a font manager is available.
	 * 
	 * @return
	 */
	public final double getLineHeight() {
		if (lineHeight == 0) {
			if (fontManager != null && getFontName() != null && getFontName().length() != 0 && getFontSize() > 0) {
				lineHeight = getLineSpacing(fontManager, getFontName(), getFontSize());
			}
		}
		return lineHeight;
	}

	public final void setLineHeight(double lineHeight) {
		this.lineHeight = lineHeight;
	}

	/***
	 * Width of the border for the table when it applies to tables
	 */
	public final double getBorderWidth() {
		return borderWidth;
	}

	public final void setBorderWidth(double borderWidth) {
		this.borderWidth = borderWidth;
	}

	/***
	 * Name of the font to use for the table. This should be a common name or one previously added through PdfFontManager.
	 */
	public final String getFontName() {
		return fontName;
	}

	public final void setFontName(String fontName) {
		this.fontName = fontName;
	}

	/***
	 * Name of the font to use for the header row. This should be a common name or one previously added through PdfFontManager. If not set it is
	 * derived from the FontName property.
	 */
	public final String getHeaderFontName() {
		return headerFontName;
	}

	public final void setHeaderFontName(String headerFontName) {
		this.headerFontName = headerFontName;
	}

	/***
	 * Size of the font to use for the table.
	 */
	public final double getFontSize() {
		return fontSize;
	}

	public final void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	/***
	 * Space to add on the left side of text for the table.
	 */
	public final double getTextPaddingLeft() {
		return textPaddingLeft;
	}

	public final void setTextPaddingLeft(double textPaddingLeft) {
		this.textPaddingLeft = textPaddingLeft;
	}

	/***
	 * Space to add on the right side of text for the table.
	 */
	public final double getTextPaddingRight() {
		return textPaddingRight;
	}

	public final void setTextPaddingRight(double textPaddingRight) {
		this.textPaddingRight = textPaddingRight;
	}

	/***
	 * The color of the border for the table.
	 */
	public final PdfColor getBorderColor() {
		return borderColor;
	}

	public final void setBorderColor(PdfColor borderColor) {
		this.borderColor = borderColor;
	}

	/***
	 * The border style for the table.
	 */
	public final PdfTableBorderStyle getBorderStyle() {
		return borderStyle;
	}

	public final void setBorderStyle(PdfTableBorderStyle borderStyle) {
		this.borderStyle = borderStyle;
	}

	/***
	 * Gets the resource name of the font from the fontManager. If the font is not mapped to the manager, the manager will do it.
	 * 
	 * @param fontName
	 * @return
	 */
	@AtalaInternal
	public String getResourceName(String fontName) {
		if (fontManager == null) {
			throw new IllegalArgumentException(MESSAGES[14]);
		}

		String resourceName = resourceNames.get(fontName);
		if (resourceName != null) {
			return resourceName;
		}
		try {
			resourceName = fontManager.addFromFontName(fontName);
			resourceNames.put(fontName, resourceName);
		}
		catch (IOException ex) {
			throw new IllegalArgumentException(MESSAGES[15] + fontName);
		}
		return resourceName;
	}
}
