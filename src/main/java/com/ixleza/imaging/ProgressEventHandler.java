package com.ixleza.imaging;

/**
 * Receives progress reports of a long operation; passed on by the codecs and commands.
 */
public interface ProgressEventHandler {
}
