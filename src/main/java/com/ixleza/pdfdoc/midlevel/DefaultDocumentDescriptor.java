/*
 * Answers every descriptor query with PDF version 1.4 and false for each of the five requirements:
 * no enforced document ID, no ICC output intent, no XMP match, no font embedding and no
 * colour-profile enforcement.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A plain PDF 1.4 document with no further requirements.
 */
@AtalaInternal
public class DefaultDocumentDescriptor implements DocumentDescriptor {
    @Override
    public double getPdfVersion() {
        // Returned as a double, so callers compare versions numerically.
        return 1.4;
    }

    @Override
    public boolean getEnforceDocumentID() {
        return false;
    }

    @Override
    public boolean getMakeOutputIntentAnICCColorSpace() {
        return false;
    }

    @Override
    public boolean getPdfDocumentInformationMustMatchXMP() {
        return false;
    }

    @Override
    public boolean getVisibleFontsMustBeEmbedded() {
        return false;
    }

    @Override
    public boolean getEnforceColorProfileSettings() {
        return false;
    }
}
