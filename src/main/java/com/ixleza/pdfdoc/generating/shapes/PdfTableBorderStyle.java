package com.ixleza.pdfdoc.generating.shapes;

/**
 * The lines drawn for a table: none, a box around it, or the box and the lines between rows and columns.
 */
public enum PdfTableBorderStyle {
    /**
     * PdfTable draws no outer box for NONE; PdfTableGridLines draws row lines only for GRID.
     */
    NONE, OUTLINE, GRID
}
