package org.jpedal.examples.viewer.gui.popups;

/**
 * Stand-in for JPedal's AnnotPropertiesPopup (org.jpedal.examples.viewer.gui.popups), a viewer popup this build lacks;
 * only named as a parameter type by PopupStubs.
 */
public class AnnotPropertiesPopup {
}
