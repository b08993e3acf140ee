package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The settings of an image codec; the codecs without settings use this class as it is.
 */
public class PdfImageCodecDetails {
}
