/*
 * Builds a DER byte array shaped like a CMS SignedData structure, using the Bouncy Castle ASN.1
 * classes. The outer sequence holds an object identifier and an explicitly tagged SignedData
 * sequence. That sequence holds version 1, the digest algorithm set, a content info with no
 * content, an implicitly tagged certificate set and a set with one signer info. getEncodedData
 * uses the signature value and signature algorithm stored by setExternalDigest, so that call must
 * come first. The object identifiers come from a static table that is decoded once when the class
 * loads.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.joda.time.DateTime;

class SignedDataBuilder {
    /**
     * digestOids is used as a set, so only its keys matter, and the constructor adds exactly one.
     * The first certificate in the collection's iteration order becomes the signer, and an empty
     * collection makes get(0) throw IndexOutOfBoundsException.
     */
    public SignedDataBuilder(Collection<X509CertificateObject> certs, PdfContentDigestMethod digestMethod) {
        this.digestOid = digestMethod.getOid();
        this.certificates = new ArrayList<X509CertificateObject>(certs);
        this.digestOids = new HashMap<String, Object>();
        this.digestOids.put(this.digestOid, null);
        this.signingCertificate = this.certificates.get(0);
    }

    /**
     * The given bytes become the signer info's signature octet string, and this call also fixes
     * the signature algorithm identifier from the constant table.
     */
    public void setExternalDigest(byte[] digest) {
        this.externalDigest = digest;
        this.signatureOid = strings[0];
    }

    public byte[] getEncodedData(byte[] sigBytes, DateTime signTime) throws IOException {
        // The signature octet string comes from the stored external digest, not from sigBytes.
        // sigBytes only feeds the signed attributes.
        byte[] signatureBytes = this.externalDigest;
        // prepare all the object and sets for the data structure
        ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
        // Each digest OID becomes an AlgorithmIdentifier made of the OID and NULL parameters. With
        // only the constructor's entry, the set has one element.
        Iterator<String> oidIt = this.digestOids.keySet().iterator();
        while (oidIt.hasNext()) {
            ASN1EncodableVector algorithmParams = new ASN1EncodableVector();
            algorithmParams.add(new DERObjectIdentifier(oidIt.next()));
            algorithmParams.add(DERNull.INSTANCE);
            digestAlgorithms.add(new DERSequence(algorithmParams));
        }
        ASN1EncodableVector encapContentInfoVect = new ASN1EncodableVector();
        // Only the content-type identifier is written, with no content field, so the signed
        // content is not embedded.
        encapContentInfoVect.add(new DERObjectIdentifier(strings[1]));
        DERSequence encapContentInfo = new DERSequence(encapContentInfoVect);
        // rebuild the certificate chain
        ASN1EncodableVector certVect = new ASN1EncodableVector();
        Iterator<X509CertificateObject> certIt = this.certificates.iterator();
        while (certIt.hasNext()) {
            X509CertificateObject cert = certIt.next();
            ASN1InputStream is = null;
            try {
                is = new ASN1InputStream(new ByteArrayInputStream(cert.getEncoded()));
                certVect.add(is.readObject());
            } catch (CertificateEncodingException e) {
                // a certificate that cannot be encoded is left out of the set
            } finally {
                if (is != null)
                    is.close();
            }
        }
        DERSet certSet = new DERSet(certVect);
        // construct the info item for the SingedData
        ASN1EncodableVector sigInfoVect = new ASN1EncodableVector();
        // Signer info version 1 goes with an issuer-and-serial-number signer identifier, which is
        // built next.
        sigInfoVect.add(new DERInteger(1));
        
        ASN1EncodableVector issuerAndSerialNumberVect = new ASN1EncodableVector();
        try {
            // If getTBSCertificate throws, nothing is added here and the vector holds only the
            // serial number.
            issuerAndSerialNumberVect.add(extractIssuer(this.signingCertificate.getTBSCertificate()));
        } catch (CertificateEncodingException e) { }
        issuerAndSerialNumberVect.add(new DERInteger(this.signingCertificate.getSerialNumber()));
        sigInfoVect.add(new DERSequence(issuerAndSerialNumberVect));
        
        ASN1EncodableVector digestAlgorithmVect = new ASN1EncodableVector();
        digestAlgorithmVect.add(new DERObjectIdentifier(this.digestOid));
        digestAlgorithmVect.add(DERNull.INSTANCE);
        sigInfoVect.add(new DERSequence(digestAlgorithmVect));
        if (sigBytes != null) {
            // The first constructor argument, false, selects implicit tagging, so the attributes
            // are written as [0] IMPLICIT. signTime is used only in this branch.
            DERTaggedObject attrs = new DERTaggedObject(false, 0, PdfSignatureDictionary.buildCmsAttributes(sigBytes, signTime, null, null));
            sigInfoVect.add(attrs);
        }
        ASN1EncodableVector signatureAlgorithmVect = new ASN1EncodableVector();
        signatureAlgorithmVect.add(new DERObjectIdentifier(this.signatureOid));
        signatureAlgorithmVect.add(DERNull.INSTANCE);
        
        sigInfoVect.add(new DERSequence(signatureAlgorithmVect));
        sigInfoVect.add(new DEROctetString(signatureBytes));
        // Despite its name, this is the single SignerInfo sequence, and it is wrapped in a set
        // when added to signedDataVector.
        DERSequence sigInfoSet =new DERSequence(sigInfoVect); 
        
        ASN1EncodableVector signedDataVector = new ASN1EncodableVector();
        signedDataVector.add(new DERInteger(1));
        signedDataVector.add(new DERSet(digestAlgorithms));
        signedDataVector.add(encapContentInfo);
        // Certificates go under implicit tag [0], replacing the SET tag with the context tag.
        signedDataVector.add(new DERTaggedObject(false, 0, certSet));
        signedDataVector.add(new DERSet(sigInfoSet));
        
        ASN1EncodableVector signedDataObject = new ASN1EncodableVector();
        signedDataObject.add(new DERObjectIdentifier(strings[2]));
        // The two-argument DERTaggedObject constructor tags explicitly, so the SignedData sequence
        // stays intact inside [0].
        signedDataObject.add(new DERTaggedObject(0, new DERSequence(signedDataVector)));
        
        // write it all out and return it as a byte array
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ASN1OutputStream asnos = new ASN1OutputStream(bos);
        asnos.writeObject(new DERSequence(signedDataObject));
        asnos.close();
        return bos.toByteArray();
    }
    
    /**
     * Pull out the issuer from the TBSCertificate.
     * @param tbsc the DER encoded TBSCertificate
     * @return the issuer ASN1 Object or null if something goes wrong parsing
     */
    private ASN1Object extractIssuer(byte[] tbsc) {
        ASN1InputStream is = null;
        try {
            is = new ASN1InputStream(new ByteArrayInputStream(tbsc));
            ASN1Sequence seq = (ASN1Sequence)is.readObject();
            // the issuer moves one place further when the tagged version field is present
            int idx = (seq.getObjectAt(0) instanceof ASN1TaggedObject) ? 3 : 2;
            return (ASN1Object)seq.getObjectAt(idx);
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {}
            }
        }
    }

    private HashMap<String, Object> digestOids = new HashMap<String, Object>();
    private ArrayList<X509CertificateObject> certificates;
    private X509CertificateObject signingCertificate;
    private String digestOid;
    private String signatureOid;
    private byte[] externalDigest;
    /**
     * Entries 0, 1 and 2 are used by setExternalDigest, the content info and the outer content
     * type, in that order.
     */
    private static final String[] strings;
    static {
        // constants are stored XOR-encoded and decoded once at class load
        char[] key = { 112, 37, 40, 70, 127 };
        String[] encoded = { "A\013\032hGD\025\006wNC\020\034\177QA\013\031hN", "A\013\032hGD\025\006wNC\020\034\177QA\013\037hN", "A\013\032hGD\025\006wNC\020\034\177QA\013\037hM" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with the key character at i modulo 5, so for example
                // index 7 uses key[2]. The same key reverses the operation.
                chars[i] = (char) (chars[i] ^ key[i % key.length]);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
