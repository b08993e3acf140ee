package org.jpedal.objects.acroforms.javafx;

import javafx.scene.layout.Region;

/**
 * moves a field to the top of the renderer's pane on the FX thread
 */
class RemoveAndAddTask implements Runnable {

    private final JavaFxFormRenderer renderer;
    private final Region region;

    RemoveAndAddTask(final JavaFxFormRenderer renderer, final Region region) {
        this.renderer = renderer;
        this.region = region;
    }

    @Override
    public void run() {
        // Removing first stops the node from being added twice. The add then puts it last, so it
        // draws on top.
        JavaFxFormRenderer.getPane(renderer).getChildren().remove(region);
        JavaFxFormRenderer.getPane(renderer).getChildren().add(region);
    }
}
