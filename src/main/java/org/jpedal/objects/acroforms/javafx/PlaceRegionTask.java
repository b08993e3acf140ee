/*
 * A Runnable that places one form field region through JavaFxFormRenderer, reading the renderer's
 * rotation and indent when it runs rather than when it is built.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.layout.Region;

import org.jpedal.objects.raw.FormObject;

/**
 * positions a field on the FX thread
 */
class PlaceRegionTask implements Runnable {

    private final JavaFxFormRenderer renderer;
    private final FormObject formObject;
    /**
     * Kept as an Object and cast in run, so anything other than a Region fails there with a
     * ClassCastException.
     */
    private final Object region;

    PlaceRegionTask(final JavaFxFormRenderer renderer, final FormObject formObject, final Object region) {
        this.renderer = renderer;
        this.formObject = formObject;
        this.region = region;
    }

    @Override
    public void run() {
        JavaFxFormRenderer.placeRegionFor(renderer, formObject, JavaFxFormRenderer.getDisplayRotation(renderer),
                (Region) region, true, JavaFxFormRenderer.getIndent(renderer), false);
    }
}
