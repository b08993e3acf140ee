package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.DigestAlgorithm;
import com.ixleza.pdfdoc.internals.DigestUtils;
import com.ixleza.pdfdoc.internals.PdfSigner;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.jce.provider.X509CertParser;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.x509.util.StreamParsingException;
import org.joda.time.DateTime;

/**
 * Written with a blank signature value; once the rest of the document is written, the byte range
 * is completed and the real signature is computed over everything outside that value and written
 * into it.
 */
@AtalaInternal
public class PdfSignatureDictionary extends SignatureDictionaryBase {
    
    public PdfSignatureDictionary(BaseSignature signature) {
        super();
        this.signature = signature;
        // Replaced by the writer's signing time when the dictionary is written.
        this.signingTime = DateTime.now();
    }
    
    @Override
    protected void writeProperties(final XrefEntry entryInfo, final PdfDocumentWriter documentWriter) throws IOException {
        // Must be set before the placeholder is sized, since computeSignature puts signingTime
        // into the signed attributes.
        signingTime = documentWriter.getSigningTime();     // the "right now" for the signing
        setM(signingTime);
        
        // Must come before the other properties: writeCustomProperty prints byteRangeStart and
        // hexStringEnd, which are set here.
        writeSignatureValuePlaceholder(entryInfo, documentWriter);

        // Hashing has to wait until the whole document is written, so completeWritingHash runs as
        // a deferred task afterwards.
        super.writeProperties(entryInfo, documentWriter); // write the normal properties
        
        // schedule a callback for when we complete writing the document
        documentWriter.getCloneServices().registerDeferredTask(new DeferredTask<>( new CompleteHashTask(this), documentWriter));
    }
    
    private void writeSignatureValuePlaceholder(XrefEntry entryInfo, PdfDocumentWriter documentWriter) throws IOException {
        // The placeholder bytes must land in the file unchanged so they can be overwritten in
        // place; the finally resumes encryption even if writing fails.
        try {
            // turn off encryption while the placeholder is written
            documentWriter.suspendEncryption();

            // write out the name/begin with a direct object
            NumberUtil.writeName(stringTable[15], entryInfo, documentWriter);
            
            // The real signature is only known after the rest of the document
            // has been written, so reserve room for it now. The signature's
            // binary bytes are written as hex digits enclosed by '<' and '>'
            
            // figure out how many bytes it takes to sign a "small" thing
            byte[] testData = new byte[1024];
            // Signing 1024 zero bytes gives the size of a real signature, e.g. 1024 signature
            // bytes make signatureSize 1032 with the 8 spare.
            ImageInputStream testDataStream = new ByteArrayImageInputStream(testData);
            byte[] testSignature = computeSignature(testData, testDataStream);
            // the test signature length is used as an approximation of the
            // real signature length, with some extra room
            signatureSize = testSignature.length + 8;
            
            // allocate a buffer size that we can use for the placeholder
            byte[] blankSignature = new byte[signatureSize];

            // remember where the placeholder starts, before the opening '<'
            documentWriter.getWriter().flush();
            
            // The flush makes the stream position match what has been printed; this offset, at
            // '<', is the length of the first byte range.
            byteRangeStart = documentWriter.getWriter().getBaseStream().getStreamPosition();
            
            documentWriter.getWriter().print('<');
            
            // here is where the signature goes: it is a hex string
            
            documentWriter.getWriter().flush();
            // Offset of the first hex digit, where completeWritingHash later writes the signature.
            hexStringStart = documentWriter.getWriter().getBaseStream().getStreamPosition();
            
            String asHex = PdfStringUtils.toPdfString(blankSignature, false);
            documentWriter.getWriter().print(asHex);
           
            documentWriter.getWriter().flush();
            // Offset just after the last hex digit; one more skips the '>', which is where the
            // second byte range starts.
            hexStringEnd = documentWriter.getWriter().getBaseStream().getStreamPosition();
            hexStringLength = hexStringEnd - hexStringStart;

            // write out the closing hex quote
            documentWriter.getWriter().print('>');

            // and save where we finished writing out the placeholder
            documentWriter.getWriter().flush();
            // Equal to hexStringEnd + 1, since '>' is a single byte.
            contentsEnd = documentWriter.getWriter().getBaseStream().getStreamPosition();

            documentWriter.getWriter().println();
        } finally {
            // turn back on encryption
            documentWriter.resumeEncryption();
        }
    }

