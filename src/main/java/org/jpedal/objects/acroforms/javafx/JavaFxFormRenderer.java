/*
 * Positions JavaFX Regions for form fields on a Pane. Each field's page rectangle is converted
 * into pane coordinates that allow for page and view rotation, crop and media boxes, page offsets
 * and gaps. All scene-graph changes happen on the FX application thread, directly or through
 * queued tasks. setContainer must supply the Pane first, because clearPanel and refreshAll do
 * nothing while it is null. The static helpers at the end give those task classes access to
 * private state.
 */
package org.jpedal.objects.acroforms.javafx;

import java.awt.Rectangle;

import javafx.application.Platform;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.transform.Transform;

import org.jpedal.objects.acroforms.BaseFormRenderer;
import org.jpedal.objects.raw.FormObject;

/**
 * Manage display of FormObjects on a panel
 *
 */
public class JavaFxFormRenderer extends BaseFormRenderer {

    private Pane pane;

    /**
     * separator used on ids
     */
    private final static String idSeparator = decode("wg");

    // strings are stored XOR-encoded
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * convert rectangle to integers
     */
    private int[] computeBounds(final FormObject formObject,final float scaling,final int rotation, final boolean checkForViewerInvisible, final boolean ignoreSize) {
        /**
         * get size and create box
         */
        final Rectangle jpedalSize=formObject.getBoundingRectangle();

        /**
         * get page number
         */
        final int page = formObject.getPageNumber();
        //convert to x1,y1,x2,y2 bounds
        final float[] bounds = new float[4];
        // Rectangle (x, y, w, h) becomes corner form x1,y1,x2,y2, e.g. x=50, y=100, w=200, h=30
        // gives {50, 100, 250, 130}.
        bounds[0] = jpedalSize.x;
        bounds[1] = jpedalSize.y;
        bounds[2] = jpedalSize.width + jpedalSize.x;
        bounds[3] = jpedalSize.height + jpedalSize.y;

        int block = 0;
        // Display modes 0 and 1 use the passed rotation alone; other modes add the page's own
        // rotation and wrap at 360, e.g. 270 + 180 gives 90.
        if (displayMode == 1 || displayMode == 0) {
            block = rotation;
        } else {
            block = (rotation + pageData.getRotation(page)) % 360;
        }
        final int cropBoxX = pageData.getCropBoxX(page);
        final int cropBoxY = pageData.getCropBoxY(page);

        int cropBoxWidth = pageData.getCropBoxWidth(page);
        final int mediaBoxWidth = pageData.getMediaBoxWidth(page);
        final int mediaBoxHeight = pageData.getMediaBoxHeight(page);

        // Width of the media box to the right of the crop box, which the 180 and 270 cases
        // subtract.
        final int cropOffset = mediaBoxWidth - cropBoxWidth - cropBoxX;
        float cropX = 0, cropY = 0, cropWidth = 0, cropHeight = 0;

        switch (block) {

            case 0:
                cropX = bounds[0];

                if (checkForViewerInvisible) {
                    // Only the unrotated case honours checkForViewerInvisible by shifting x into
                    // crop-box coordinates.
                    cropX = cropX - cropBoxX;
                }

                // Flips from bottom-up page coordinates to a top-down offset: with media height
                // 792, y2=130 and a page offset of 0, cropY is 662.
                cropY = mediaBoxHeight - bounds[3] - pageYOffsets[page];

                cropWidth = bounds[2] - bounds[0];
                cropHeight = bounds[3] - bounds[1];

                break;

            case 90:
                cropX = bounds[1] - cropBoxY;
                cropY = bounds[0] - cropBoxX;

                // In the 90 and 270 cases width and height are swapped, because the field is
                // turned on its side.
                cropWidth = bounds[3] - bounds[1];
                cropHeight = bounds[2] - bounds[0];

                break;

            case 180:
                cropWidth = bounds[2] - bounds[0];
                cropHeight = bounds[3] - bounds[1];
                cropY = bounds[1] - cropBoxY;
                cropX = mediaBoxWidth - bounds[2] - cropOffset;

                break;

            case 270:
                cropWidth = bounds[3] - bounds[1];
                cropHeight = bounds[2] - bounds[0];
                cropX = mediaBoxHeight - bounds[3] - pageYOffsets[page];
                cropY = mediaBoxWidth - bounds[2] - cropOffset;

                break;

        }

        final int x = (int) (cropX * scaling);
        final int y = (int) (cropY * scaling);
        int w;
        int h;

        if (!ignoreSize) {
            w = (int) (cropWidth * scaling);
            h = (int) (cropHeight * scaling);
        } else {
            // With ignoreSize the size is scaled by dpi/72 instead of scaling, e.g. a width of 200
            // at 144 dpi becomes 400.
            w = (int) (cropWidth * dpi / 72);
            h = (int) (cropHeight * dpi / 72);
        }

        return new int[]{x,y,w,h};
    }

