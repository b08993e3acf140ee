package com.ixleza.pdfdoc;

/**
 * A page of a document, generated or read.
 */
public abstract class BasePage {
}
