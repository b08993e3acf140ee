package com.ixleza.pdfdoc.digitalsignatures;

/**
 * The digest method of the signed content: its name for the JDK and its object identifier.
 */
public enum PdfContentDigestMethod {
    /**
     * Each constant pairs a JDK algorithm name with the object identifier of the same hash. The
     * two must always name the same digest.
     */
    SHA1("SHA1", "1.3.14.3.2.26"),
    SHA256("SHA256", "2.16.840.1.101.3.4.2.1"),
    SHA384("SHA384", "2.16.840.1.101.3.4.2.2"),
    SHA512("SHA512", "2.16.840.1.101.3.4.2.3");

    private final String hashName;
    private final String oid;

    PdfContentDigestMethod(String hashName, String oid) {
        this.hashName = hashName;
        this.oid = oid;
    }

    public String getHashName() {
        return hashName;
    }

    public String getOid() {
        return oid;
    }
}
