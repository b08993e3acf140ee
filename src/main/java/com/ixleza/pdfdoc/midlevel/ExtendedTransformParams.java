package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The transform parameters of the FieldMDP transform method.
 */
@AtalaInternal
public class ExtendedTransformParams extends TransformParams {
}
