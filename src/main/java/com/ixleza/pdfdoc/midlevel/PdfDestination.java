package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.DoubleHolder;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The destination indicates the view of a page that should be brought into
 * focus when the destination is used. The fit mode defines how the page is
 * shown, and the top, left, bottom, right and zoom values are used depending
 * on the fit mode.
 * <p>
 * The destination can also be specified by a byte string or by a name.
 */
@AtalaInternal
public class PdfDestination implements PdfWritable {
    private byte[] destBytes;
    private String destName;
    private PdfPage page;
    private FitMode fitMode = FitMode.XYZ;
    /**
     * The setters replace the holder object itself, so a holder fetched earlier keeps its old
     * value.
     */
    public DoubleHolder<Double> _top = new DoubleHolder<Double>(null);
    public DoubleHolder<Double> _left = new DoubleHolder<Double>(null);
    public DoubleHolder<Double> _bottom = new DoubleHolder<Double>(null);
    public DoubleHolder<Double> _right = new DoubleHolder<Double>(null);
    public DoubleHolder<Double> _zoom = new DoubleHolder<Double>(null);

    public PdfDestination() {
    }

    /**
     * entry is the xref entry d came from. Dereferencing may change it, and later reads use the
     * updated useEntry.
     */
    public PdfDestination(PdfObject d, PdfDocument doc, XrefEntry entry) {
        AtomicReference<XrefEntry> xref = new AtomicReference<XrefEntry>(entry);
        PdfObject temp = doc.dereferenceFileObjectIfNeeded(d, xref);
        XrefEntry useEntry = xref.get();

        // an explicit destination: the page followed by the fit mode and its parameters
        if (temp instanceof PdfArray)
        {
            PdfArray coordinateArray = (PdfArray)temp;

            // first get the destination page
            PdfObject currentItem = coordinateArray.get(0);

            if ((!(currentItem instanceof PdfNull)))
            {
                if (currentItem instanceof PdfIndirectObject)
                {
                    PdfIndirectObject pageReference = (PdfIndirectObject)currentItem;
                    // An indirect reference becomes the cached page proxy for its id and
                    // generation.
                    XrefEntry destPageXref = doc.getXrefTable().get(pageReference.getId(), pageReference.getGeneration());
                    PdfPage destPage = doc.getProxyCache().getProxy(destPageXref);
                    setPage(destPage);
                }
                else if (currentItem instanceof IntResource)
                {
                    IntResource pageIntResource = (IntResource)coordinateArray.get(0);
                    // A page given by number must be an integer.
                    if (pageIntResource.isInt() == false)
                    {
                        throw new PdfException(strings[10]);
                    }
                    else
                    {
                        // the page number is resolved later through the catalog's to-do list
                        PdfDocument2 igDoc = doc.getCatalog();
                        // Without a catalog the page number is dropped and the page stays null.
                        if (igDoc != null)
                        {
                            DestinationResolver res = new DestinationResolver(this, igDoc, pageIntResource.getIValue(), doc, this);
                            igDoc.getToDo().add(res);
                        }
                    }
                }
                else
                {
                    throw new PdfException(strings[11]+currentItem.getClass().getName());
                }
            }
            else // a null page reference gives an empty page
            {
                setPage(PdfPage.emptyPage(doc));
            }

            // Element 1 is the fit mode, given either as a name or as a hex string.
            PdfName fitName = ReflectionHelper.as(coordinateArray.get(1), PdfName.class);
            String fitModeName = null;

            if (fitName == null)
            {
                PdfHexString fitModeFromHex = ReflectionHelper.as(coordinateArray.get(1), PdfHexString.class);
                if (fitModeFromHex == null )
                {
                    throw new PdfException(strings[13]);
                }
                fitModeName = fitModeFromHex.getValue();
            }
            else
            {
                fitModeName = fitName.getValue();
            }

            FitMode currentFitMode = FitMode.XYZ.valueof(fitModeName);
            setFitMode(currentFitMode);
            // The switch goes through FitModeMap.ordinalMap, so case numbers are not FitMode
            // ordinals. Mapped values with no case read no coordinates. A missing element throws,
            // so the case-1 form needs five entries.
            switch (FitModeMap.ordinalMap[getFitMode().ordinal()]) {
            case 1:
                // left, top and zoom
                setLeft(toCoordinate(coordinateArray.get(2)));
                setTop(toCoordinate(coordinateArray.get(3)));
                setZoom(toCoordinate(coordinateArray.get(4)));
                break;

            case 4:
            case 5:
                // only the top coordinate is used
                setTop(toCoordinate(coordinateArray.get(2)));
                break;

            case 6:
                // only the left coordinate is used
                setLeft(toCoordinate(coordinateArray.get(2)));
                break;

            case 7:
                // a rectangle given as left, bottom, right, top
                setLeft(toCoordinate(coordinateArray.get(2)));
                setTop(toCoordinate(coordinateArray.get(5)));
                setRight(toCoordinate(coordinateArray.get(4))); // map top right x to right
                setBottom(toCoordinate(coordinateArray.get(3))); //map bottom left y to bottom
                break;
            }
        }
        else if (temp instanceof PdfName)
        {
            setDestName(((PdfName)temp).getValue());
        }
        else if (temp instanceof HexUtil) {
            // A byte string is kept as raw bytes, while a hex string is kept as a name.
            setDestBytes(((PdfStringUtils) NumberUtil.fromFilePdfObject(doc, (HexUtil) temp, null, true, useEntry)).getData());
        }
        else if(temp instanceof PdfHexString)
        {
            setDestName((String)NumberUtil.fromFilePdfObject(doc, temp, null, true, useEntry));
        }
        else if (temp instanceof PdfDictionary) { // a dictionary whose D entry holds the destination
            // The dictionary is read as a go-to action, and its /D destination is copied in.
            PdfBaseNode destObj = DelayableObject.fromFilePdfDict(doc, (PdfDictionary) temp, PdfBaseNode.class, useEntry);
            if (destObj != null) {
                copyFrom(destObj.getD());
            }
            else {
                throw new PdfException(strings[12] + temp.getClass().getName());
            }
        }
        else
        {
            if (temp.getType() == PdfObjectType.NULL) {
                // a null destination leaves this destination empty
            }
            else throw new PdfException(strings[9] + temp.getClass().getName());
        }
    }



