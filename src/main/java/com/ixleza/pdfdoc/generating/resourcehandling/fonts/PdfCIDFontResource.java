/*
 * Builds the metrics for one named font resource of a PDF by looking up the document's font
 * resources and choosing a metrics class from the type of the entry found. The constructor tries
 * the Type0 path first: it installs PdfNonStreamCIDFontMetrics through setMetrics and then, if the
 * entry is also a TrueType file, attaches that file to the metrics' font holder. The order matters
 * because applyTrueTypeFont reads the metrics back through getMetrics. Otherwise a TrueType entry
 * gets SimpleFontMetrics, and any other entry type or a missing entry ends in a PdfException.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.FontEntry;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.ResourceLookup;
import com.ixleza.pdfdoc.midlevel.ResourceType;
import com.ixleza.pdfdoc.midlevel.TrueTypeFile;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.products.AtalaInternal;

/**
 * Font resource read from the font resources of a PDF file.
 */
@AtalaInternal
public class PdfCIDFontResource extends PdfFontResource {

    /**
     * Error texts, each decoded once when the class loads. Index 0 is for a missing named entry, 1
     * for missing font resources, 2 for a non-Type0 entry, 3 for an unsupported entry type and 4
     * for a non-TrueType entry.
     */
    private static final String[] MESSAGES = { decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * constructor used to get resource from the PDF file
     */

    public PdfCIDFontResource(PdfDocument document, ResourceLookup resources, String resName) {
        try {
            DelayableObject resource;
            // A null result here means no usable font resource class, and the constructor then
            // throws the MESSAGES[1] exception.
            resource = ReflectionHelper.as(resources.getResourceClass(ResourceType.FONT), DelayableObject.class);
            if (resource != null) {
                // The "" + resName concatenation makes a null name become the text "null" instead
                // of passing a null key to the lookup.
                FontEntry type0Entry = ReflectionHelper.as(resource.getExtraEntries().get("" + resName), FontEntry.class);
                FontEntry cidEntry = ReflectionHelper.as(resource.getExtraEntries().get("" + resName), FontEntry.class);
                try {
                    if (type0Entry != null) {
                        try {
                            // Metrics must be set before applyTrueTypeFont runs, because that
                            // method finds its target through getMetrics.
                            applyType0Metrics(type0Entry);
                            if (cidEntry != null) {
                                applyTrueTypeFont(cidEntry);
                            }
                        } catch (PdfException ex) {
                            throw ex;
                        }
                    } else {
                        if (cidEntry != null) {
                            // Without a Type0 entry, a TrueType entry is measured as a simple
                            // font.
                            applyTrueTypeMetrics(cidEntry);
                        } else {
                            // This second lookup uses the plain name. A found entry of another
                            // type is rejected, and a missing one is reported with the name
                            // appended.
                            FontEntry fontEntry = ReflectionHelper.as(resource.getExtraEntries().get(resName), FontEntry.class);
                            if (fontEntry != null) {
                                rejectUnsupportedEntry(fontEntry);
                            } else {
                                throw new PdfException(MESSAGES[0] + resName);
                            }
                        }
                    }
                } catch (PdfException ex) {
                    throw ex;
                }
            } else {
                throw new PdfException(MESSAGES[1]);
            }
        } catch (PdfException ex) {
            throw ex;
        }
    }

    /**
     * Wraps a Type0 entry in CID font metrics and installs them. The metrics constructor can
     * itself throw PdfException for a malformed descendant font, and an entry of any other class
     * throws with that class name appended.
     */
    private void applyType0Metrics(FontEntry entry) {
        PdfNonStreamCIDFontMetrics fontMetricsPackage;
        Type0Font type0Font = ReflectionHelper.as(entry, Type0Font.class);
        if (type0Font != null) {
            fontMetricsPackage = new PdfNonStreamCIDFontMetrics(type0Font);
            setMetrics(fontMetricsPackage);
        } else {
            throw new PdfException(MESSAGES[2] + entry.getClass().getName());
        }
    }

    /**
     * Does nothing when the entry is not a TrueType file or the current metrics are not CID
     * metrics, so a failed match leaves the Type0 metrics as they are.
     */
    private void applyTrueTypeFont(FontEntry entry) {
        TrueTypeFile trueTypeFile = ReflectionHelper.as(entry, TrueTypeFile.class);
        if (trueTypeFile != null) {
            PdfNonStreamCIDFontMetrics type0Metrics;
            type0Metrics = ReflectionHelper.as(getMetrics(), PdfNonStreamCIDFontMetrics.class);
            if (type0Metrics != null) {
                type0Metrics.getFontHolder().setTTFont(trueTypeFile);
            }
        }
    }

    /**
     * Installs simple-font metrics built from a TrueType entry; an entry of any other class throws
     * with its class name appended.
     */
    private void applyTrueTypeMetrics(FontEntry entry) {
        TrueTypeFile trueTypeFile;
        trueTypeFile = ReflectionHelper.as(entry, TrueTypeFile.class);
        if (trueTypeFile != null) {
            SimpleFontMetrics simpleFontMetrics;
            simpleFontMetrics = new SimpleFontMetrics(trueTypeFile);
            setMetrics(simpleFontMetrics);
        } else {
            throw new PdfException(MESSAGES[4] + entry.getClass().getName());
        }
    }

    /**
     * Always throws. It is reached only for an entry that is neither Type0 nor TrueType.
     */
    private void rejectUnsupportedEntry(FontEntry entry) {
        throw new PdfException(MESSAGES[3] + entry.getClass().getName());
    }

    // string constants are stored XOR-encoded
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its index modulo 5. XOR undoes
        // itself, so the same routine turns encoded text back into plain text, and the result is
        // interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
