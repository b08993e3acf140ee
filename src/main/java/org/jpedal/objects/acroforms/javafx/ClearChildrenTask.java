package org.jpedal.objects.acroforms.javafx;

/**
 * removes all fields from the renderer's pane on the FX thread
 */
class ClearChildrenTask implements Runnable {

    private final JavaFxFormRenderer renderer;

    ClearChildrenTask(final JavaFxFormRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        // Queued through Platform.runLater, because scene graph changes must happen on the FX
        // thread.
        JavaFxFormRenderer.getPane(renderer).getChildren().clear();
    }
}
