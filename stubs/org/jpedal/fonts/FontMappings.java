package org.jpedal.fonts;

/**
 * Stand-in for JPedal's FontMappings (org.jpedal.fonts), which maps the fonts a PDF names to fonts on the
 * machine. The stand-ins decode through PDFBox, which finds its replacement fonts by itself, so there is
 * nothing to set up here.
 */
public class FontMappings {

    public static void setFontReplacements() {
    }
}
