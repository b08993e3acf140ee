/*
 * Names the signature transform methods by their PDF names.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The transform method of a signature reference (/TransformMethod).
 */
@AtalaInternal
public enum SignatureTransformMethod {
    DOC_MDP("DocMDP"), FIELD_MDP("FieldMDP"), UR3("UR3");

    private final String name;

    SignatureTransformMethod(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