    /**
     * Holders and the byte array are copied by reference, so both destinations share them.
     */
    private void copyFrom(PdfDestination original)
    {
        setBottom(original.getBottom());
        setDestBytes(original.getDestBytes());
        setDestName(original.getDestName());
        setFitMode(original.getFitMode());
        setLeft(original.getLeft());
        setPage(original.getPage());
        setRight(original.getRight());
        setTop(original.getTop());

        setZoom(original.getZoom());
    }

    /**
     * Null and PdfNull both give an empty holder; any other non-number, such as a name in place of
     * the zoom, throws.
     */
    private DoubleHolder<Double> toCoordinate(PdfObject o) {
        if (o == null)
            return new DoubleHolder<Double>(null);
        if (o instanceof PdfNull)
            return new DoubleHolder<Double>(null);
        if (!(o instanceof IntResource))
            throw new PdfException(strings[0]
                    + o.getType().toString());

        IntResource n = (IntResource) o;
        return new DoubleHolder<Double>(n.getValue());

    }

    @Override
    public void toStream(XrefEntry entry, PdfDocumentWriter pw) {
        // An empty destination is written as null.
        if (isNullDestination()) {
            try {
                NumberUtil.writeObject(null, entry, pw, null);
            }
            catch (IOException ex) {
                PdfErrors.exception(strings[8],
                        ex);
            }
            return;
        }
        // only one of the byte string, the name and the page may be given
        if ((getDestBytes() != null && (getDestName() != null || getPage() != null))
                || (getDestName() != null && getPage() != null))
            throw new PdfException(strings[2]);
        if (getDestName() != null)
        {
            try {
                NumberUtil.writeName(getDestName(), entry, pw);
            }
            catch (IOException ex) {
                PdfErrors.exception(strings[6],
                        ex);
            }
            return;
        }
        // A byte string is written inline, never wrapped in an object definition.
        if (getDestBytes() != null)
        {
            PdfStringUtils bss = new PdfStringUtils();
            bss.setData(getDestBytes());
            bss.toStream(entry, pw);
        }
        else {
            // Only when the writer holds a reference for this destination is it wrapped in an
            // object definition, and entry becomes that reference.
            if (pw.hasReference(this))
            {
                try
                {
                    entry = pw.getReference(this);

                    NumberUtil.writeReferenceDefinitionBegin(this, entry, pw);

                }
                catch (IOException ex)
                {
                    PdfErrors.exception(strings[5], ex);

                }
            }

            try
            {
                pw.getWriter().println("[");
                pw.getWriter().indent();

                // getPage() cannot be null here: the checks above leave only the page form.
                if (getPage().getXrefEntry() != null)
                {
                    // the page has an xref entry: write a reference to it
                    pw.getWriter().print(getPage().getXrefEntry().getID() + " " + getPage().getXrefEntry().getGeneration() + strings[4]);
                }
                else if (getPage().getPage() != null)
                {
                    // they have provided a reference to a PdfPage
                    // write out a reference to the PdfPage
                    NumberUtil.writeReferencedObject(getPage().getPage(), entry, pw);
                }
                else
                {
                    throw new PdfException(strings[3]);
                }

                // The fit mode follows the page, then come its parameters as in the switch below.
                NumberUtil.writeObject(getFitMode(), entry, pw, new PdfPropertyDescriptor());
            }
            catch (IOException ex)
            {
                PdfErrors.exception(strings[1], ex);
            }

            try
            {
                // Same mapping and order as the reading constructor, so a destination read from a
                // file writes back the same array layout.
                switch (FitModeMap.ordinalMap[getFitMode().ordinal()])
                {
                    case 1:
                        // left, top and zoom
                        NumberUtil.writeObject(getLeft().get(), entry, pw, new PdfPropertyDescriptor());
                        NumberUtil.writeObject(getTop().get(), entry, pw, new PdfPropertyDescriptor());
                        NumberUtil.writeObject(getZoom().get(), entry, pw, new PdfPropertyDescriptor());
                        break;

                    case 4:
                    case 5:
                        // only the top coordinate is used
                        NumberUtil.writeObject(getTop().get(), entry, pw, new PdfPropertyDescriptor());
                        break;

                    case 6:
                        // only the left coordinate is used
                        NumberUtil.writeObject(getLeft().get(), entry, pw, new PdfPropertyDescriptor());
                        break;

                    case 7:
                        // a rectangle written as left, bottom, right, top
                        NumberUtil.writeObject(getLeft().get(), entry, pw, new PdfPropertyDescriptor());
                        NumberUtil.writeObject(getBottom().get(), entry, pw, new PdfPropertyDescriptor());
                        NumberUtil.writeObject(getRight().get(), entry, pw, new PdfPropertyDescriptor());
                        NumberUtil.writeObject(getTop().get(), entry, pw, new PdfPropertyDescriptor());
                        break;

                    default:
                        break;
                }

                pw.getWriter().exdent();
                pw.getWriter().println("]");

                if (pw.hasReference(this))
                {
                    NumberUtil.writeReferenceDefinitionEnd(this, entry, pw);
                }
            }
            catch (IOException ex)
            {
                PdfErrors.exception(strings[7], ex);
            }
        }
    }

