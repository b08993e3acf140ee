/*
 * Models a document's viewer-preference settings as a delayable object: six boolean display flags,
 * a non-full-screen page mode, reading direction, four view and print box choices, print scaling,
 * duplex, tray selection, a page range and a copy count. Each is a plain field behind a getter
 * tagged with PdfProperty, several with a version value. Most non-boolean settings also have a
 * static default method that returns the field's initial value. Only the page-mode setter checks
 * its input, against a four-mode list built in the static initializer, which also decodes the two
 * strings used for the print-scaling default and the error message.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.Arrays;
import java.util.List;

@AtalaInternal
public class ViewerPreferences extends DelayableObject {
    /**
     * These six flags start false and, unlike most later settings, have no default method.
     */
    private boolean hideToolbar;
    private boolean hideMenubar;
    private boolean hideWindowUI;
    private boolean fitWindow;
    private boolean centerWindow;
    private boolean displayDocTitle;

    @PdfProperty(flags = 4)
    public final boolean getHideToolbar() {
        return hideToolbar;
    }

    public final void setHideToolbar(boolean value) {
        hideToolbar = value;
    }

    @PdfProperty(flags = 4)
    public final boolean getHideMenubar() {
        return hideMenubar;
    }

    public final void setHideMenubar(boolean value) {
        hideMenubar = value;
    }

    @PdfProperty(flags = 4)
    public final boolean getHideWindowUI() {
        return hideWindowUI;
    }

    public final void setHideWindowUI(boolean value) {
        hideWindowUI = value;
    }

    @PdfProperty(flags = 4)
    public final boolean getFitWindow() {
        return fitWindow;
    }

    public final void setFitWindow(boolean value) {
        fitWindow = value;
    }

    @PdfProperty(flags = 4)
    public final boolean getCenterWindow() {
        return centerWindow;
    }

    public final void setCenterWindow(boolean value) {
        centerWindow = value;
    }

    @PdfProperty(flags = 4)
    public final boolean getDisplayDocTitle() {
        return displayDocTitle;
    }

    public final void setDisplayDocTitle(boolean value) {
        displayDocTitle = value;
    }

    // Accepts:
    //	USE_NONE, USE_OUTLINES, USE_THUMBS, USE_OC
    private static PageMode validatePageMode(final PageMode pageMode) {
        // indexOf compares with equals, so any mode other than the four in pageModeList is
        // rejected. A null argument is also absent from the list, and building the message then
        // calls toString on null, which throws NullPointerException.
        if (pageModeList.indexOf(pageMode) < 0)
            throw new IllegalArgumentException(strings[1] + pageMode.toString());
        return (pageMode);
    }

    @PdfProperty(flags = 12)
    public final PageMode getNonFullScreenPageMode() {
        return (nonFullScreenPageMode);
    }

    public final void setNonFullScreenPageMode(final PageMode value) {
        // Validation runs before assignment, so a rejected mode leaves the previous value in
        // place.
        nonFullScreenPageMode = validatePageMode(value);
    }

    public static PageMode defaultNonFullScreenPageMode() {
        return (PageMode.USE_NONE);
    }

    /**
     * Initialized through the default method, so the field and defaultNonFullScreenPageMode always
     * agree.
     */
    private PageMode nonFullScreenPageMode = defaultNonFullScreenPageMode();

    @PdfProperty(flags = 12, version = 1.3)
    public final MLReadingOrder getDirection() {
        return direction;
    }

    public final void setDirection(MLReadingOrder value) {
        this.direction = value;
    }

    public static MLReadingOrder defaultDirection() {
        return MLReadingOrder.L2R;
    }

    /**
     * Written as L2R directly rather than through defaultDirection, so changing one means changing
     * the other as well.
     */
    private MLReadingOrder direction = MLReadingOrder.L2R;

    @PdfProperty(flags = 12, version = 1.4)
    public final MLViewBox getViewArea() {
        return viewArea;
    }

    public final void setViewArea(MLViewBox value) {
        viewArea = value;
    }

    public static MLViewBox defaultViewArea() {
        return MLViewBox.CROP_BOX;
    }

    /**
     * Like the other three box fields below, this literal repeats what its default method returns,
     * and the two must be kept in step.
     */
    private MLViewBox viewArea = MLViewBox.CROP_BOX;

    @PdfProperty(flags = 12, version = 1.4)
    public final MLViewBox getViewClip() {
        return viewClip;
    }

    public final void setViewClip(MLViewBox value) {
        viewClip = value;
    }

    public static MLViewBox defaultViewClip() {
        return MLViewBox.CROP_BOX;
    }

    private MLViewBox viewClip = MLViewBox.CROP_BOX;

    @PdfProperty(flags = 12, version = 1.4)
    public final MLViewBox getPrintArea() {
        return printArea;
    }

    public final void setPrintArea(MLViewBox value) {
        printArea = value;
    }

    public static MLViewBox defaultPrintArea() {
        return MLViewBox.CROP_BOX;
    }

    private MLViewBox printArea = MLViewBox.CROP_BOX;

    @PdfProperty(flags = 12, version = 1.4)
    public final MLViewBox getPrintClip() {
        return printClip;
    }

    public final void setPrintClip(MLViewBox value) {
        printClip = value;
    }

    public static MLViewBox defaultPrintClip() {
        return MLViewBox.CROP_BOX;
    }

    private MLViewBox printClip = MLViewBox.CROP_BOX;

    @PdfProperty(flags = 12, version = 1.6)
    public final String getPrintScaling() {
        return printScaling;
    }

    public final void setPrintScaling(String value) {
        printScaling = value;
    }

    public static String defaultPrintScaling() {
        return (strings[0]);
    }

    /**
     * Reads the strings table, which the static initializer fills when the class loads, before any
     * instance can exist.
     */
    private String printScaling = defaultPrintScaling();

    @PdfProperty(flags = 12, version = 1.7)
    public final MLDuplexMode getDuplex() {
        return duplex;
    }

    public final void setDuplex(MLDuplexMode value) {
        duplex = value;
    }

    public static MLDuplexMode defaultDuplex() {
        return MLDuplexMode.SIMPLEX;
    }

    private MLDuplexMode duplex = MLDuplexMode.SIMPLEX;

    @PdfProperty(flags = 4, version = 1.7)
    public final boolean getPickTrayByPDFSize() {
        return pickTrayByPdfSize;
    }

    public final void setPickTrayByPDFSize(boolean value) {
        pickTrayByPdfSize = value;
    }

    private boolean pickTrayByPdfSize;

    @PdfProperty(flags = 4, version = 1.7)
    public final int[] getPrintPageRange() {
        // Hands out the stored array reference itself, not a copy; it is null until a setter call.
        return printPageRange;
    }

    public final void setPrintPageRange(int[] value) {
        printPageRange = value;
    }

    private int[] printPageRange;

    @PdfProperty(flags = 4, version = 1.7)
    public final int getNumCopies() {
        return numCopies;
    }

    public final void setNumCopies(int value) {
        // No range check: zero or negative counts are stored as given.
        numCopies = value;
    }

    public static int defaultNumCopies() {
        return 1;
    }

    private int numCopies = defaultNumCopies();

    private static PageMode[] pageModes;
    /**
     * Arrays.asList wraps pageModes without copying, so the list and the array share storage.
     */
    private static List<PageMode> pageModeList;
    private static final String[] strings;

    // decode the string table, then build the accepted page modes
    static {
        String[] s = new String[2];
        int index = 0;
        String str = "\012! 9'-0%\0216";
        char[] chars;
        char[] data;
        int count;
        int offset;
        char value;
        int state = -1;
        // Two strings are produced: the first pass (state -1) stores slot 0 and switches to state
        // 0, and the second stores slot 1 and leaves the loop. Each pass XORs the current string
        // with a key that repeats every five characters.
        label:
        for (; ; ) {
            int is = state;
            chars = str.toCharArray();
            data = chars;
            count = data.length;
            offset = 0;
            do {
                if (offset >= count) {
                    break;
                }
                switch (offset % 5) {
                    case 0:
                        value = 75;
                        break;
                    case 1:
                        value = 81;
                        break;
                    case 2:
                        value = 80;
                        break;
                    case 3:
                        value = 125;
                        break;
                    default:
                        value = 66;
                        break;
                }
                data[offset] = (char) (data[offset] ^ value);
            } while (++offset < count);
            str = new String(chars).intern();
            switch (is) {
                case 0:
                    s[index] = str;
                    break label;
                default:
                    s[index] = str;
                    index = 1;
                    str = "";
                    state = 0;
                    continue label;
            }
        }
        strings = s;
        // The four modes validatePageMode accepts; any other PageMode constant is refused by
        // setNonFullScreenPageMode.
        pageModes = new PageMode[]{PageMode.USE_NONE, PageMode.USE_OUTLINES,
                PageMode.USE_THUMBS, PageMode.USE_OC};
        pageModeList = Arrays.asList(pageModes);
    }
}