    @Override
    protected void clearPanel() {
        // Nothing to clear before setContainer has supplied a pane.
        if(pane !=null){
            if(Platform.isFxApplicationThread()) {
                pane.getChildren().clear();
            }else{
                // The scene graph must only be changed on the FX thread, so off-thread calls are
                // queued.
                Platform.runLater(new ClearChildrenTask(this));
            }
        }
    }

    /**
     * set the pane the fields are added to
     */
    @Override
    public void setContainer(final Object pane) {
        this.pane =(Pane)pane;
    }

    /**
     * display field on panel
     */
    @Override
    public void drawField(final FormObject formObject, final Object region) {

        //set id on component as reference so we can easily find
        final Region r = (Region) region;
        // The id is the text value under key 36, plus the separator, group name and ')' when a
        // group name exists; without the text value no id is set.
        String id=formObject.getTextStreamValue(36);
        if(id!=null){
            final String gn=formObject.getGroupName();
            if(gn!=null && !gn.isEmpty()) {
                id += idSeparator + gn + ')';
            }
            r.setId(id);
        }

        //place
        placeRegion(formObject,displayRotation,r, true, indent,false);
    }

    /**
     * change all fields when rotated or resized so they match document
     */
    @Override
    public void refreshAll(final float scaling, final int rotation, final int formType) {

        /**
         * exit if no values or undefined
         */
        if ((rawFormData == null) || (pane == null) || (startPage == 0)) {
            return;
        }

        // Stored before the loop so later placement calls use the new rotation, scaling and form
        // type.
        this.rotation = rotation;

        this.scaling = scaling;

        this.formType = formType;

        changed = false;

        // endPage is exclusive. Forms are visited last to first, so after removing and re-adding,
        // the first form in each page's list ends up last in the children and is drawn on top;
        // [A,B,C] is re-added as C, B, A.
        for (int i = startPage; i < endPage; i++) {

            int j;
            FormObject currentForm;

            if(formsByPage[i]==null) {
                j = 0;
            }else {
                j = formsByPage[i].size();
            }

            for (int jj=0; jj<j; jj++) {

                //get form
                final int k = j - 1 - jj;
                currentForm = formsByPage[i].get(k);

                //reset the scaling
                currentForm.setScaling(scaling);

                //remove and add back at end of list to ensure on top
                final Region c = (Region)currentForm.getComponent();
                if(Platform.isFxApplicationThread()){
                    if(c!=null){
                        pane.getChildren().remove(c);
                        // Removing then adding moves the node to the end of the child list, which
                        // JavaFX paints last.
                        pane.getChildren().add(c);
                    }
                }else{
                    Platform.runLater(new RemoveAndAddTask(this,c));
                }
            }
        }
    }

    /**
     * position field on the FX thread
     */
    @Override
    protected void positionField(final FormObject formObject, final Object region) {
        if (Platform.isFxApplicationThread()) {
            placeRegion(formObject, displayRotation, (Region) region, true, indent, false);
        } else {
            Platform.runLater(new PlaceRegionTask(this, formObject, region));
        }
    }

