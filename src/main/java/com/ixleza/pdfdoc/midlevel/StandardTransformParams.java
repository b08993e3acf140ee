package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The transform parameters of the DocMDP transform method.
 */
@AtalaInternal
public class StandardTransformParams extends TransformParams {
}
