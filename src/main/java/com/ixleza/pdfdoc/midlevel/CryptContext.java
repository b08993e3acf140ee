package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a cryptographer is asked for: the context of the object being encrypted or decrypted.
 */
@AtalaInternal
public class CryptContext {
}
