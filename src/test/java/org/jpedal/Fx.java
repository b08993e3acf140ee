package org.jpedal;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/** Runs code on the JavaFX application thread, starting the toolkit once per JVM (needs a display). */
public final class Fx {

    /**
     * Read and written only inside the synchronized start, so the toolkit is started at most once.
     */
    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            // Platform.startup may run only once per JVM. Implicit exit is off so the toolkit
            // survives with no window open.
            Platform.setImplicitExit(false);
            Platform.startup(() -> { });
            started = true;
        }
    }

    public static <T> T call(final Callable<T> call) throws Exception {
        start();
        final FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        // The timeout turns a stuck FX thread into a test failure instead of a hang.
        return task.get(30, TimeUnit.SECONDS);
    }

    /** waits until the tasks queued on the FX thread so far have run */
    public static void flush() throws Exception {
        // runLater tasks run in order, so an empty task finishing means every earlier one has run.
        call(() -> null);
    }
}