    @Override
    protected boolean isPropertyCustomStreamed(final String propertyName, final PdfPropertyDescriptor descriptor) {
        // Only this property is streamed by writeCustomProperty; the others follow the default
        // rule.
        if (stringTable[0].equals(propertyName)) {
            return true;
        }

        return super.isPropertyCustomStreamed(propertyName, descriptor); // use default implementation
    }
    
    @Override
    protected boolean writeCustomProperty(final String propertyName, final Object propertyValue, final PdfPropertyDescriptor descriptor, final HashMap<String, PdfPropertyHandler> propertyHandlers, final XrefEntry entryInfo,
                                          final PdfDocumentWriter documentWriter) throws IOException {
        // this property is written separately
        
        if (stringTable[4].equals(propertyName)) {
            // The same table text as the name written with the placeholder; returning true keeps
            // the default writer from writing the value a second time.
            return true;
        }
        
        // The first three byte range numbers are known now, e.g. byteRangeStart 1200 and
        // hexStringEnd 9464 print 1200 and 9465; the fourth is only known when the document is
        // finished.
        if (stringTable[6].equals(propertyName)) {
            // write out the name/begin with a direct object
            NumberUtil.writeName(stringTable[7], entryInfo, documentWriter);
            
            // write out the byte range known so far
            documentWriter.getWriter().print(stringTable[5] + 
                                             byteRangeStart + " " + (hexStringEnd + 1) + " ");
            // now the placeholder for the second length
            documentWriter.getWriter().flush();
            // completeWritingHash prints the real length over the text printed next, in place,
            // without shifting the rest of the file.
            lengthPlaceholderPosition = documentWriter.getWriter().getBaseStream().getStreamPosition();

            documentWriter.getWriter().println(stringTable[3]);

            return true;
        }
	
        return super.writeCustomProperty(propertyName, propertyValue, descriptor, propertyHandlers, entryInfo, documentWriter); // use default implementation
    }

    /**
     * Runs after the whole document is written, so the current position is the end of the output.
     */
    public void completeWritingHash(PdfDocumentWriter documentWriter) throws IOException {
        documentWriter.getWriter().flush();
        long positionAfterScan = documentWriter.getWriter().getBaseStream().getStreamPosition();
        // The second range runs from after '>' to the end, e.g. end 20000 and contentsEnd 9465
        // give 10535.
        long lengthAfterContents = positionAfterScan - contentsEnd;

        try {
            // go back and put the real length value into its placeholder
            documentWriter.getWriter().getBaseStream().seek((lengthPlaceholderPosition));
            documentWriter.getWriter().print(lengthAfterContents);
            documentWriter.getWriter().flush();

            // now go get that hash
            final long[] byteRange = {0, (int)byteRangeStart, (int)(hexStringEnd + 1), (int)lengthAfterContents};

            ImageInputStream source = documentWriter.getWriter().getBaseStream();

            ImageInputStream contentInfoDataAsStream = PdfSignatureDictionary.getContentInfoDataAsStream(byteRange, source, stringTable[2]);
            byte[] signature = this.computeSignature(null, contentInfoDataAsStream);
            
            // check that the signature fits into the reserved room
            if (signature.length > signatureSize) {
                // The signature must fit in the room reserved for it, or the bytes after the
                // placeholder would be overwritten.
                throw new PdfException(stringTable[1]);
            }
            
            // and finally go put it in place
            documentWriter.getWriter().getBaseStream().seek(hexStringStart);
            
            // A shorter signature leaves the rest of the placeholder text as it was.
            String asHex = PdfStringUtils.toPdfString(signature, false);
            documentWriter.getWriter().print(asHex);
            documentWriter.getWriter().flush();
        } finally {
            // put the stream back where we left it
            documentWriter.getWriter().getBaseStream().seek((positionAfterScan));
        }
    }

