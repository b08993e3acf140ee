package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * remembers where a drag starts and brings the popup to the front
 */
class MousePressHandler implements EventHandler<MouseEvent> {

    private final ResizableInfoPane pane;

    MousePressHandler(final ResizableInfoPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final MouseEvent event) {
        // Coordinates are relative to the node this handler is set on, and are kept for the drag
        // events that follow.
        ResizableInfoPane.setDragX(pane, event.getX());
        ResizableInfoPane.setDragY(pane, event.getY());
        pane.toFront();
    }
}
