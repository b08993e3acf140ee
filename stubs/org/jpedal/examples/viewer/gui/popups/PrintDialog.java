package org.jpedal.examples.viewer.gui.popups;

import javafx.print.Paper;

/**
 * Stand-in for JPedal's PrintPanelInt (org.jpedal.examples.viewer.gui.popups): the settings a print
 * dialog hands back.
 */
public interface PrintDialog {

    String getPrinter();

    int getStartPage();

    int getEndPage();

    /** 8 all pages, 16 odd pages only, 32 even pages only */
    int getPageFilter();

    Paper getSelectedPaper();

    boolean isPaperSizeFromPdf();

    boolean isAutoRotateAndCenter();

    boolean isReverseOrder();

    int getCopies();

    /** 0 actual size, 1 fit to the paper, 2 shrink to the paper */
    int getScalingMode();
}
