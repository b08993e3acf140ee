/*
 * Draws table lines as one-segment PdfPath shapes stroked in a single colour and width. render
 * draws the vertical lines and the box once per table. The row methods draw horizontal lines at a
 * row's top or bottom edge, and only for GRID.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * The lines of a table: the box around it (OUTLINE and GRID), and the lines between rows and between
 * columns (GRID).
 */
class PdfTableGridLines {
    private final PdfTableColumnCollection columns;
    private final PdfTableBorderStyle style;
    private final PdfBounds bounds;
    private final PdfColor color;
    private final double width;

    public PdfTableGridLines(PdfTableColumnCollection columns, PdfTableBorderStyle style, PdfBounds bounds,
            PdfColor color, double width) {
        this.columns = columns;
        this.style = style;
        this.bounds = bounds;
        this.color = color;
        this.width = width;
    }

    public void drawTopGridLine(PdfPageRenderer renderer, TableRow row) {
        // A row's location is its top edge, so this line lies along the top of the row.
        drawRowLine(renderer, row.getLocation().getY());
    }

    public void drawRowHorizontalGridLines(PdfPageRenderer renderer, TableRow row) {
        // For a row at y 700 and 20 high, this and the bottom line both fall at y 680.
        drawRowLine(renderer, row.getLocation().getY() - row.getHeight());
    }

    public void drawBottomGridLine(PdfPageRenderer renderer, TableRow row) {
        drawRowLine(renderer, row.getLocation().getY() - row.getHeight());
    }

    private void drawRowLine(PdfPageRenderer renderer, double y) {
        if (style == PdfTableBorderStyle.GRID) {
            // The line runs from the left of the bounds for the sum of the column widths, not for
            // the bounds width.
            line(renderer, bounds.getLeft(), y, bounds.getLeft() + columns.totalColumnWidths(), y);
        }
    }

    /** Draws the box of the bounds (as wide as the columns) and, for a grid, the lines between the columns. */
    public void render(PdfPageRenderer renderer) {
        if (style == PdfTableBorderStyle.NONE) {
            return;
        }
        double x = bounds.getLeft();
        line(renderer, x, bounds.getBottom(), x, bounds.getTop());
        for (int i = 0; i < columns.size(); i++) {
            x += columns.get(i).getWidth();
            // GRID draws every column's right edge, OUTLINE only the last; with left 100 and
            // columns 50 and 30, GRID draws x 150 and 180, OUTLINE only 180.
            if (style == PdfTableBorderStyle.GRID || i == columns.size() - 1) {
                line(renderer, x, bounds.getBottom(), x, bounds.getTop());
            }
        }
        // x now ends at the last column's right edge, so the top and bottom lines match the
        // columns; with no columns they have no length.
        line(renderer, bounds.getLeft(), bounds.getBottom(), x, bounds.getBottom());
        line(renderer, bounds.getLeft(), bounds.getTop(), x, bounds.getTop());
    }

    private void line(PdfPageRenderer renderer, double x1, double y1, double x2, double y2) {
        // No fill colour, so paint only strokes.
        PdfPath path = new PdfPath((PdfColor) null);
        path.setOutlineColor(color);
        path.setOutlineWidth(width);
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.render(renderer);
    }
}
