package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a document written by {@link PdfDocumentWriter} must conform to: its version and the requirements of
 * the standard it follows.
 */
@AtalaInternal
public interface DocumentDescriptor {
    /**
     * The version number, such as 1.4, that the written file declares and conforms to.
     */
    double getPdfVersion();

    boolean getEnforceDocumentID();

    boolean getMakeOutputIntentAnICCColorSpace();

    boolean getPdfDocumentInformationMustMatchXMP();

    boolean getVisibleFontsMustBeEmbedded();

    boolean getEnforceColorProfileSettings();
}
