package com.ixleza.pdfdoc.digitalsignatures;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * What a CMS (PKCS#7) signature is made with: the signer's certificate first, then its chain, the digest
 * method and the signer's private key.
 */
public class CmsInformation {
    /**
     * The signer's certificate is at index 0, followed by its chain. The list is kept as passed
     * rather than copied, so later changes to it are seen here.
     */
    private final List<X509Certificate> certificates;
    private final PdfContentDigestMethod contentDigestMethod;
    private final PrivateKey signerPrivateKey;

    /**
     * No argument is checked here, so a null is only found where the value is used.
     */
    public CmsInformation(List<X509Certificate> certificates, PdfContentDigestMethod contentDigestMethod,
            PrivateKey signerPrivateKey) {
        this.certificates = certificates;
        this.contentDigestMethod = contentDigestMethod;
        this.signerPrivateKey = signerPrivateKey;
    }

    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    public PdfContentDigestMethod getContentDigestMethod() {
        return contentDigestMethod;
    }

    public PrivateKey getSignerPrivateKey() {
        return signerPrivateKey;
    }
}
