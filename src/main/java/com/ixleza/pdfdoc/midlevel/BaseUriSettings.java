/*
 * Holds one base URI for a delayable PDF object, exposed as a PDF property, and changes how that
 * one property is filled from a realized object. A static initializer builds the property name
 * once by XORing each character of a constant with a five-value key chosen by position. The
 * override compares incoming property names against that name and passes every other name to the
 * superclass.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.net.URI;

@AtalaInternal
public class BaseUriSettings extends DelayableObject {
    private URI base;

    @PdfProperty(flags = 4)
    public final URI getBase() {
        return base;
    }

    public final void setBase(URI value) {
        base = value;
    }

    // decode the property name
    static {
        // Each character is XORed with one of five key values picked by its index modulo 5, so
        // index 5 reuses the key of index 0, index 6 that of index 1, and so on.
        char[] data = ":\004Vd".toCharArray();
        int count = data.length;
        int offset = 0;
        char value;
        do {
            if (offset >= count) {
                break;
            }
            switch (offset % 5) {
                case 0: {
                    value = 120;
                    break;
                }
                case 1: {
                    value = 101;
                    break;
                }
                case 2: {
                    value = 37;
                    break;
                }
                case 3: {
                    value = 1;
                    break;
                }
                default: {
                    value = 51;
                    break;
                }
            }
            data[offset] = (char) (data[offset] ^ value);
        } while (++offset < count);
        baseProperty = new String(data).intern();
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument parent, String propertyName, PropertyInfo properties, PdfPropertyDescriptor descriptor, Object realizedObject) {
        if (propertyName.equals(baseProperty)) {
            // the base entry counts as initialized only when a value was realized
            return realizedObject != null;
        }
        // Any other property name falls back to the inherited initialization unchanged.
        return super.initializePropertyFromRealizedObject(parent, propertyName, properties, descriptor, realizedObject);
    }
    /**
     * Assigned only by the static block above, which runs when the class loads and so before any
     * instance can call the override.
     */
    private static final String baseProperty;
}
