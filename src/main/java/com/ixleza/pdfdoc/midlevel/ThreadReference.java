/*
 * Holds a thread reference's F entry and its B entry, which may be either an object or an integer
 * index. The constructor marks the subtype as THREAD. When reading, B is resolved and its type
 * decides which of the two fields it fills. When writing, the object is preferred, the index is
 * the fallback, and the entry is left out when neither is set, with -1 meaning no index.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class ThreadReference extends PdfBaseNode {

    private static final String STRING_CONSTANT = decode("");

    // XOR-decodes a string constant with a five-character repeating key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ThreadReference()
    {
        setS(ActionSubtype.THREAD);
    }

    @Override
    @SuppressWarnings("unused")
    protected void initializeProperty(PdfDocument doc, String name, PropertyInfo prop, PdfPropertyDescriptor desc, PdfObject obj, boolean inherited, PdfDictionary dict, XrefEntry resXref) {
        if (name.equals("B"))
        {
            // The xref entry of the resolved object replaces resXref, so a dictionary value is
            // built against the entry it came from.
            AtomicReference<XrefEntry> partialXref = new AtomicReference<>(resXref);
            obj = doc.dereferenceFileObjectIfNeeded(obj, partialXref);
            resXref = partialXref.get();
            if (obj.getType() == PdfObjectType.DICTIONARY)
                setB((DelayableObject)NumberUtil.fromFilePdfObject(doc, obj, DelayableObject.class, inherited, resXref));
            else if (obj.getType() == PdfObjectType.NUMBER)
                setBIndex(((IntResource)obj).getIValue());
            else
                throw new PdfException(STRING_CONSTANT + obj.getType().toString());
        } else
            super.initializeProperty(doc, name, prop, desc, obj, inherited, dict, resXref);
    }

    @Override
    @SuppressWarnings("unused")
    protected boolean writeCustomProperty(String baseName, Object item, PdfPropertyDescriptor desc, HashMap<String,PdfPropertyHandler> map, XrefEntry resXref, PdfDocumentWriter writer) throws IOException {
        if (baseName.equals("B"))
        {
            {
                // Neither an object nor a non-negative index is set, so the key is left out of the
                // output.
                if (getB() == null && getBIndex() < 0)
                    return false;
                // When both are set, the object wins and the index is ignored.
                if (getB() != null)
                {
                    NumberUtil.writeName(baseName, resXref, writer);
                    NumberUtil.writeReferencedObject(getB(), resXref, writer);
                    return true;
                } else
                    return NumberUtil.writeNumberOptional(baseName, getBIndex(), resXref, writer, true);
            }
        } else
            return super.writeCustomProperty(baseName, item, desc, map, resXref, writer);
    }

    private String fileSpec;
    
    @PdfProperty( flags = 4 )
    public final String getF()
    {
        return fileSpec;
    }
    
    public final void setF(String value)
    {
        fileSpec = value;
    }
    
    private DelayableObject bead;
    
    @PdfProperty( flags = 6 )
    public final DelayableObject getB()
    {
        return bead;
    }
    
    public final void setB(DelayableObject value)
    {
        bead = value;
    }

    /**
     * -1 marks "no index". setBIndex does not validate its argument, so any negative value is
     * treated as unset when writing.
     */
    private int beadIndex = -1;

    public final int getBIndex()
    {
        return beadIndex;
    }

    public final void setBIndex(int value)
    {
        beadIndex = value;
    }

}
