package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A sound stream, played by a sound annotation.
 */
@AtalaInternal
public class SoundObject extends PdfStream {
}
