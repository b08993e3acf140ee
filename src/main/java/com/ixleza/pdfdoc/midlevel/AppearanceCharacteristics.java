package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * How a widget's appearance is built (/MK).
 */
@AtalaInternal
public class AppearanceCharacteristics extends DelayableObject {
}
