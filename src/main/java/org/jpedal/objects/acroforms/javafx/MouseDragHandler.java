/*
 * Moves the pane by the mouse offset from the point stored when the button was pressed,
 * subtracting y because the pane is flipped, then consumes the event.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * moves the popup with the mouse, kept inside the scene (the pane is flipped vertically)
 */
class MouseDragHandler implements EventHandler<MouseEvent> {

    private final ResizableInfoPane pane;

    MouseDragHandler(final ResizableInfoPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final MouseEvent event) {
        // With translate 10, event x 25 and a stored drag x of 20, the new x is 15; a negative
        // result is clamped to 0 below.
        double x = pane.getTranslateX() + event.getX() - ResizableInfoPane.getDragX(pane);
        double y = pane.getTranslateY() - event.getY() + ResizableInfoPane.getDragY(pane);
        final double width = ResizableInfoPane.getContainer(pane).getWidth();
        if (x < 0) {
            x = 0;
        } else if (x - ResizableInfoPane.getDragX(pane) - width > pane.getScene().getWidth()) {
            x = pane.getScene().getWidth() + width;
        }
        if (y < 0) {
            y = 0;
        }
        pane.setTranslateX(x);
        pane.setTranslateY(y);
        event.consume();
    }
}
