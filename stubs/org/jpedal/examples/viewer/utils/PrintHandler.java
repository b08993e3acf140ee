package org.jpedal.examples.viewer.utils;

/**
 * Stand-in for JPedal's PrinterInt (org.jpedal.examples.viewer.utils): what the viewer calls to print.
 */
public interface PrintHandler {

    void startPrint(org.jpedal.Decoder decoder, org.jpedal.gui.ViewerGUI currentGUI, String printerSelected, String printTitle);
}
