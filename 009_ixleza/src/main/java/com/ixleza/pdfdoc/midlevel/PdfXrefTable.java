package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * One cross reference section; Next links it to the previous (older) section of the file.
 */
@AtalaInternal
public class PdfXrefTable {
    private final HashMap<Integer, XrefEntry> entries = new HashMap<Integer, XrefEntry>();
    private PdfXrefTable next;
    private long originalStreamOffset;

    public PdfXrefTable() {
    }

    /**
     * Reads the classic table at offset: "xref", then subsections of a first object number, a count and
     * that many "offset generation n|f" rows. The stream is left in front of the "trailer" that follows.
     */
    public PdfXrefTable(long offset, ImageInputStream stream) throws IOException {
        stream.seek(offset);
        PdfCharUtil lexer = new PdfCharUtil(stream);
        lexer.getToken();
        while (true) {
            long position = stream.getStreamPosition();
            Token first = lexer.getToken();
            if (first == null || first.getTokenType() != TokenType.NUMBER) {
                stream.seek(position);
                return;
            }
            int id = Integer.parseInt(first.getText());
            int count = Integer.parseInt(lexer.getToken().getText());
            for (int i = 0; i < count; i++, id++) {
                long entryOffset = Long.parseLong(lexer.getToken().getText());
                int generation = Integer.parseInt(lexer.getToken().getText());
                XrefEntry entry = new XrefEntry(id, entryOffset, generation);
                entry.setIsFree(lexer.getToken().getText().equals("f"));
                add(entry);
            }
        }
    }

    public final void add(XrefEntry entry) {
        entries.put(entry.getID(), entry);
    }

    /**
     * The entry of the newest section that lists the object; a free entry there means it was deleted.
     *
     * @return the entry, or null if no section lists the object.
     */
    public final XrefEntry get(int id, int generation) {
        XrefEntry entry = entries.get(id);
        if (entry != null && (entry.getGeneration() == generation || entry.getIsFree())) {
            return entry;
        }
        return next == null ? null : next.get(id, generation);
    }

    public final void setNext(PdfXrefTable value) {
        next = value;
    }

    public final void setOriginalStreamOffset(long value) {
        originalStreamOffset = value;
    }
}
