package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The border effect of a square or circle annotation (/BE).
 */
@AtalaInternal
public class BorderEffect extends DelayableObject {
}
