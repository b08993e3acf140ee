package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * The user access permissions of an encrypted document (/P), each with its bits; the reserved ones are
 * the bits a writer must set.
 */
@AtalaInternal
public enum Permission {
    /**
     * Bits count from 1 in /P, so 1 << 2 is bit 3.
     */
    PRINT(1 << 2), MODIFY(1 << 3), COPY(1 << 4), ANNOTATE(1 << 5), FILL_FORMS(1 << 8),
    EXTRACT_FOR_ACCESSIBILITY(1 << 9), ASSEMBLE(1 << 10), PRINT_HIGH_QUALITY(1 << 11),
    /**
     * 0xFFFFF000 sets bits 13 to 32, the sign bit among them, so a /P with them set is negative.
     */
    RESERVED_7(1 << 6), RESERVED_8(1 << 7), RESERVED_13_TO_32(0xFFFFF000);

    private final int bits;

    Permission(int bits) {
        this.bits = bits;
    }

    final int getBits() {
        return bits;
    }

    /** Every permission. */
    public static EnumSet<Permission> getDefault() {
        // The eight non-reserved values; the reserved ones are not part of this set.
        return EnumSet.complementOf(getAllReserved());
    }

    public static EnumSet<Permission> getAllReserved() {
        return EnumSet.of(RESERVED_7, RESERVED_8, RESERVED_13_TO_32);
    }
}
