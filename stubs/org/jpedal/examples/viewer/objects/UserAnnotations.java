package org.jpedal.examples.viewer.objects;

/**
 * Stand-in for JPedal's UserAnnotations (org.jpedal.examples.viewer.objects), the viewer's annotation
 * tools this build lacks; only named as a parameter type by PopupStubs.
 */
public class UserAnnotations {
}
