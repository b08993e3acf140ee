package com.ixleza.pdfdoc.midlevel.truetypeparser;

import javax.imageio.stream.ImageInputStream;

/**
 * A glyph made of other glyphs; only its header is read.
 */
public class CompositeGlyphData extends TTGlyphData {
    /**
     * Reading stops after the glyph header, so the component records that follow are never
     * consumed from the stream.
     */
    @Override
    protected boolean finish(final ImageInputStream istream) {
        return true;
    }
}
