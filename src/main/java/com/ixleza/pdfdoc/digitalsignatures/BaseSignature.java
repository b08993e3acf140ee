package com.ixleza.pdfdoc.digitalsignatures;

/**
 * A signature to be made in a document.
 */
public class BaseSignature {
    /**
     * The certificates, digest method and key that the signature is made with.
     */
    private final CmsInformation cmsInformation;

    public BaseSignature(CmsInformation cmsInformation) {
        this.cmsInformation = cmsInformation;
    }

    public CmsInformation getCmsInformation() {
        return cmsInformation;
    }
}
