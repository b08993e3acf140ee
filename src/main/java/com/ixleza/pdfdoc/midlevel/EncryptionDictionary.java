/*
 * Adds the standard security handler's entries to Encryption as fields behind @PdfProperty
 * getters. It overrides two steps of the inherited property handling: reading turns an integer /P
 * into the set of Permission values whose bits it holds, and writing runs with the writer's
 * encryption suspended. The key has no @PdfProperty and is reached only through its accessors.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;

/**
 * The encryption dictionary of the standard security handler: its revision, the owner and user password
 * hashes, the permissions, and the key they give (not written).
 */
@AtalaInternal
public class EncryptionDictionary extends Encryption {
    private int r;
    private byte[] o;
    private byte[] u;
    /**
     * Empty until it is set or read from /P.
     */
    private EnumSet<Permission> p = EnumSet.noneOf(Permission.class);
    private boolean encryptMetadata = true;
    private DelayableObject cf;
    private byte[] key;

    @PdfProperty
    public final int getR() {
        return r;
    }

    public final void setR(int value) {
        r = value;
    }

    @PdfProperty
    public final byte[] getO() {
        return o;
    }

    public final void setO(byte[] value) {
        o = value;
    }

    @PdfProperty
    public final byte[] getU() {
        return u;
    }

    public final void setU(byte[] value) {
        u = value;
    }

    @PdfProperty(flags = 512)
    public final EnumSet<Permission> getP() {
        return p;
    }

    public final void setP(EnumSet<Permission> value) {
        p = value;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final boolean getEncryptMetadata() {
        return encryptMetadata;
    }

    public final void setEncryptMetadata(boolean value) {
        encryptMetadata = value;
    }

    public static boolean defaultEncryptMetadata() {
        return true;
    }

    /** The crypt filters (revision 4). */
    @PdfProperty(flags = 4, version = 1.5)
    public final DelayableObject getCF() {
        return cf;
    }

    public final void setCF(DelayableObject value) {
        cf = value;
    }

    public final byte[] getKey() {
        return key;
    }

    public final void setKey(byte[] value) {
        key = value;
    }

    /** /P is read as the permissions whose bits it sets. */
    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument doc, String name, PropertyInfo prop,
            PdfPropertyDescriptor desc, Object value) {
        // Only an Integer read for "P" is converted; every other value passes on unchanged.
        if (value instanceof Integer && name.equals("P")) {
            EnumSet<Permission> permissions = EnumSet.noneOf(Permission.class);
            for (Permission permission : Permission.values()) {
                // A permission counts only when all of its bits are set: one with bits 12 is taken
                // from /P 12 or 28, but not from 4.
                if (((Integer) value & permission.getBits()) == permission.getBits()) {
                    permissions.add(permission);
                }
            }
            value = permissions;
        }
        // The converted set is handed on under the same name.
        return super.initializePropertyFromRealizedObject(doc, name, prop, desc, value);
    }

    /** The entries are written as they are: the strings of the encryption dictionary are not encrypted. */
    @Override
    protected void writeProperties(XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        // The finally block resumes encryption even if writing fails, so later objects are
        // encrypted again.
        writer.suspendEncryption();
        try {
            super.writeProperties(entry, writer);
        } finally {
            writer.resumeEncryption();
        }
    }
}
