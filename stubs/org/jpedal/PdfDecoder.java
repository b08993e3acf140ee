package org.jpedal;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.jpedal.exception.JPedalException;

/**
 * Stand-in for JPedal's PdfDecoder (org.jpedal), the commercial decoder, which is not served: opens a PDF
 * file or byte array, with a password if one is given, through PDFBox, and keeps the print settings that
 * org.jpedal.utils.PdfBook prints with.
 */
public class PdfDecoder {

    private PDDocument document;
    private String fileName, password;
    private boolean encrypted, closing, printAutoRotateAndCenter;
    private int printPageScalingMode;

    public void openPdfFile(final String fileName) throws JPedalException {
        openPdfFile(fileName, null);
    }

    public void openPdfFile(final String fileName, final String password) throws JPedalException {
        this.fileName = fileName;
        open(new File(fileName), null, password);
    }

    public void openPdfArray(final byte[] data) throws JPedalException {
        openPdfArray(data, null);
    }

    public void openPdfArray(final byte[] data, final String password) throws JPedalException {
        fileName = "";
        open(null, data, password);
    }

    private void open(final File file, final byte[] data, final String password) throws JPedalException {
        closePdfFile();
        this.password = password;
        final String key = password == null ? "" : password;
        try {
            document = file != null ? Loader.loadPDF(file, key) : Loader.loadPDF(data, key);
            encrypted = document.isEncrypted();
        } catch (final InvalidPasswordException e) {
            //encrypted, and no password given opens it: not viewable
            encrypted = true;
        } catch (final IOException e) {
            throw new JPedalException(e.getMessage());
        }
    }

    public boolean isOpen() {
        return document != null;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /** true if a password was given and opened the file */
    public boolean isPasswordSupplied() {
        return password != null && document != null;
    }

    public boolean isFileViewable() {
        return document != null;
    }

    public int getPageCount() {
        return document.getNumberOfPages();
    }

    /** the path of the open file, empty for a byte array */
    public String getFileName() {
        return fileName;
    }

    public PDDocument getDocument() {
        return document;
    }

    public void setPrintAutoRotateAndCenter(final boolean value) {
        printAutoRotateAndCenter = value;
    }

    public boolean isPrintAutoRotateAndCenter() {
        return printAutoRotateAndCenter;
    }

    /** 0 prints at actual size, 1 fits the page to the paper, 2 only shrinks pages larger than the paper */
    public void setPrintPageScalingMode(final int mode) {
        printPageScalingMode = mode;
    }

    public int getPrintPageScalingMode() {
        return printPageScalingMode;
    }

    /** pages that failed to print; PDFBox reports a failed page by throwing, so none are collected */
    public String getPageFailureMessage() {
        return "";
    }

    public void setClosing(final boolean closing) {
        this.closing = closing;
    }

    public void closePdfFile() {
        if (document != null) {
            try {
                document.close();
            } catch (final IOException e) {
                throw new IllegalStateException(e);
            }
            document = null;
        }
        closing = false;
    }
}
