/*
 * A button handler that ignores the event's details and closes the stage that CertificateViewPane
 * holds for the given pane.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * closes the signature summary
 */
class CloseButtonHandler implements EventHandler<ActionEvent> {

    private final CertificateViewPane pane;

    CloseButtonHandler(final CertificateViewPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final ActionEvent event) {
        CertificateViewPane.getStage(pane).close();
    }
}
