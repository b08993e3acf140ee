/*
 * Brings the pane to the front each time its visibility turns true; changes to false are ignored.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * brings the popup to the front when it is shown
 */
class VisibilityListener implements ChangeListener<Boolean> {

    private final ResizableInfoPane pane;

    VisibilityListener(final ResizableInfoPane pane) {
        this.pane = pane;
    }

    @Override
    public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
        // The new value is unboxed here, so a null would throw.
        if (newValue) {
            pane.toFront();
        }
    }
}