    /**
     * Reads byteRange as offset and length pairs, read one after another; a trailing odd element
     * is ignored, e.g. {0, 1200, 9465, 10535} gives two pieces.
     */
    public static ImageInputStream getContentInfoDataAsStream(final long[] byteRange, final ImageInputStream inputStream, String hashAlgorithm)
    {
        ArrayList<ImageInputStream> streams = new ArrayList<ImageInputStream>();
        
        for (int i = 0; i < byteRange.length / 2; i++) {
            long last = byteRange[2 * i];
            int len = (int)byteRange[2 * i + 1];

            streams.add(new OffsetImageInputStream(inputStream, last, len));
        }

        return new ConcatenatedImageInputStream(streams);
    }
    
    /**
     * Computes the encoded signature of the stream's content using the signer's
     * private key.
     */
    private byte[] computeSignature(byte[] rawData, ImageInputStream inputStream) throws IOException {
        // Any failure, including a certificate that cannot be parsed, is rethrown as PdfException
        // with the cause's message appended.
        try {
            List<X509CertificateObject> x509CertificateObjects = parseCertificates(signature.getCmsInformation().getCertificates());
            PdfContentDigestMethod selectedHashName = signature.getCmsInformation().getContentDigestMethod();
            
            // Calculate the digest
            DigestAlgorithm digestAlgorithm = DigestUtils.getDigest(selectedHashName.getHashName());
            SignedDataBuilder signedDataBuilder = new SignedDataBuilder(x509CertificateObjects, selectedHashName);
            // The content itself is not signed; it is bound to the signed attributes through this
            // digest.
            byte[] digest = DigestUtils.digest(inputStream, digestAlgorithm);
            
            byte[] cmsAttrs = createCmsAttributes(digest, signingTime, null, null).getEncoded(stringTable[8]);

            // Calculate signature
            PdfSigner pdfSigner = new PdfSigner(signature.getCmsInformation().getSignerPrivateKey(), selectedHashName);
            byte[] signedAttrsSignature = pdfSigner.sign(cmsAttrs);

            // Calculate signature digest and build pkcs7 to be encoded in the pdf stream
            signedDataBuilder.setExternalDigest(signedAttrsSignature);
            
            byte[] encoded = signedDataBuilder.getEncodedData(digest, signingTime);

            return encoded;
        } catch (Exception e) {
            throw new PdfException(stringTable[9] + e.getMessage());
        }
    }
    

    /**
     * Keeps the order of the input; a certificate that cannot be encoded is skipped, while a parse
     * error is thrown.
     */
    private static List<X509CertificateObject> parseCertificates(List<X509Certificate> certificates) throws StreamParsingException {
        List<X509CertificateObject> bcCertificates = new ArrayList<X509CertificateObject>();
        for (X509Certificate xc : certificates) {
            org.bouncycastle.jce.provider.X509CertParser pc = new X509CertParser();
            
            try {
                pc.engineInit(new ByteArrayInputStream(xc.getEncoded()));
                Object obj = pc.engineRead();
                bcCertificates.add((X509CertificateObject)obj);
            } catch (CertificateEncodingException e) {
                // certificates that can't be encoded are skipped
            } 
            
        }
        return bcCertificates;
    }
    
