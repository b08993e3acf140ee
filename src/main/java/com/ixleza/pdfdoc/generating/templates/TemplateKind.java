package com.ixleza.pdfdoc.generating.templates;

/**
 * What a template is used as, beyond a plain form.
 */
public enum TemplateKind {
    /**
     * Held in a template's EnumSet; an empty set means a plain form.
     */
    TRANSPARENCY
}
