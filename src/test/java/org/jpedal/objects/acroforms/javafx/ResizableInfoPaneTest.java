/*
 * Builds a popup info pane from a form object whose parent carries the note text, an author label
 * and a date. It checks the container's style class, border colour and the order of its drag bar,
 * labels and text area. Mouse events fired at the drag bar then check that a press brings the pane
 * to the front, a drag moves it and a double click hides it.
 */
package org.jpedal.objects.acroforms.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.jpedal.Fx;
import org.jpedal.objects.raw.FormObject;
import org.junit.jupiter.api.Test;

class ResizableInfoPaneTest {

    /**
     * Screen and scene coordinates are both (x, 5), and the fifth boolean marks the primary button
     * as held down.
     */
    private static void mouse(final Node target, final javafx.event.EventType<MouseEvent> type, final double x, final int clicks) {
        Event.fireEvent(target, new MouseEvent(type, x, 5, x, 5, MouseButton.PRIMARY, clicks,
                false, false, false, false, true, false, false, false, false, false, null));
    }

    @Test
    void showsTheNoteAndMovesAndHidesByItsDragBar() throws Exception {
        final FormObject note = new FormObject();
        note.put(1216184967, "Check the totals");
        note.put(36, "Alice");
        note.put(29, "D:20150102030405+00'00'");
        final FormObject popup = new FormObject();
        popup.setParentObject(note);
        popup.put(19, new float[]{1, 0.5f, 0});

        Fx.call(() -> {
            final ResizableInfoPane pane = new ResizableInfoPane(popup, 0);
            // The empty Pane after the info pane lets the press test see the pane moved to the
            // last, topmost, position.
            final Pane page = new Pane(pane, new Pane());
            // The scene is not kept; creating it attaches the nodes so that styles and events have
            // a scene to work in.
            new Scene(page, 400, 400);
            final VBox box = ResizableInfoPane.getContainer(pane);
            assertTrue(box.getStyleClass().contains("popupAnnot"));
            // The three colour components are scaled by 255, so 0.5 appears as 127.5.
            assertEquals("-fx-border-color:rgb(255.0,127.5,0.0);", box.getStyle());
            final Node bar = box.getChildren().get(0);
            assertTrue(bar.getStyleClass().contains("dragbar"));
            assertEquals("Alice", ((Label) box.getChildren().get(1)).getText());
            // The date label is shown in day/month/year order with GMT.
            assertEquals("02/01/2015 03:04:05 GMT", ((Label) box.getChildren().get(2)).getText());
            assertEquals("Check the totals", ((TextArea) box.getChildren().get(3)).getText());

            mouse(bar, MouseEvent.MOUSE_PRESSED, 10, 1);
            assertEquals(pane, page.getChildren().get(1));
            mouse(bar, MouseEvent.MOUSE_DRAGGED, 40, 1);
            // The drag starts at x 10 and ends at x 40, so the pane's translation is 40 - 10 = 30.
            assertEquals(30, pane.getTranslateX());
            mouse(bar, MouseEvent.MOUSE_CLICKED, 40, 2);
            assertFalse(pane.isVisible());

            // a colour of fewer than three components shows as a note with no colour
            final FormObject gray = new FormObject();
            gray.put(19, new float[]{0.5f});
            // The style of a pane built from an empty form object serves as the no-colour case.
            assertEquals(ResizableInfoPane.getContainer(new ResizableInfoPane(new FormObject(), 0)).getStyle(),
                    ResizableInfoPane.getContainer(new ResizableInfoPane(gray, 0)).getStyle());

            // a date without its time
            note.put(29, "D:20150102");
            // The new pane reads the changed date from the parent note, and the missing hours,
            // minutes and seconds are shown as zeros.
            assertEquals("02/01/2015 00:00:00 GMT",
                    ((Label) ResizableInfoPane.getContainer(new ResizableInfoPane(popup, 0)).getChildren().get(2)).getText());
            return null;
        });
    }
}