    /**
     * utility routine to position and resize component
     */
    private void placeRegion(final FormObject formObject, final int rotation,
             final Region region, final boolean checkForViewerInvisible, final int indent, final boolean ignoreSize) {

        // Fixed at 1, so computeBounds returns page-unit bounds and offsets are not scaled.
        final float scaling=1;

        // A page number of -1 means the field has no page to place it on.
        if ((region == null) || (formObject.getPageNumber() == -1)) {
            return;
        }

        /**
         * get page number to reduce lookups
         */
        final int page =formObject.getPageNumber();

        /**
         * visibility if possible
         */
        if (layers != null) {

            //don't pass in null name as will change visible
            final String name = formObject.getLayerName();

            // Visibility changes only for names the layer list knows; other fields keep their
            // current visibility.
            if ((name!=null) && (layers.isLayerName(name))) {
                region.setVisible(layers.isVisible(name));

            }
        }

        int[] intBounds;

        // ignoreSize is passed on inverted: the dpi-based size is used only when the parameter
        // constant keyed 1147962727 is 1061176672 and the caller did not ask to ignore size.
        if ((formObject.getParameterConstant(1147962727) == 1061176672) && (!ignoreSize)) {
            intBounds=computeBounds(formObject,scaling,rotation,checkForViewerInvisible,true);
        } else {
            intBounds=computeBounds(formObject,scaling,rotation,checkForViewerInvisible,false);
        }

        /**
         * adjust for any gaps in display
         */
        if(xGaps!=null) {
            intBounds[0]+=xGaps[page];
            // yGaps is indexed whenever xGaps is non-null, so both arrays must be set together.
            intBounds[1]+=yGaps[page];
        }

        int w,h;

        // When page plus view rotation is 90 modulo 180 the crop box is turned, so its height
        // becomes the visible width.
        if((pageData.getRotation(page)+rotation)%180 == 90) {
            w = pageData.getCropBoxHeight(page);
            h = pageData.getCropBoxWidth(page);
        }else { //'0' and '180'
            w = pageData.getCropBoxWidth(page);
            h = pageData.getCropBoxHeight(page);
        }

        int rotatedX = indent;
        // In display mode 2 the page is centred, shifting by half the unused panel width, or the
        // panel height when rotated by 90 or 270.
        if (displayMode == 2) {
            final double gap;
            if( (rotation!=0) && (rotation!=180)) {
                gap = (panelHeight - w) / 2;
            } else {
                gap = (panelWidth - w) / 2;
            }
            rotatedX += gap * scaling;
        }

        //set location of display
        final int x = offsetX + rotatedX;
        final int y = this.offsetY;

        //calculate final
        region.setPrefWidth(intBounds[2]);
        region.setPrefHeight(intBounds[3]);
        region.setTranslateX(x + intBounds[0]);
        // h minus the offset y and the field's y moves the region down from the page's top edge,
        // and the flip below turns the content back upright.
        region.setTranslateY(h - (y + intBounds[1]));
        //flip vertically
        region.getTransforms().clear();
        region.getTransforms().add(Transform.affine(1, 0, 0, -1, 0, 0));
    }

    static Pane getPane(final JavaFxFormRenderer renderer) {
        return renderer.pane;
    }

    static int getDisplayRotation(final JavaFxFormRenderer renderer) {
        return renderer.displayRotation;
    }

    static int getIndent(final JavaFxFormRenderer renderer) {
        return renderer.indent;
    }

    static void placeRegionFor(final JavaFxFormRenderer renderer, final FormObject formObject, final int rotation,
             final Region region, final boolean checkForViewerInvisible, final int indent, final boolean ignoreSize) {
        renderer.placeRegion(formObject, rotation, region, checkForViewerInvisible, indent, ignoreSize);
    }
}
