/*
 * A button handler that ignores the event's details and asks CertificateViewPane to show the
 * certificate for the pane it was given.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * opens the certificate of the signature
 */
class CertificateButtonHandler implements EventHandler<ActionEvent> {

    private final CertificateViewPane pane;

    CertificateButtonHandler(final CertificateViewPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final ActionEvent event) {
        CertificateViewPane.showCertificateFor(pane);
    }
}
