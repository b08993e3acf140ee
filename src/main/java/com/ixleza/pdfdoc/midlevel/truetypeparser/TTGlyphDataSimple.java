package com.ixleza.pdfdoc.midlevel.truetypeparser;

import javax.imageio.stream.ImageInputStream;

/**
 * A glyph drawn by its own contours; only its header is read.
 */
public class TTGlyphDataSimple extends TTGlyphData {
    /**
     * Reading stops after the glyph header; the contour data that follows is not consumed.
     */
    @Override
    protected boolean finish(final ImageInputStream istream) {
        return true;
    }
}
