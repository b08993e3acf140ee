/*
 * Builds the popup pane for a form comment: a VBox holding a coloured resize strip, the author
 * heading, a date line and a wrapping text area. Text is read from the field's parent object when
 * there is one, otherwise from the field itself. attachHandlers connects the strip's mouse events
 * and the pane's visibility to handler objects, which share drag coordinates through the static
 * accessors. The style class and colour texts come from the strings table decoded in the static
 * initializer.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.jpedal.objects.raw.FormObject;

/**
 * A resizable information pane for a form comment popup.
 *
 */
public class ResizableInfoPane extends Pane {

    private VBox container;
    private Rectangle resizeHandle;
    private final FormObject rawField;

    /**
     * Last drag anchor, read and written by the mouse handlers through setDragX and getDragX.
     */
    private double dragX;

    private double dragY;

    private static final String[] strings;

    /**
     * initLayout must run before attachHandlers, because the handlers are attached to the
     * resizeHandle it creates.
     */
    ResizableInfoPane(final FormObject rawField, final int userX) {
        this.rawField = rawField;
        initLayout();
        attachHandlers();
        getChildren().add(container);
    }

    private void initLayout() {
        container = new VBox();
        container.getStyleClass().add(strings[1]);
        String value="", date="", heading="";
        // The date is only formatted when a parent exists, because formatDate reads the parent's
        // text.
        if(rawField.getParentObject()!=null){
            value = emptyIfNull(rawField.getParentObject().getTextStreamValue(1216184967));
            date = formatDate(rawField);
            heading = emptyIfNull(rawField.getParentObject().getTextStreamValue(36));
        }else{
            value = emptyIfNull(rawField.getTextStreamValue(1216184967));
            heading = emptyIfNull(rawField.getTextStreamValue(36));
        }
        final int maxWidth=200;
        container.setPrefWidth(maxWidth);
        // Binding to the pane's preferred height lets a resize handler grow the box by changing
        // this pane's prefHeight.
        container.prefHeightProperty().bind(prefHeightProperty());

        resizeHandle = new Rectangle();
        final Label author = new Label(heading);
        final Label dateL = new Label(date);
        final TextArea contents = new TextArea(value);

        resizeHandle.setHeight(15);
        // The handle's width follows the container's preferred width, so it always spans the box.
        resizeHandle.widthProperty().bind(container.prefWidthProperty());
        resizeHandle.getStyleClass().add(strings[7]);
        VBox.setVgrow(contents, Priority.ALWAYS);
        author.setWrapText(true);
        dateL.setWrapText(true);
        contents.setWrapText(true);
        author.setFont(Font.font(null, FontWeight.BOLD, 16));

        final float[] rgb = rawField.getFloatArray(19);
        String color;

        if (rgb != null && rgb.length >= 3) {
            // Any component above 1 is taken as already 0–255; otherwise each is scaled by 255, so
            // {1, 0.5, 0} becomes 255.0, 127.5, 0.0.
            if (rgb[0] > 1 || rgb[1] > 1 || rgb[2] > 1) {
                color = strings[2] + rgb[0] + strings[5] + rgb[1] + strings[9] + rgb[2] + ')';
            } else {
                color = strings[6] + rgb[0] * 255 + strings[10] + rgb[1] * 255 + strings[8] + rgb[2] * 255 + ')';
            }
        } else {
            // Used when the colour array is missing or has fewer than three values.
            color = strings[4];
        }
        // The same colour goes into both style strings, each with its own prefix.
        container.setStyle(strings[0] + color + ';');
        resizeHandle.setStyle(strings[3] + color + ';');

        container.getChildren().addAll(resizeHandle, author, dateL, contents);
    }

    /**
     * reformat the stored date text of the parent object for display
     */
    private static String formatDate(final FormObject formObject) {

        String string = formObject.getParentObject().getTextStreamValue(29);
        String date = "";

        if(string!=null) {
            // Reorders raw text into "DD/MM/YYYY HH:mm:SS" plus strings[11]. After the first two
            // characters are dropped, "YYYYMMDDHHmmSS" gets colons at 10 and 13 and is cut to 16
            // characters. The year and day are then swapped around the month, and '/', '/' and ' '
            // are inserted. delete clamps, so text under two characters leaves an empty builder.
            final StringBuilder builder = new StringBuilder(string);
            builder.delete(0, 2);
            // a shortened date takes the defaults of the fields it leaves out: month and day 01, the time 000000
            if (builder.length() < 14) {
                // Copies only the missing tail of the template: four characters "YYYY" gain
                // "0101000000".
                builder.append("00000101000000", builder.length(), 14);
            }
            builder.insert(10, ':');
            builder.insert(13, ':');
            // Drops anything after the seconds, such as a time-zone suffix.
            builder.delete(16, builder.length());
            builder.insert(16, strings[11]);

            string= builder.substring(0, 4);
            final String d = builder.substring(6, 8);
            // After the day is removed and the year deleted, the buffer starts with the month, so
            // the day goes in front and the year after the month.
            builder.delete(6, 8);

            builder.delete(0, 4);
            builder.insert(0, d);
            builder.insert(4, string);

            builder.insert(2, '/');
            builder.insert(5, '/');
            builder.insert(10, ' ');
            date = builder.toString();
        }

        return date;
    }

    private static String emptyIfNull(final String s) {
        return s == null ? "" : s;
    }

    private void attachHandlers() {
        resizeHandle.setOnMouseClicked(new MouseClickHandler(this));
        resizeHandle.setOnMousePressed(new MousePressHandler(this));
        resizeHandle.setOnMouseDragged(new MouseDragHandler(this));

        visibleProperty().addListener(new VisibilityListener(this));
    }

    /**
     * Returns the stored value so a handler can set and use it in one expression.
     */
    static double setDragX(final ResizableInfoPane pane, final double dragX) {
        pane.dragX = dragX;
        return dragX;
    }

    static double setDragY(final ResizableInfoPane pane, final double dragY) {
        pane.dragY = dragY;
        return dragY;
    }

    static double getDragX(final ResizableInfoPane pane) {
        return pane.dragX;
    }

    static double getDragY(final ResizableInfoPane pane) {
        return pane.dragY;
    }

    static VBox getContainer(final ResizableInfoPane pane) {
        return pane.container;
    }

    // strings are stored XOR-encoded
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Runs once on class load, so strings is ready before any constructor calls initLayout.
        final String[] encoded = {"uuVCG7aJ\013WupA\002J*)", "(|^\033U\031}@\001Q", "*tLF", "uuVCC1\177BT", "*tLF\027m&\002\134\020m?\036G", "t", "*tLF", "<aO\011G9a", "t", "t", "t", "xTc:"};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

}
