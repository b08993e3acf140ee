package org.jpedal.examples.viewer.gui.popups;

import javafx.print.Paper;

/**
 * Stand-in for JPedal's PrintPanelFX (org.jpedal.examples.viewer.gui.popups), the JavaFX print dialog:
 * not shown here; the viewer sets the choices on it. Its defaults: the first printer, pages 1 to the page
 * count, every page, one copy on A4 without margins, auto-rotated, centred and shrunk to fit.
 */
public class FXPrintDialog implements PrintDialog {

    private String printer;
    private int startPage = 1, endPage, pageFilter = 8, copies = 1, scalingMode = 2;
    private Paper paper = Paper.A4;
    private boolean paperSizeFromPdf, autoRotateAndCenter = true, reverseOrder;
    private float[] margins = {0, 0, 0, 0};

    public FXPrintDialog(final String[] printerNames, final int pageCount) {
        printer = printerNames.length > 0 ? printerNames[0] : null;
        endPage = pageCount;
    }

    public void setPrinter(final String printer) {
        this.printer = printer;
    }

    public void setPageRange(final int startPage, final int endPage, final int pageFilter) {
        this.startPage = startPage;
        this.endPage = endPage;
        this.pageFilter = pageFilter;
    }

    public void setPaper(final Paper paper, final boolean paperSizeFromPdf, final float[] margins) {
        this.paper = paper;
        this.paperSizeFromPdf = paperSizeFromPdf;
        this.margins = margins;
    }

    public void setLayout(final boolean autoRotateAndCenter, final int scalingMode, final boolean reverseOrder, final int copies) {
        this.autoRotateAndCenter = autoRotateAndCenter;
        this.scalingMode = scalingMode;
        this.reverseOrder = reverseOrder;
        this.copies = copies;
    }

    @Override
    public String getPrinter() {
        return printer;
    }

    @Override
    public int getStartPage() {
        return startPage;
    }

    @Override
    public int getEndPage() {
        return endPage;
    }

    @Override
    public int getPageFilter() {
        return pageFilter;
    }

    @Override
    public Paper getSelectedPaper() {
        return paper;
    }

    @Override
    public boolean isPaperSizeFromPdf() {
        return paperSizeFromPdf;
    }

    @Override
    public boolean isAutoRotateAndCenter() {
        return autoRotateAndCenter;
    }

    @Override
    public boolean isReverseOrder() {
        return reverseOrder;
    }

    @Override
    public int getCopies() {
        return copies;
    }

    @Override
    public int getScalingMode() {
        return scalingMode;
    }

    /** left, right, top and bottom margins in points */
    public float[] getMargins() {
        return margins;
    }
}
