package org.jpedal;

import org.jpedal.objects.PdfPageData;

/**
 * Stand-in for JPedal's PdfDecoderInt (org.jpedal): what the viewer's print code asks of any decoder.
 */
public interface Decoder {

    String getTitle();

    PdfPageData getPageData();

    void setPageScaling(float scaling, int page);
}
