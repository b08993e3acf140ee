package com.ixleza.pdfdoc.generating.color;

import java.io.Serializable;

/**
 * A colour, in a device colour space or in a colour space resource.
 *
 * @see PdfColorFactory
 */
public interface PdfColor extends Serializable {
    /**
     * Gets the name of the colour space resource the colour is given in.
     *
     * @return the resource name, or <code>null</code> for a device colour space.
     */
    String getColorSpaceResourceName();
}
