/*
 * Runs the print job for the given controller and title on this thread; any Exception the job
 * throws is caught and passed to the viewer's showMessage, so it does not escape run.
 */
package org.jpedal.examples.viewer.utils;

/**
 * prints the pages chosen in the print dialog in the background
 */
class PrintThread extends Thread {

    private final PrintController controller;
    private final String title;
    private final org.jpedal.gui.ViewerGUI currentGUI;

    PrintThread(final PrintController controller, final String title, final org.jpedal.gui.ViewerGUI currentGUI) {
        this.controller = controller;
        this.title = title;
        this.currentGUI = currentGUI;
    }

    @Override
    public void run() {
        try {
            PrintController.runJob(controller, title, currentGUI);
        } catch (final Exception e) {
            currentGUI.showMessage(e);
        }
    }
}
