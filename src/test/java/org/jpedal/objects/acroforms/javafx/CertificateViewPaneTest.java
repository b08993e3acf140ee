/*
 * Builds a CertificateViewPane on the JavaFX thread from a RawImageData holding a DER certificate,
 * a PDF date string and a name. It checks the summary fields, the certificate window opened by
 * "Show Certificate...", and that "Close" hides the stage. The expected SHA-1 text is computed
 * here from the same bytes.
 */
package org.jpedal.objects.acroforms.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.MessageDigest;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.jpedal.Fx;
import org.jpedal.objects.raw.RawImageData;
import org.junit.jupiter.api.Test;

class CertificateViewPaneTest {

    /**
     * Returns the first labelled node below root whose text is exactly this, or throws
     * NoSuchElementException, so a missing label fails the test.
     */
    private static Node find(final Node root, final String text) {
        return root.lookupAll("*").stream()
                .filter(n -> n instanceof Labeled && text.equals(((Labeled) n).getText())).findFirst().orElseThrow();
    }

    @Test
    void summarisesTheSignatureAndShowsItsCertificate() throws Exception {
        final byte[] der = CertificateViewPaneTest.class.getResourceAsStream("signer.cer").readAllBytes();
        final StringBuilder sha1 = new StringBuilder();
        // Each digest byte becomes two upper-case hex digits plus a space, the layout the details
        // text must contain.
        for (final byte b : MessageDigest.getInstance("SHA-1").digest(der)) {
            sha1.append(String.format("%02X ", b));
        }
        final RawImageData signature = new RawImageData();
        // The certificate goes in as bytes and the date and name as strings, each under its own
        // numeric key.
        signature.put(322257476, der);
        signature.put(29, "D:20150102030405Z");
        signature.put(506543413, "Test Signer");

        // Stages must be created and shown on the FX thread. An assertion failing inside reaches
        // the test wrapped by the FutureTask.get in Fx.call.
        Fx.call(() -> {
            final Stage stage = new Stage();
            final CertificateViewPane pane = new CertificateViewPane(stage, signature);
            pane.populateFields("Alice", "Approved", "Berlin");
            stage.setScene(new Scene(pane));
            stage.show();
            find(pane, "Signed by:");
            // The third text field shows the stored date reformatted with slashes and colons,
            // keeping the zone letter.
            assertEquals("2015/01/02 03:04:05 Z", ((TextField) pane.lookupAll(".text-field").toArray()[2]).getText());

            ((Button) find(pane, "Show Certificate...")).fire();
            // Firing the button returns no window, so it is found among all open windows as the
            // one whose root is a text area.
            final String details = Window.getWindows().stream()
                    .filter(w -> w.getScene() != null && w.getScene().getRoot() instanceof TextArea)
                    .map(w -> ((TextArea) w.getScene().getRoot()).getText()).findFirst().orElseThrow();
            assertTrue(details.contains("Subject: CN=Test Signer, O=Ixleza"), details);
            assertTrue(details.contains("Signature algorithm: SHA256withRSA"), details);
            assertTrue(details.contains("SHA1 digest: " + sha1), details);
            assertTrue(details.contains("MD5 digest: "), details);

            ((Button) find(pane, "Close")).fire();
            // Closing hides the pane's stage.
            assertFalse(stage.isShowing());
            return null;
        });
    }
}
