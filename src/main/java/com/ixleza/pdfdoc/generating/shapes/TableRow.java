/*
 * Holds one row's data and layout settings, set through setters by the table. On render it builds
 * one PdfTextBox per column, moving right by each column's width. Columns, row data and location
 * must be set before render. For each cell the font name is turned into a resource name through
 * the owning table.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;

/**
 * One filled row of a table: a text box a cell, in its column's width, alignment and padding, below the
 * row's location (its top left corner).
 */
public class TableRow implements Serializable {
    private static final long serialVersionUID = 1L;

    private final PdfTable table;
    private PdfTableColumnCollection columns;
    private Object[] rowData;
    private PdfTableBorderStyle borderStyle;
    private double borderWidth;
    private PdfColor borderColor;
    private double textPaddingLeft;
    private double textPaddingRight;
    /**
     * Row height; every cell box is this tall and hangs below the location.
     */
    private double height;
    private PdfPoint location;
    private String fontName;
    private double fontSize;

    public TableRow(PdfTable table, double totalWidth, String fontName, double fontSize, PdfFontManager fontManager) {
        this.table = table;
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    public void render(PdfPageRenderer renderer) {
        double left = location.getX();
        for (int i = 0; i < columns.size(); i++) {
            // rowData needs at least one entry per column; a null entry is written as the text
            // null by String.valueOf.
            PdfTableColumn column = columns.get(i);
            // Row-wide and per-column padding add together on each side.
            double padLeft = textPaddingLeft + column.getTextPaddingLeft();
            double padRight = textPaddingRight + column.getTextPaddingRight();
            // Example: location (50, 700), height 20, width 100, row padding 2 and 2, column
            // padding 1 and 1 give a box at left 53, bottom 680, 94 wide, 20 high.
            PdfTextBox cell = new PdfTextBox(new PdfBounds(left + padLeft, location.getY() - height,
                    column.getWidth() - padLeft - padRight, height), table.getResourceName(fontName), fontSize,
                    String.valueOf(rowData[i]));
            cell.setAlignment(column.getTextAlignment());
            cell.render(renderer);
            // Advances by the full column width, padding included, so the next cell starts at the
            // column boundary.
            left += column.getWidth();
        }
    }

    public final PdfTableColumnCollection getColumns() {
        return columns;
    }

    public final void setColumns(PdfTableColumnCollection value) {
        columns = value;
    }

    public final void setRowData(Object[] value) {
        rowData = value;
    }

    public final void setBorderStyle(PdfTableBorderStyle value) {
        borderStyle = value;
    }

    public final void setBorderWidth(double value) {
        borderWidth = value;
    }

    public final void setBorderColor(PdfColor value) {
        borderColor = value;
    }

    public final void setTextPaddingLeft(double value) {
        textPaddingLeft = value;
    }

    public final void setTextPaddingRight(double value) {
        textPaddingRight = value;
    }

    public final double getHeight() {
        return height;
    }

    public final void setHeight(double value) {
        height = value;
    }

    /** The top left corner of the row. */
    public final PdfPoint getLocation() {
        return location;
    }

    public final void setLocation(PdfPoint value) {
        location = value;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final void setFontSize(double value) {
        fontSize = value;
    }
}
