/*
 * Checks signing from end to end. A self-signed RSA certificate and key sign a document through a
 * signature field. PDFBox finds the signature and its byte range, and a detached CMS check passes
 * until one signed byte flips. A second test reads two byte ranges through the stream that feeds
 * the digest, and verifies runs the CMS check with Bouncy Castle.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.CmsInformation;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.security.auth.x500.X500Principal;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

class PdfSignatureDictionaryTest {

    @SuppressWarnings("deprecation")
    @Test
    void signsAPdfThatAnotherReaderVerifiesUntilASignedByteChanges() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=Signer");
        // Issuer and subject share one name, so the certificate is self-signed, and it is valid
        // for one day (86400000 ms).
        generator.setSerialNumber(BigInteger.TEN);
        generator.setIssuerDN(name);
        generator.setSubjectDN(name);
        generator.setNotBefore(new Date());
        generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate certificate = generator.generate(keys.getPrivate());

        // The signature uses SHA-256 digests and the private key, and it carries a certificate
        // chain of one.
        PdfSignatureDictionary signature = new PdfSignatureDictionary(new BaseSignature(
                new CmsInformation(List.of(certificate), PdfContentDigestMethod.SHA256, keys.getPrivate())));
        DelayableObject field = new DelayableObject();
        field.getExtraEntries().put("FT", new PdfName("Sig"));
        field.getExtraEntries().put("T", "Signature1");
        field.getExtraEntries().put("V", signature);
        DelayableObject form = new DelayableObject();
        form.getExtraEntries().put("Fields", List.of(field));
        // SigFlags 3 sets bits 1 and 2, which the PDF standard defines as SignaturesExist and
        // AppendOnly.
        form.getExtraEntries().put("SigFlags", 3);
        PdfDocument2 catalog = new PdfDocument2();
        catalog.getPages().getKids().add(new PdfPage());
        catalog.getExtraEntries().put("AcroForm", form);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        DateTime signingTime = new DateTime(2024, 5, 6, 7, 8, 9, DateTimeZone.UTC);
        // A fixed signing time lets the test compare the /M date in milliseconds.
        writer.setSigningTime(signingTime);
        writer.getReference(field);
        writer.getReference(signature);
        writer.writeDocument(catalog, true);
        byte[] pdf = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(pdf);

        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDSignature read = doc.getLastSignatureDictionary();
            assertEquals("adbe.pkcs7.detached", read.getSubFilter());
            assertEquals(signingTime.getMillis(), read.getSignDate().getTimeInMillis());
            // ByteRange holds four numbers, the start and length of each signed part; the gap
            // between the parts is the Contents hex string.
            int[] range = read.getByteRange();
            assertEquals(0, range[0]);
            // The second part runs to the last byte of the file.
            assertEquals(pdf.length, range[2] + range[3]);
            assertEquals('<', pdf[range[1]]);
            // The first byte outside the signed parts is < and the last is >, so the gap is
            // exactly the hex string with its delimiters.
            assertEquals('>', pdf[range[2] - 1]);
            // getContents pulls the CMS bytes out of the gap, and getSignedContent joins the two
            // ranges.
            assertTrue(verifies(read.getContents(pdf), read.getSignedContent(pdf)));
            // Byte 10 lies in the header, inside the first range, so the digest no longer matches.
            pdf[10] ^= 1;
            assertFalse(verifies(read.getContents(pdf), read.getSignedContent(pdf)));
        }
    }

    @Test
    void theSignedByteRangesReadAsOneStreamAcrossTheirJoin() throws Exception {
        // The ranges 0 to 4 and 6 to 9 give abcd and efg, skipping the <> at offsets 4 and 5.
        ImageInputStream ranges = PdfSignatureDictionary.getContentInfoDataAsStream(new long[] {0, 4, 6, 3},
                new ByteArrayImageInputStream("abcd<>efg".getBytes(StandardCharsets.US_ASCII)), "SHA256");
        byte[] read = new byte[8];
        assertEquals(4, ranges.read(read, 0, 4));
        // The second read asks for four bytes, but only three remain.
        assertEquals(3, ranges.read(read, 4, 4));
        assertEquals("abcdefg", new String(read, 0, 7, StandardCharsets.US_ASCII));
        // Once both ranges are read, the stream reports the end of the data.
        assertEquals(-1, ranges.read(read, 0, 4));
    }

    // checks the detached CMS signature: the digest of the signed bytes, then the signature of the attributes
    private static boolean verifies(byte[] cms, byte[] signedContent) throws Exception {
        // Parses the ContentInfo and its SignedData, taking the first signer and the first
        // certificate as the only ones.
        SignedData data = SignedData.getInstance(ContentInfo.getInstance(new ASN1InputStream(cms).readObject()).getContent());
        SignerInfo signer = SignerInfo.getInstance(data.getSignerInfos().getObjectAt(0));
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(data.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded()));
        AttributeTable attributes = new AttributeTable(signer.getAuthenticatedAttributes());
        byte[] digest = ASN1OctetString.getInstance(
                attributes.get(CMSAttributes.messageDigest).getAttrValues().getObjectAt(0)).getOctets();
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(certificate);
        // CMS signs the attributes DER-encoded as a SET, not with the implicit tag they carry
        // inside SignerInfo, so they are re-encoded here.
        verifier.update(signer.getAuthenticatedAttributes().getEncoded(ASN1Encoding.DER));
        // The check also requires a signingTime attribute to be present.
        return attributes.get(CMSAttributes.signingTime) != null && verifier.verify(signer.getEncryptedDigest().getOctets())
                && Arrays.equals(digest, MessageDigest.getInstance("SHA-256").digest(signedContent));
    }
}
