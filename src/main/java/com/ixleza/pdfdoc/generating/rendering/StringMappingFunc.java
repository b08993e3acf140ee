package com.ixleza.pdfdoc.generating.rendering;

import java.io.IOException;

/**
 * Maps a name to another, as a global font name to the local name of the font resource.
 */
public interface StringMappingFunc {
    String map(String name) throws IOException;
}
