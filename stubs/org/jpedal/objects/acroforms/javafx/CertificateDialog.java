/*
 * Writes one "label: value" line for each of the thirteen values and shows the text, read-only and
 * wrapped, in a 600 by 400 scene on the given stage.
 */
package org.jpedal.objects.acroforms.javafx;

import java.math.BigInteger;

import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

/**
 * Stand-in for JPedal's CertificateHolderFX (org.jpedal.objects.acroforms.javafx), the certificate
 * dialog: shows the details of a certificate as read-only text in its stage.
 */
public class CertificateDialog {

    private static final String[] LABELS = {"Signer", "Version", "Signature algorithm", "Subject", "Issuer",
            "Serial number", "Valid from", "Valid to", "Public key", "Public key data", "Certificate data",
            "SHA1 digest", "MD5 digest"};

    private final Stage stage;

    public CertificateDialog(final Stage stage) {
        this.stage = stage;
    }

    public void displayCertificate(final String name, final int version, final String algorithm, final String subject,
                                   final String issuer, final BigInteger serial, final String validFrom, final String validTo,
                                   final String keyInfo, final String publicKey, final String der, final String sha1,
                                   final String md5) {
        final Object[] values = {name, version, algorithm, subject, issuer, serial, validFrom, validTo, keyInfo,
                publicKey, der, sha1, md5};
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            text.append(LABELS[i]).append(": ").append(values[i]).append('\n');
        }
        final TextArea area = new TextArea(text.toString());
        area.setEditable(false);
        area.setWrapText(true);
        stage.setScene(new Scene(area, 600, 400));
        stage.show();
    }
}
