/*
 * A delayable PDF object for a signature reference, holding a transform method and its parameters.
 * When the document reader asks which class should hold a property, the parameters property gets a
 * class picked from a name entry in the owning dictionary. The getters marked with PdfProperty
 * expose the fixed kind, the method and the parameters.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectedType;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SignatureReference extends DelayableObject {

    private SignatureTransformMethod transformMethod;
    private TransformParams transformParams;

    public SignatureReference() {
    }
    
    /**
     * Only one property name is handled here. For it, the owner's name entry is dereferenced and
     * compared with three table entries, and each match maps to its own parameters class.
     */
    @Override
    protected Class<?> getSuggestedType(final PdfDocument document, final String propertyName, ReflectedType declaringType, final PdfObject propertyValue, final PdfDictionary owner, final XrefEntry entryInfo) {
        // for any other property, use the default suggestion
        if (!propertyName.equals(stringTable[2])) {
            return super.getSuggestedType(document, propertyName, declaringType, propertyValue, owner, entryInfo);
        }
        
        // look up the owner's name entry that selects the parameter type
        PdfName revisionType = owner.getAndDereference(PdfName.class, document, stringTable[4], entryInfo);
        
        // no such entry: use the default suggestion
        if (revisionType == null) {
            return super.getSuggestedType(document, propertyName, declaringType, propertyValue, owner, entryInfo);
        }

        if (stringTable[1].equals(revisionType.getValue())) {
            return StandardTransformParams.class;
        }

        if (stringTable[3].equals(revisionType.getValue())) {
            return ExtendedTransformParams.class;
        }

        if (stringTable[0].equals(revisionType.getValue())) {
            return AlternateTransformParams.class;
        }
        
        // A name value that matches none of the three table entries also gets the default
        // suggestion.
        return super.getSuggestedType(document, propertyName, declaringType, propertyValue, owner, entryInfo);
    }
    
    
    @PdfProperty(flags = 8)
    public final ObjectKind getType() {
        // There is no setter, so every instance reports SIG_REF whatever was read.
        return ObjectKind.SIG_REF;
    }

    @PdfProperty(flags = 8)
    public final SignatureTransformMethod getTransformMethod() {
        return transformMethod;
    }

    public final void setTransformMethod(final SignatureTransformMethod value) {
        transformMethod = value;
    }

    @PdfProperty(flags = 4)
    public final TransformParams getTransformParams() {
        return transformParams;
    }

    public final void setTransformParams(final TransformParams value) {
        transformParams = value;
    }
    
    
    private static final String[] stringTable = {
        "B\024\014",
        "S)\134')G",
        "C4^\004\036q)M\007=v4^\007\036",
        "Q/Z\006\011Z\002o",
        "C4^\004\036q)M\007 r2W\005\011",
    };

    // the table is stored masked; unmask every entry once on class load
    static {
        // Character j is XORed with mask[j % 5], so the mask repeats every five characters; for
        // example, character 6 uses mask[1], which is 70.
        final int[] mask = {23, 70, 63, 106, 109};
        for (int i = 0; i < stringTable.length; i++) {
            char[] chars = stringTable[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ mask[j % 5]);
            }
            // This runs during class initialization, so the table is already unmasked before
            // getSuggestedType can compare against it.
            stringTable[i] = new String(chars).intern();
        }
    }
}
