/*
 * Models a PDF action together with its list of follow-up actions. performAction runs this
 * action's own step through the llPerformAction hook, then runs each follow-up Action in list
 * order, depth first. When reading, a single dictionary or an array of dictionaries becomes an
 * ObjectList of Action objects, each built by loadChildAction. When writing, that list is emitted
 * as an array of references, and the entry is left out when the list is empty. A per-instance flag
 * stops a chain that loops back on itself from recursing forever.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.ObjectList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class Action extends DelayableObject
{
    /**
     * Built once at class load. Indexes 1 and 2 share the same encoded literal, so the property
     * matched when reading is the same name that is matched when writing.
     */
    private static final String[] STRING_TABLE = {
        decode( "" ), decode( "P\033\006S" ), decode( "P\033\006S" ), decode( "" ), decode( "" ), decode( "" )
    };

    // XOR-decodes a string constant with a five-character repeating key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int key;
            // The key repeats by character position, so position 7 uses 7 % 5 = 2, giving key 126.
            switch ( i % 5 )
            {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String( chars ).intern();
    }

    /**
     * The flag is set only while this call is in progress, so a true loop (A to B to A) stops at
     * the second A. A plain duplicate such as a next list of [B, B] still runs B twice, because
     * the flag is cleared after the first run finishes.
     */
    public final void performAction(PdfDocument context)
    {
        if ( performing )
            return;
        // guards against cycles in the chain of next actions
        performing = true;
        try
        {
            llPerformAction( context );
            if ( getNext() != null )
            {
                // Entries that are not Action instances are skipped silently rather than rejected.
                for ( Object action : getNext() )
                {
                    if ( action instanceof Action )
                        ((Action)action).performAction( context );
                }
            }
        }
        finally
        {
            // Clearing the flag in finally means an exception from any step still leaves the
            // action runnable on a later call.
            performing = false;
        }
    }

    private boolean performing;

    /**
     * Subclasses put their own behaviour here. The base version does nothing, so a plain Action
     * only runs its chain.
     */
    protected void llPerformAction(PdfDocument context)
    {
    }

    @Override
    @SuppressWarnings("unused")
    protected void initializeProperty(
        PdfDocument doc, String name, PropertyInfo prop, PdfPropertyDescriptor desc, PdfObject objectToInitialize, boolean inherited, PdfDictionary dict, XrefEntry resXref )
    {
        if ( name.equals( STRING_TABLE[1] ) )
        {
            // might be a single item or an array
            PdfObject objNext = doc.dereferenceFileObjectIfNeeded( objectToInitialize, new AtomicReference<XrefEntry>(resXref) );
            // A lone dictionary is wrapped in a one-element array so both allowed shapes go
            // through the same loop.
            if ( objNext.getType() == PdfObjectType.DICTIONARY )
            {
                PdfObject[] objectLayerArray = new PdfObject[1];
                objectLayerArray[0] = objNext;
                objNext = new PdfArray( objectLayerArray );
            }
            // Any value that is neither a dictionary nor an array aborts loading, with the found
            // type appended to the message.
            if ( !(objNext instanceof PdfArray) )
                throw new PdfException( STRING_TABLE[0] + objNext.getType().toString() );
            PdfArray array = (PdfArray)objNext;
            ObjectList actions = new ObjectList();
            // If any element throws, setNext is never reached and the previous next list stays in
            // place.
            for ( int i=0; i<array.length(); i++ )
                actions.add( loadChildAction( doc, resXref, array.get( i ) ) );
            setNext( actions );
        }
        else
            super.initializeProperty(doc, name, prop, desc, objectToInitialize, inherited, dict, resXref);
    }

    /**
     * Resolves one array element into an Action. The AtomicReference receives the xref entry of
     * the object the element points to, so the child is built against the entry where it actually
     * lives rather than the parent's. The element must be a dictionary, and fromFilePdfDict must
     * return an Action; a null result or any other class raises a PdfException naming what was
     * found.
     */
    private Action loadChildAction(PdfDocument doc, XrefEntry resXref, PdfObject item)
    {
        AtomicReference<XrefEntry> partialXref = new AtomicReference<>(resXref);
        item = doc.dereferenceFileObjectIfNeeded( item, partialXref );
        if ( item.getType() != PdfObjectType.DICTIONARY )
            throw new PdfException( STRING_TABLE[5] + item.getType().toString() );
        PdfDictionary dict = (PdfDictionary)item;
        DelayableObject obj = DelayableObject.fromFilePdfDict( doc, dict, Action.class, partialXref.get() );
        if ( !(obj instanceof Action) )
            throw new PdfException( STRING_TABLE[3] + ((obj == null) ? STRING_TABLE[4] : obj.getClass().getName()) );
        return (Action)obj;
    }

    @Override
    @SuppressWarnings("unused")
    protected boolean writeCustomProperty(String baseName, Object item, PdfPropertyDescriptor desc, HashMap<String,PdfPropertyHandler> map, XrefEntry resXref, PdfDocumentWriter writer) throws IOException {
        if ( baseName.equals( STRING_TABLE[2] ) )
        {
            // Returning false for a null or empty list leaves the key out of the output. Returning
            // true tells the caller this property has been fully written.
            if (getNext() != null && getNext().size() != 0)
            {
                NumberUtil.writeName(baseName, resXref, writer);
                NumberUtil.writeArrayOfReferences(getNext(), resXref, writer );
                return true;
            } else
                return false;
        } else
            return super.writeCustomProperty(baseName, item, desc, map, resXref, writer);
    }

    ActionSubtype actionType;

    @PdfProperty( flags = 8 )
    public final ObjectKind getType()
    {
        return ObjectKind.ACTION;
    }

    @PdfProperty( flags = 12 )
    public final ActionSubtype getS()
    {
        return actionType;
    }
    public final void setS(ActionSubtype value)
    {
        actionType=value;
    }

    /**
     * Either null or the list set by setNext. It is stored as given, not copied.
     */
    private ObjectList nextActions;

    @PdfProperty( flags = 6, version = 1.2 )
    public final ObjectList getNext()
    {
        return nextActions;
    }

    public final void setNext(ObjectList value)
    {
        nextActions = value;
    }
}
