/*
 * Shows a certificate summary for a signature form object: the constructor builds read-only name,
 * issuer, date and value fields, plus a view button and a done button. populateFields fills those
 * fields, reformatting the object's stored date text. showCertificate parses the byte array stored
 * under key 322257476 into an X509Certificate and passes its details, hex dumps and two digests to
 * a CertificateDialog. The static initializer decodes the shared label and algorithm strings
 * before any instance exists, and the package-level static helpers expose showCertificate and the
 * stage to the handler classes.
 */
package org.jpedal.objects.acroforms.javafx;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.jpedal.objects.raw.RawImageData;
import org.jpedal.utils.DebugLog;

public class CertificateViewPane extends Pane {

    /**
     * Window that hosts this pane; it is only handed out through getStage.
     */
    private final Stage stage;
    private final RawImageData formObject;

    /**
     * Decoded label, format and algorithm texts, indexed by position and filled once by the static
     * initializer.
     */
    private static final String[] strings;

    /**
     * The four text fields are static, so this writes to the fields created by the most recently
     * constructed pane.
     */
    public void populateFields(final String name, final String ian, final String value) {

        nameField.setText(name);
        issuerField.setText(ian);
        //insert separators into the stored date text
        final String q = formObject.getStringValue(29);
        // Turns the raw text into "YYYY/MM/DD HH:mm:SS ": the first two characters are dropped and
        // separators are inserted at 4, 7, 10, 13, 16 and 19. Any trailing text stays after the
        // last space. q must be non-null and at least 16 characters long, or the StringBuilder
        // constructor or insert throws.
        StringBuilder b= new StringBuilder(q);
        b.delete(0,2);
        b.insert(4,'/');
        b.insert(7,'/');
        b.insert(10,' ');
        b.insert(13,':');
        b.insert(16,':');
        b.insert(19,' ');
        dateField.setText(b.toString());
        valueField.setText(value);
    }

    /**
     * Shared by every instance; the static initializer creates them and each initLayout call
     * replaces them.
     */
    private static TextField nameField, issuerField,dateField, valueField;

    public CertificateViewPane(final Stage stage, final RawImageData formObject) {
        this.stage = stage;
        this.formObject = formObject;
        // Builds the whole node tree immediately, so the form object must already hold its
        // certificate bytes for the view button to be enabled.
        initLayout();
    }

    private void initLayout() {

        final Label infoLabel = new Label();
        final Label name = new Label();
        final Label issuedBy = new Label();
        final Label issuedOn = new Label();
        final Button viewButton = new Button();
        final Button done = new Button();
        valueField = new TextField();
        nameField = new TextField();
        issuerField = new TextField();
        dateField = new TextField();

        infoLabel.setText(strings[6]);
        name.setText(strings[11]);
        issuedBy.setText(strings[10]);
        issuedOn.setText(strings[7]);
        done.setText(strings[9]);
        viewButton.setText(strings[8]);
        valueField.setEditable(false);
        issuerField.setEditable(false);
        dateField.setEditable(false);
        nameField.setEditable(false);
        issuerField.setPrefWidth(400);

        // The same key is read again in showCertificate, so the button is only live when there are
        // certificate bytes to parse.
        if(formObject.getByteArray(322257476)==null) {
            viewButton.setDisable(true);
        }else{
            viewButton.setOnAction(new CertificateButtonHandler(this));
        }
        done.setOnAction(new CloseButtonHandler(this));

        //Layout
        final VBox labels = new VBox(20);
        // infoLabel and valueField are later added to bottom, and a JavaFX node has only one
        // parent, so that move takes them out of labels and fields.
        labels.getChildren().addAll(name, issuedBy, issuedOn, infoLabel);

        final VBox fields = new VBox(8);
        fields.getChildren().addAll(nameField, issuerField, dateField, valueField);
        fields.setPadding(new Insets(3,0,3,0));

        final HBox bottom = new HBox();
        bottom.getChildren().addAll(infoLabel, valueField);
        valueField.setAlignment(Pos.BOTTOM_CENTER);
        bottom.setAlignment(Pos.BOTTOM_CENTER);
        bottom.setPadding(new Insets(0,0,3,0));

        final StackPane rightSide = new StackPane();
        rightSide.getChildren().addAll(viewButton, done);
        StackPane.setAlignment(done, Pos.BOTTOM_RIGHT);
        StackPane.setAlignment(viewButton, Pos.TOP_RIGHT);

        final HBox hBox = new HBox(3);
        // Children are laid out left to right: labels, fields, the info row, then the stacked
        // buttons.
        hBox.getChildren().addAll(labels, fields, bottom, rightSide);
        getChildren().add(hBox);
    }

