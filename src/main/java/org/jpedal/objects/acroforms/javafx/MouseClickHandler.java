/*
 * Hides the pane only when a click reports a count of exactly 2; single clicks and later clicks in
 * a run (count 3 and up) do nothing.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * hides the popup on a double-click
 */
class MouseClickHandler implements EventHandler<MouseEvent> {

    private final ResizableInfoPane pane;

    MouseClickHandler(final ResizableInfoPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final MouseEvent event) {
        if (event.getClickCount() == 2) {
            pane.setVisible(false);
        }
    }
}
