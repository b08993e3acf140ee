package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * One cross reference section; Next links it to the previous (older) section of the file.
 */
@AtalaInternal
public class PdfXrefTable {
    /**
     * One entry per object number; adding the same number again replaces the earlier entry.
     */
    private final HashMap<Integer, XrefEntry> entries = new HashMap<Integer, XrefEntry>();
    private PdfXrefTable next;
    private long originalStreamOffset;
    private boolean fromXrefStream;
    /**
     * One more than the highest number added; removing an entry does not lower it.
     */
    private int count;

    public PdfXrefTable() {
    }

    /**
     * Reads the classic table at offset: "xref", then subsections of a first object number, a count and
     * that many "offset generation n|f" rows. The stream is left in front of the "trailer" that follows.
     */
    public PdfXrefTable(long offset, ImageInputStream stream) throws IOException {
        stream.seek(offset);
        PdfCharUtil lexer = new PdfCharUtil(stream);
        // Skips the "xref" keyword.
        lexer.getToken();
        while (true) {
            long position = stream.getStreamPosition();
            Token first = lexer.getToken();
            if (first == null || first.getTokenType() != TokenType.NUMBER) {
                // Rewinds to before the token that is not a number, so the caller reads "trailer"
                // itself.
                stream.seek(position);
                return;
            }
            int id = Integer.parseInt(first.getText());
            int count = Integer.parseInt(lexer.getToken().getText());
            for (int i = 0; i < count; i++, id++) {
                long entryOffset = Long.parseLong(lexer.getToken().getText());
                int generation = Integer.parseInt(lexer.getToken().getText());
                XrefEntry entry = new XrefEntry(id, entryOffset, generation);
                // Any marker other than "f" counts as in use.
                entry.setIsFree(lexer.getToken().getText().equals("f"));
                add(entry);
            }
        }
    }

    public final void add(XrefEntry entry) {
        entries.put(entry.getID(), entry);
        // Object numbers need not be contiguous; count follows the highest one.
        count = Math.max(count, entry.getID() + 1);
    }

    /**
     * Adds the next entry: in an empty section the free entry 0 (generation 65535), else an entry after the
     * highest object number of all sections.
     */
    public final XrefEntry add() {
        // New objects get offset -1 until written; getCount includes older sections so a new
        // number never reuses one of theirs.
        XrefEntry entry = entries.isEmpty() ? new XrefEntry(0, 0, 65535) : new XrefEntry(getCount(), -1, 0);
        entry.setIsFree(entry.getID() == 0);
        add(entry);
        return entry;
    }

    /** One more than the highest object number of this section and the older ones. */
    public final int getCount() {
        // Walks every older section through next.
        return next == null ? count : Math.max(count, next.getCount());
    }

    /** Removes the entry of object 0, the head of the list of free objects. */
    public final void removeRootLink() {
        entries.remove(0);
    }

    /** The entries of this section by object number. */
    final List<XrefEntry> getEntries() {
        List<Integer> ids = new ArrayList<Integer>(entries.keySet());
        // HashMap order is unspecified, and writing needs the numbers sorted to find runs of
        // consecutive ones.
        Collections.sort(ids);
        List<XrefEntry> result = new ArrayList<XrefEntry>();
        for (int id : ids) {
            result.add(entries.get(id));
        }
        return result;
    }

    /**
     * Writes the section: "xref", then for each run of consecutive object numbers the first number, the
     * count and a 20-byte row "offset generation n|f" for each; records its offset as the writer's xref offset.
     */
    public void toStream(XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        IndentedPrinter out = writer.getWriter();
        // The position is taken before "xref" so startxref points at the keyword.
        writer.setXrefOffset(out.getBaseStream().getStreamPosition());
        out.println("xref");
        List<XrefEntry> rows = getEntries();
        for (int first = 0, last; first < rows.size(); first = last + 1) {
            for (last = first; last + 1 < rows.size()
                    && rows.get(last + 1).getID() == rows.get(last).getID() + 1; last++) {
            }
            out.println(rows.get(first).getID() + " " + (last - first + 1));
            for (int i = first; i <= last; i++) {
                XrefEntry row = rows.get(i);
                // Ten-digit offset, space, five-digit generation, space, flag and CR LF make
                // exactly 20 bytes, as in "0000000017 00000 n\r\n".
                out.print(String.format("%010d %05d %c\r\n", row.getOffset(), row.getGeneration(),
                        row.getIsFree() ? 'f' : 'n'));
            }
        }
    }

    /**
     * The entry of the newest section that lists the object; a free entry there means it was deleted.
     *
     * @return the entry, or null if no section lists the object.
     */
    public final XrefEntry get(int id, int generation) {
        XrefEntry entry = entries.get(id);
        // A free entry is returned whatever its generation, so a deleted object is not found in
        // older sections; an in-use entry of another generation defers to them.
        if (entry != null && (entry.getGeneration() == generation || entry.getIsFree())) {
            return entry;
        }
        return next == null ? null : next.get(id, generation);
    }

    public final PdfXrefTable getNext() {
        return next;
    }

    public final void setNext(PdfXrefTable value) {
        next = value;
    }

    /** Where the section starts in the file it was read from. */
    public final long getOriginalStreamOffset() {
        return originalStreamOffset;
    }

    public final void setOriginalStreamOffset(long value) {
        originalStreamOffset = value;
    }

    /** Whether the section was read from (and is written as) a cross reference stream. */
    public final boolean fromXrefStream() {
        return fromXrefStream;
    }

    public final void setFromXrefStream(boolean value) {
        fromXrefStream = value;
    }
}
