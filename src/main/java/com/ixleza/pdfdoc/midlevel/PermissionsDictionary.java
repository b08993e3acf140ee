package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The permissions dictionary of the catalog (/Perms): the signatures that grant permissions.
 */
@AtalaInternal
public class PermissionsDictionary extends DelayableObject {
    private DelayableObject docMDP;

    /** The certification signature. */
    @PdfProperty(flags = 5, version = 1.5)
    public final DelayableObject getDocMDP() {
        return docMDP;
    }

    public final void setDocMDP(DelayableObject value) {
        docMDP = value;
    }
}
