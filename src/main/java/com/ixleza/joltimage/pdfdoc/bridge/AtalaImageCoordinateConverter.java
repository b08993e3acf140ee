package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * Converts image sizes to PDF units (1/72 inch).
 */
class AtalaImageCoordinateConverter {
    private AtalaImageCoordinateConverter() {
    }

    /** The size of the image at its resolution, in points, at the origin. */
    static PdfBounds toPdfImageSize(AtalaImage image) {
        Dpi dpi = image.getResolution();
        double dotsPerUnitInInches = 1;
        // Only the unit mapped to 2 is converted from centimetres; every other unit is treated as
        // per inch.
        switch (ResolutionUnitIndexMap.unitIndexMap[dpi.getUnits().ordinal()]) {
            case 2: // dots per centimetre
                dotsPerUnitInInches = 2.54;
                break;
            default:
                break;
        }
        // Points are pixels * 72 / dots per inch; 300 px at 150 dpi gives 144 pt, and at 150 dots
        // per centimetre 300 * 72 / (150 * 2.54) is about 56.7 pt.
        return new PdfBounds(0, 0, image.getWidth() * 72 / (dpi.getX() * dotsPerUnitInInches),
                image.getHeight() * 72 / (dpi.getY() * dotsPerUnitInInches));
    }
}