    /**
     * Any failure in parsing, encoding or digesting is caught below, so the dialog is left
     * unfilled and the error is logged only when DebugLog is enabled.
     */
    private void showCertificate() {
        final Stage certificateStage = new Stage();
        final CertificateDialog certificateUIDemo = new CertificateDialog(certificateStage);
        final InputStream inStream;
        try {
            final byte[] q = formObject.getByteArray(322257476);
            inStream = new ByteArrayInputStream(q);
            // The factory type name comes from strings[4]; the cast below assumes it produces
            // X509Certificate instances.
            final CertificateFactory cf = CertificateFactory.getInstance(strings[4]);
            final X509Certificate cert = (X509Certificate)cf.generateCertificate(inStream);
            inStream.close();
            final DateFormat df = new SimpleDateFormat(strings[3]);
            final Date dateBefore = cert.getNotBefore();
            final Date dateAfter = cert.getNotAfter();
            final String publicKey = CertificateViewPane.toHexSpaced(cert.getPublicKey().getEncoded());
            // getEncoded gives the full DER encoding of the certificate, dumped as spaced hex.
            final String der = CertificateViewPane.toHexSpaced(cert.getEncoded());
            // Both digests are taken over the raw stored bytes q, not over cert.getEncoded(); the
            // algorithm names come from strings[2] and strings[0].
            final String primaryDigest = CertificateViewPane.toHexSpaced(CertificateViewPane.digest(q, strings[2]));
            final String secondaryDigest = CertificateViewPane.toHexSpaced(CertificateViewPane.digest(q, strings[0]));
            String keyPair = cert.getPublicKey().toString();
            //Remove extraneous data on public key toString
            final int i = keyPair.indexOf('\n');
            // Only the first line of the key's toString is kept, so the dialog shows a single
            // summary line.
            if (i != -1) keyPair = keyPair.substring(0, i);
            certificateUIDemo.displayCertificate(formObject.getStringValue(506543413), cert.getVersion(), cert.getSigAlgName(), cert.getSubjectX500Principal().toString(),
                    cert.getIssuerX500Principal().toString(), cert.getSerialNumber(), df.format(dateBefore), df.format(dateAfter), keyPair,
                    publicKey, der, primaryDigest, secondaryDigest);
        } catch (final Exception ex) {
            if(DebugLog.isEnabled()){
                DebugLog.log(strings[1]+ex.getMessage());
            }
        }
    }

    /**
     * Generate raw digest from a byte array
     */
    private static byte[] digest(final byte[] b, final String algorithm) throws NoSuchAlgorithmException {
        final MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(b);
        return md.digest();
    }
    /**
     * Builds an uppercase hex dump with a space after every byte, so an empty array gives "" and a
     * three-byte array gives "0A FF 10 ".
     */
    private static String toHexSpaced(final byte[] ba) {
        final StringBuilder str = new StringBuilder();
        for(final byte b:ba) {
            // Integer.toHexString sign-extends a negative byte to eight digits, and a small
            // positive byte gives one digit.
            String s = Integer.toHexString(b); // convert
            if(s.startsWith(strings[5])) {
                // When the prefix in strings[5] matches, only the last two hex digits are kept.
                s = s.substring(6, s.length());
            } else if(s.length() == 1) {
                s = '0' + s;
            }
            str.append(s.toUpperCase());
            str.append(' ');
        }
        return str.toString();
    }

    /**
     * Package-level access point used by the button handler classes, which cannot call the private
     * method directly.
     */
    static void showCertificateFor(final CertificateViewPane pane) {
        pane.showCertificate();
    }

    static Stage getStage(final CertificateViewPane pane) {
        return pane.stage;
    }

    // strings are stored XOR-encoded
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Order matters: strings is filled before the fields are created, and both happen when the
        // class is first loaded.
        final String[] encoded = {"8J}", "0v+|u\001g'w?U", "&F\011(", "\014w1`+8Cf}aUF\000#h\0304;j%\017", "- })<", "\023h.\177c\023", "9a+xq\034a&#", "1o<|?", "&f'n%6k:ml\023g+xq\020 f7", "6b'j`", "'k)jj\0334", "&g/w`\021.*`?"};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        nameField = new TextField();
        issuerField = new TextField();
        dateField = new TextField();
        valueField = new TextField();
    }
}
