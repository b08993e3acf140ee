package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * The flags of a form field (/Ff), each with its bit.
 */
@AtalaInternal
public enum FormFieldFlag {
    /**
     * Values are the /Ff bit masks; READ_ONLY with RADIO gives 1 + 32768 = 32769.
     */
    READ_ONLY(1), REQUIRED(1 << 1), NO_EXPORT(1 << 2), RADIO(1 << 15), PUSHBUTTON(1 << 16);

    private final int bits;

    FormFieldFlag(int bits) {
        this.bits = bits;
    }

    final int getBits() {
        return bits;
    }

    public static EnumSet<FormFieldFlag> all() {
        return EnumSet.allOf(FormFieldFlag.class);
    }
}
