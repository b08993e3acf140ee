package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The actions run on the events of a field or annotation (/AA), kept by event name.
 */
@AtalaInternal
public class AdditionalActions extends DelayableObject {
}
