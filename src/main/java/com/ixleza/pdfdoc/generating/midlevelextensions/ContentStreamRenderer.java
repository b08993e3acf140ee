/*
 * Wraps caller-supplied content-stream text between two fixed strings from a decoded table, turns
 * it into bytes, and keeps those bytes in a seekable input stream. run interprets those bytes
 * against a document and cross-reference table, then keeps the graphics state captured from the
 * resulting display list, which getGState returns. The static toDAString goes the other way: it
 * writes a text object holding a PdfTextAppearance's non-default settings into a DeferredStream,
 * serializes it, and returns a slice of the produced text. Both paths read from the strings table,
 * so that table must be filled by the static initializer before any of it runs.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.StringMappingFunc;
import com.ixleza.pdfdoc.midlevel.DisplayListCapture;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.DeferredStream;
import com.ixleza.pdfdoc.midlevel.GraphicsRenderer;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfXrefTable;
import com.ixleza.pdfdoc.midlevel.PdfCharUtil;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Class to run a content stream to get the modified gstate.
 */
@AtalaInternal
public class ContentStreamRenderer {
    /**
     * Holds the wrapped content bytes; run seeks it back to position 0 each time, so the same
     * content can be run again.
     */
    private ByteArrayImageInputStream m_imageInputStream;
    /**
     * Stays null until a run completes without an IOException; a failed run leaves whatever state
     * was stored before.
     */
    private GraphicsState m_gs;

    public ContentStreamRenderer(String content) {
        // The content is placed after table entry 1 and before table entry 2, so the renderer
        // always sees those surrounding tokens around the caller's text.
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(content);
        sb.append(strings[2]);
        
        // Starts as an empty array so that, if the charset named by table entry 0 is rejected, the
        // stream holds no bytes.
        byte[] contentBytes = new byte[0];
        try {
            contentBytes = sb.toString().getBytes(strings[0]);
        } catch (UnsupportedEncodingException e) {
        }
        m_imageInputStream = new ByteArrayImageInputStream(contentBytes);
    }

    public void run(PdfDocument doc, PdfXrefTable xref) {
        try {
            // Rewinding is needed because a previous run leaves the stream positioned at its end.
            m_imageInputStream.seek(0L);
            GraphicsRenderer pi = new GraphicsRenderer(doc, xref, m_imageInputStream, new PdfCharUtil(m_imageInputStream));
            pi.run();
            // The renderer's display list is replayed into a capture object, and the capture's
            // current graphics state becomes the result.
            DisplayListCapture dlc = new DisplayListCapture();
            pi.getGraphics().getDisplayList().rip(dlc);
            setGState(dlc.getGS().getCurrent());
        } catch (IOException e) {
        }
    }

    public final GraphicsState getGState() {
        return m_gs;
    }

    public final void setGState(GraphicsState gs) {
        m_gs = gs;
    }

    /**
     * Emits only the text-state operators whose values differ from their defaults, and emits a
     * transform only for a non-identity matrix. Fill and stroke colours are written only when the
     * appearance reports that it needs them. The font name passes through fm before use, so
     * callers control which resource name appears. Checked exceptions escape unwrapped through
     * rethrow.
     */
    public static String toDAString(PdfTextAppearance ta, StringMappingFunc fm) {
        try {
            DeferredStream ds = new DeferredStream();

            try {
                ds.beginText();
                if (!ta.isCharacterSpacingDefault())
                    ds.setCharSpacing(ta.getCharacterSpacing());
                if (!ta.isWordSpacingDefault())
                    ds.setWordSpacing(ta.getWordSpacing());
                if (!ta.isHorizontalScalingDefault())
                    ds.setTextHorizontalScalePercentage(ta
                            .getHorizontalScaling());
                if (!ta.isLeadingDefault())
                    ds.setTextLeading(ta.getLeading());
                if (!ta.isRiseDefault())
                    ds.setTextRise(ta.getRise());
                if (!ta.isRenderModeDefault())
                    ds.setTextRenderingMode(ta.getRenderMode()
                            .toMLTextRenderMode());
                if (ta.needsStrokeColor())
                    ds.setStrokeColor(ta.getStrokeColor());
                if (ta.needsFillColor())
                    ds.setColor(ta.getFillColor());
                // The font is always set, unlike the other settings, so the output carries a font
                // and size even for an otherwise default appearance.
                ds.setFont(fm.map(ta.getFontName()), ta.getFontSize());
                if (!ta.getMatrix().isIdentity())
                    ds.transform(ta.getMatrix());
            } catch (IOException e) {
                throw e;
            }
            // The text object is closed before serialization so its closing operator is part of
            // the bytes that are sliced below.
            ds.endText();

            // Get the string content.
            MemoryImageOutputStream miout = new MemoryImageOutputStream();
            try {
                ds.internalToStream(miout);
                miout.seek(0L);
            } catch (IOException ioex) {
            	PdfErrors.exception(ioex);
            }
            byte[] bytes = miout.toArray();
            // Bytes are decoded with the charset named by table entry 5. The start index skips two
            // characters past the first occurrence of entry 4, and the end index is the last
            // occurrence of entry 3.
            String contentStream = new String(bytes, Charset.forName(strings[5]));
            int start = contentStream.indexOf(strings[4]) + 2;
            int end = contentStream.lastIndexOf(strings[3]);
            return contentStream.substring(start, end-start+1);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without it having to be declared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[6];
        String[] target = decoded;
        int slot = 0;
        String encoded = "Sa!\002^\042\007W\002W";
        int stage = -1;
        outer:
        while (true) {
            int currentStage = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            // The inner loop XORs one character per trip through the check=false branch, then
            // returns to the length test until every position has been handled.
            boolean check = length != 1;
            while (true) {
                if (!check) {
                    char[] work = chars;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 26;
                                break;
                            case 1:
                                key = 50;
                                break;
                            case 2:
                                key = 110;
                                break;
                            case 3:
                                key = 47;
                                break;
                            default:
                                key = 102;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if (length != 0) {
                            break;
                        }
                        work = chars;
                        at = length;
                    }
                    check = true;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (currentStage) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "\020w:";
                            stage = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "_f";
                            stage = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "Xf";
                            stage = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "Sa!\002^\042\007W\002W";
                            stage = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "Xfd";
                            stage = 0;
                            continue outer;
                    }
                }
                check = false;
            }
        }
    }
}