    /**
     * The attributes in order: an object identifier attribute, the signing time, the digest, then
     * revocation info only when an OCSP response or a certificate is given.
     */
    private static DERSet createCmsAttributes(byte[] digest, DateTime signTimeUTC, byte[] ocspResponse,
                                              Collection<byte[]> certificates) {
        ASN1EncodableVector atrributes = new ASN1EncodableVector();

        // attribute whose value is an object identifier
        ASN1EncodableVector identifierAttr = new ASN1EncodableVector();
        identifierAttr.add(new DERObjectIdentifier(stringTable[13]));
        identifierAttr.add(new DERSet(new DERObjectIdentifier(stringTable[12])));
        atrributes.add(new DERSequence(identifierAttr));

        // signing time attribute
        ASN1EncodableVector timestampAttr = new ASN1EncodableVector();
        timestampAttr.add(new DERObjectIdentifier(stringTable[14]));
        timestampAttr.add(new DERSet(new DERUTCTime(signTimeUTC.toDate())));
        atrributes.add(new DERSequence(timestampAttr));

        // digest attribute
        ASN1EncodableVector digestAttr = new ASN1EncodableVector();
        digestAttr.add(new DERObjectIdentifier(stringTable[10]));
        digestAttr.add(new DERSet(new DEROctetString(digest)));
        atrributes.add(new DERSequence(digestAttr));

        // True only if at least one entry is not null, so an all-null collection counts as no
        // chain.
        boolean hasCertChain = false;
        if (certificates != null) {
            for (Object cert : certificates) {
                if (cert != null) {
                    hasCertChain = true;
                    break;
                }
            }
        }

        if (ocspResponse != null || hasCertChain) {
            // revocation info attribute
            ASN1EncodableVector revocationInfoAttr = new ASN1EncodableVector();
            revocationInfoAttr.add(new DERObjectIdentifier(stringTable[11]));

            ASN1EncodableVector revocationInfo = new ASN1EncodableVector();
            if (hasCertChain) {
                ASN1EncodableVector certs = new ASN1EncodableVector();
                for (Object cert : certificates) {
                    if (cert != null) {
                        // Bytes that cannot be read as ASN.1 are skipped, and the stream is closed
                        // either way.
                        ASN1InputStream stream = new ASN1InputStream((byte[])cert);
                        try {
                            certs.add(stream.readObject());
                        } catch (IOException e) {
                            // just continue
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {}
                            }
                        }
                    }
                }
                // Certificates go under tag 0 and the OCSP response under tag 1.
                revocationInfo.add(new DERTaggedObject(true, 0, new DERSequence(certs)));
            }               
            if (ocspResponse != null) {
                DEROctetString ocspEnc = new DEROctetString(ocspResponse);
                ASN1EncodableVector vec = new ASN1EncodableVector();
                vec.add(OCSPObjectIdentifiers.id_pkix_ocsp_basic);
                vec.add(ocspEnc);
                // OCSP response status 0, successful.
                DEREnumerated den = new DEREnumerated(0);
                ASN1EncodableVector vec2 = new ASN1EncodableVector();
                vec2.add(den);
                vec2.add(new DERTaggedObject(true, 0, new DERSequence(vec)));

                ASN1EncodableVector vec3 = new ASN1EncodableVector();
                vec3.add(new DERSequence(vec2));
                revocationInfo.add(new DERTaggedObject(true, 1, new DERSequence(vec3)));
            }
            revocationInfoAttr.add(new DERSet(new DERSequence(revocationInfo)));

            atrributes.add(new DERSequence(revocationInfoAttr));
        }
        return new DERSet(atrributes);
    }

    /**
     * Package access to createCmsAttributes with the same arguments.
     */
    static DERSet buildCmsAttributes(byte[] digest, DateTime signTimeUTC, byte[] ocspResponse, Collection certificates) {
        return createCmsAttributes(digest, signTimeUTC, ocspResponse, certificates);
    }
    
    /**
     * Stream offsets and sizes set while the placeholder and byte range are written, and read by
     * completeWritingHash.
     */
    long lengthPlaceholderPosition;
    int signatureSize;

    // for filling out the byte range
    long byteRangeStart;

    // the location in the output where the signature hex string is found
    // without the delimiting < and >
    long hexStringStart;
    long hexStringLength;
    long hexStringEnd;

    // The position after the end hex quote
    long contentsEnd;

    BaseSignature signature;
    DateTime signingTime;
    
    /**
     * Stored masked and unmasked by the static block below; entries with the same masked text have
     * the same value.
     */
    private static final String[] stringTable = {
        "c\006v\026\004N\035k",
        "",
        "",
        "\000I8BA\000I8BA\000IE",
        "c\006v\026\004N\035k",
        "{Y8",
        "b\020l\0073A\007\177\007",
        "b\020l\0073A\007\177\007",
        "d,J",
        "",
        "\021G*LY\024Y6SP\023\134,[O\021G!LU",
        "\021G*LY\024Y6SP\023\134 QO\021G)LY",
        "\021G*LY\024Y6SP\023\134,[O\021G/LP",
        "\021G*LY\024Y6SP\023\134,[O\021G!LR",
        "\021G*LY\024Y6SP\023\134,[O\021G!LT",
        "c\006v\026\004N\035k",
    };

    // the table is stored masked; unmask every entry once on class load
    static {
        // Must stay after the table's declaration, since static initializers run in source order;
        // each char is XORed with the mask at its index mod 5.
        final int[] mask = {32, 105, 24, 98, 97};
        for (int i = 0; i < stringTable.length; i++) {
            char[] chars = stringTable[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ mask[j % 5]);
            }
            stringTable[i] = new String(chars).intern();
        }
    }
}
