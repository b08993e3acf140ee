package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The transform parameters of a signature reference; its kind follows the transform method.
 */
@AtalaInternal
public class TransformParams extends DelayableObject {
}
