package org.jpedal.objects;

/**
 * Stand-in for JPedal's PdfObjects holder of the viewer (org.jpedal.objects), which this build lacks;
 * only named as a parameter type by PopupStubs.
 */
public class DocumentObjects {
}
