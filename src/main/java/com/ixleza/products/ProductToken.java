package com.ixleza.products;

/**
 * Empty base class for product tokens.
 */
public abstract class ProductToken {

}
