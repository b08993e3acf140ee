package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The transform parameters of the UR3 transform method.
 */
@AtalaInternal
public class AlternateTransformParams extends TransformParams {
}
