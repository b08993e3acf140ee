package org.jpedal.examples.viewer.gui.popups;

/**
 * Stand-in for JPedal's SearchBarPopup (org.jpedal.examples.viewer.gui.popups), a viewer popup this build lacks;
 * only named as a parameter type by PopupStubs.
 */
public class SearchBarPopup {
}
