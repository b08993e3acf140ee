package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An output intent dictionary: the colour characteristics of the device the document is meant for.
 */
@AtalaInternal
public class OutputIntent extends DelayableObject {
}
