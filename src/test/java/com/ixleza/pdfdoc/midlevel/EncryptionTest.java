/*
 * Checks standard password encryption in both directions. Documents written here open in PDFBox
 * with the user or the owner password and show the granted permissions. Documents that PDFBox
 * encrypts with RC4 or AES open in this library's reader. Keys shorter than 128 bits pass PDFBox's
 * own password check. Each test builds its PDF in memory and reads it back from a byte array.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.StandardSecurityHandler;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class EncryptionTest {

    @Test
    void writesAPdfThatOpensWithItsPasswordsAndShowsItsPermissions() throws IOException {
        PdfDocument2 catalog = new PdfDocument2();
        catalog.getPages().getKids().add(new PdfPage());
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        DocumentInformation info = new DocumentInformation();
        info.setTitle("Secret title");
        writer.setDocumentInformation(info);
        // The open action puts a JavaScript string into the catalog, a second place where the
        // plain text must not appear.
        catalog.getExtraEntries().put("OpenAction", new JavaScriptAction("app.alert('Secret')"));
        // Print and copy are the only permissions granted, and PDFBox reports copy as
        // canExtractContent.
        writer.setPermissions(EnumSet.of(Permission.PRINT, Permission.COPY));
        writer.setPassword("user", "owner");
        writer.writeDocument(catalog, true);
        // The memory stream's length is the written size, and reading starts from position 0, so
        // the stream seeks there first.
        byte[] pdf = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(pdf);

        // ISO-8859-1 maps each byte to one character, so a plain search finds any unencrypted copy
        // of the title or the script.
        assertFalse(new String(pdf, StandardCharsets.ISO_8859_1).contains("Secret"));
        try (PDDocument doc = Loader.loadPDF(pdf, "user")) {
            // PDFBox reads revision 3 and a 128-bit key from the encryption dictionary that was
            // written.
            assertEquals(3, doc.getEncryption().getRevision());
            assertEquals(128, doc.getEncryption().getLength());
            assertEquals("Secret title", doc.getDocumentInformation().getTitle());
            assertEquals("app.alert('Secret')", ((PDActionJavaScript) doc.getDocumentCatalog().getOpenAction()).getAction());
            AccessPermission granted = doc.getCurrentAccessPermission();
            assertTrue(granted.canPrint() && granted.canExtractContent());
            // The user password grants only what was set, so modify, form filling and owner rights
            // stay off.
            assertFalse(granted.canModify() || granted.canFillInForm() || granted.isOwnerPermission());
        }
        try (PDDocument doc = Loader.loadPDF(pdf, "owner")) {
            // The owner password brings owner rights whatever the permission set.
            assertTrue(doc.getCurrentAccessPermission().isOwnerPermission());
        }
        assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(pdf, "wrong"));
        // This library's own reader decrypts the title with the same user password.
        assertEquals("Secret title",
                new PdfDocument(new ByteArrayImageInputStream(pdf), "user").getTrailer().getInfo().getTitle());

        // a null user password turns encryption off again
        PdfDocument2 open = new PdfDocument2();
        open.getPages().getKids().add(new PdfPage());
        MemoryImageOutputStream plain = new MemoryImageOutputStream();
        PdfDocumentWriter unlocked = new PdfDocumentWriter(plain);
        unlocked.setDocumentInformation(info);
        unlocked.setPassword("user", "owner");
        unlocked.setPassword(null, null);
        unlocked.writeDocument(open, true);
        byte[] written = new byte[(int) plain.length()];
        plain.seek(0);
        plain.readFully(written);
        // The file is loaded without any password, which works only because nothing was encrypted.
        try (PDDocument doc = Loader.loadPDF(written)) {
            assertFalse(doc.isEncrypted());
            assertEquals("Secret title", doc.getDocumentInformation().getTitle());
        }
    }

    /**
     * With aes false PDFBox encrypts with RC4 at revision 3; with aes true it uses AES at revision
     * 4.
     */
    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void readsAPdfEncryptedByAnotherWriterWithEitherPassword(boolean aes) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            // The content stream is Flate compressed and then encrypted, so reading it back tests
            // decryption and decoding together.
            PDPage page = new PDPage();
            page.setContents(new PDStream(doc, new ByteArrayInputStream("BT (Hello) Tj ET".getBytes(
                    StandardCharsets.ISO_8859_1)), COSName.FLATE_DECODE));
            doc.addPage(page);
            doc.getDocumentInformation().setTitle("Plain title");
            // StandardProtectionPolicy takes the owner password first, and a new AccessPermission
            // grants every permission.
            StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "user", new AccessPermission());
            policy.setEncryptionKeyLength(128);
            policy.setPreferAES(aes);
            doc.protect(policy);
            doc.save(file);
        }
        byte[] pdf = file.toByteArray();
        // Either password must lead to the same key for decrypting strings and streams.
        for (String password : new String[] {"user", "owner"}) {
            PdfDocument read = new PdfDocument(new ByteArrayImageInputStream(pdf), password);
            assertEquals(aes ? 4 : 3, ((EncryptionDictionary) read.getTrailer().getEncrypt()).getR());
            assertEquals("Plain title", read.getTrailer().getInfo().getTitle());
            PdfIndirectObject contents = (PdfIndirectObject) read.getCatalog().getPages().getKids().get(0)
                    .getExtraEntries().get("Contents");
            // The Contents entry is a reference, so the stream is fetched by its id and
            // generation.
            PdfStream stream = (PdfStream) read.getObject(contents.getId(), contents.getGeneration(), PdfStream.class);
            assertEquals("BT (Hello) Tj ET",
                    new String(stream.buildDecodableStream().toInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
        }
        // A wrong password fails when the document is opened, not later when an object is read.
        assertThrows(PdfException.class, () -> new PdfDocument(new ByteArrayImageInputStream(pdf), "wrong"));
    }

    @Test
    void keysUnder128BitsAreHashedAsTheStandardSays() throws IOException {
        EncryptionDictionary dict = new EncryptionDictionary();
        dict.setR(3);
        dict.setLength(64);
        dict.setP(EnumSet.allOf(Permission.class));
        PdfTrailer trailer = new PdfTrailer();
        // The first element of the document ID feeds the key computation, so the ID must exist
        // before the keys are computed.
        trailer.generateAndAssignDocumentID();
        // Leaves the O and U entries in the dictionary, which the check below reads.
        EncryptionHelper.computeEncryptionKeys("owner", "user", dict, trailer);

        StandardSecurityHandler standard = new StandardSecurityHandler();
        // The permission set becomes the integer P that the hash includes.
        int p = NumberUtil.valueOf(dict.getP());
        byte[] id = trailer.getID()[0].getData();
        // 8 is the key length in bytes, 64 bits divided by 8, and true counts the metadata as
        // encrypted.
        assertTrue(standard.isUserPassword("user", dict.getU(), dict.getO(), p, id, 3, 8, true));
    }
}
