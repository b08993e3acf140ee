package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The page boundaries a viewer or printer may use.
 */
@AtalaInternal
public enum MLViewBox {
    /**
     * One constant for each PDF box: MediaBox, CropBox, BleedBox, TrimBox and ArtBox.
     */
    MEDIA_BOX, CROP_BOX, BLEED_BOX, TRIM_BOX, ART_BOX
}
