package com.ixleza.products;

/**
 * Marks types intended for internal use only.
 */
public @interface AtalaInternal
{
    
}
