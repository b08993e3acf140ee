package org.jpedal.parser;

/**
 * Stand-in for JPedal's DecoderOptions (org.jpedal.parser): the library-wide options; only whether a
 * program exits when it closes its file.
 */
public class DecoderOptions {

    public static boolean exitOnClose;
}
