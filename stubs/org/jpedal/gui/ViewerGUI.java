package org.jpedal.gui;

import org.jpedal.examples.viewer.gui.popups.PrintDialog;

/**
 * Stand-in for JPedal's GUIFactory (org.jpedal.gui): the viewer window that the print code talks to.
 * The viewer implements it and hands it in.
 */
public interface ViewerGUI {

    /** shows the print dialog with these printers and returns the settings chosen in it */
    PrintDialog getPrintDialog(String[] printerNames, String title);

    void showMessage(Object message);
}
