package org.jpedal.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for JPedal's LogWriter (org.jpedal.utils): debug messages, handed to the java.util.logging
 * logger "org.jpedal" at level FINE.
 */
public class DebugLog {

    private static final Logger LOG = Logger.getLogger("org.jpedal");

    public static boolean isEnabled() {
        return LOG.isLoggable(Level.FINE);
    }

    public static void log(final String message) {
        LOG.fine(message);
    }
}
