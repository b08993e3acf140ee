package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Handed, by property name, to the write hooks of a {@link DelayableObject} while it writes its properties.
 */
@AtalaInternal
public interface PdfPropertyHandler {
}