    /**
     * Looks up the destination that this named destination refers to, first
     * in the catalog's Dests entry and then in its Names tree.
     *
     * @param pdfDoc the catalog to search
     * @return the destination found, or null if there is none
     */
    public final PdfDestination flattenNamedDestination(PdfDocument2 pdfDoc) {
        // Only a named destination can be looked up.
        if (getDestName() == null)
        {
            throw new PdfException(strings[14]);
        }

        // A miss in Dests falls through to the Names tree.
        if (pdfDoc.getDests() != null)
        {
            PdfDestination nameDest = pdfDoc.getDests().lookUp(getDestName());
            if (nameDest != null)
                return nameDest;
        }

        if (pdfDoc.getNames() != null)
        {
            if (pdfDoc.getNames().getDests() != null)
            {
                // Null when the Names tree has no entry for the name.
                return pdfDoc.getNames().getDests().lookUp(getDestName());
            }
        }

        return null;
    }

    /**
     * Gets whether the specified destination is null
     */
    public final boolean isNullDestination() {
        // Empty means no byte string, name or page; the fit mode and coordinates play no part.
        if (getDestBytes() != null)
        {
            return false;
        }

        if (getDestName() != null)
        {
            return false;
        }
        if (getPage() != null)
        {
            return false;
        }
        return true;
    }

    public final byte[] getDestBytes() {
        return destBytes;
    }

    public final void setDestBytes(byte[] value) {
        destBytes = value;
    }

    public final String getDestName() {
        return destName;
    }

    public final void setDestName(String value) {
        destName = value;
    }

    /**
     * Gets the page the destination points to
     *
     * @return Returns the page.
     */
    public final PdfPage getPage() {
        return page;
    }

    public final void setPage(PdfPage value) {
        page = value;
    }

    /**
     * Gets the fit mode that defines a coordinate system for the paramters of the destination
     */
    public final FitMode getFitMode() {
        return fitMode;
    }

    public final void setFitMode(FitMode value) {
        fitMode = value;
    }

    /**
     * Gets the top coordinate
     */
    public final DoubleHolder<Double> getTop() {
        return _top;
    }

    public final void setTop(DoubleHolder<Double> value) {
        _top = value;
    }

    public final DoubleHolder<Double> getLeft() {
        return _left;
    }

    public final void setLeft(DoubleHolder<Double> value) {
        _left = value;
    }

    public final DoubleHolder<Double> getBottom() {
        return _bottom;
    }

    public final void setBottom(DoubleHolder<Double> value) {
        _bottom = value;
    }

    public final DoubleHolder<Double> getRight() {
        return _right;
    }

    public final void setRight(DoubleHolder<Double> value) {
        _right = value;
    }

    /**
     * Gets the zoom factor
     */
    public final DoubleHolder<Double> getZoom() {
        return _zoom;
    }

    public final void setZoom(DoubleHolder<Double> value) {
        _zoom = value;
    }

    // the messages are stored masked with a five-character XOR pattern
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 117;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * The throw sites above use indexes 0 to 14 directly, so entries must keep their order.
     */
    private static final String[] strings = new String[] {
        decode(""), decode(""), decode(""), decode(""), decode("O<"),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("") };
}
