/*
 * Shares one parsed PdfDocument among all pages that read from the same ImageInputStream, and
 * releases it once each of those pages has fetched it. The constructor counts how many of the
 * given pages use each stream. getDocumentAndMarkUse then builds the document on the first request
 * for a stream, using the page parent's passwords and repair options, and lowers that stream's
 * count on every call. Once a count reaches zero, further calls for that stream throw.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
class DocumentCache {
    
    /**
     * Per-stream record: the document built for the stream, which is null until the first request
     * and again after the last use, and how many uses remain.
     */
    class Entry {
        PdfDocument doc;
        int uses;
    }

    private HashMap<ImageInputStream,Entry> cache = new HashMap<ImageInputStream,Entry>();

    /**
     * Example: three pages, two on stream A and one on stream B, give A a count of 2 and B a count
     * of 1.
     */
    public DocumentCache(List<PdfPage> pages) {
        for (PdfPage page : pages) {
            Entry count = cache.get(page.getStream());
            if (count != null) {
                count.uses++;
            } else {
                count = new Entry();
                count.uses = 1;
                cache.put(page.getStream(), count);
            }
        }
    }

    /**
     * A stream not seen by the constructor, or one whose uses are spent, raises PdfException
     * rather than building a new document.
     */
    public PdfDocument getDocumentAndMarkUse(PdfPage page) throws IOException {
        Entry count = cache.get(page.getStream());
        if (count == null)
            throw new PdfException(strings[0]);
        if (count.uses == 0)
            throw new PdfException(strings[1]);
        if (count.doc == null) {
        // A page without a parent gets null passwords and null repair options.
        String userPw = (page.getParent() == null) ? null : page.getParent().getUserPassword();
        String ownerPw = (page.getParent() == null) ? null : page.getParent().getOwnerPassword();
        RepairOptions options = (page.getParent() == null) ? null : page.getParent().getRepairOptions();

        // The factory receives the stream through an AtomicReference and may replace it, so the
        // result is written back to the page.
        AtomicReference<ImageInputStream> streamRef = new AtomicReference<ImageInputStream>(page.getStream());
        count.doc = PdfDocument.createMLPdfDocument(userPw, ownerPw, options, streamRef);
        page.setStream(streamRef.get());

        }

        // With a count of 2, the first call builds the document and leaves 1. The second call
        // returns the same document and clears the entry's reference.
        count.uses--;
        PdfDocument result = count.doc;
        if (count.uses == 0)
            count.doc = null;
        return result;
    }
    
    private static final String[] strings;
    static {
        String[] t = new String[2];
        t[0] = unmask("");
        t[1] = unmask("");
        strings = t;
    }

    // Each character is XOR-ed with a key that repeats every five positions.
    private static String unmask(String masked)
    {
        char[] c = masked.toCharArray();
        int l = 0;
        while(l < c.length)
        {
            int key;
            switch(l % 5)
            {
            case 0:
                key = 6;
                break;
            case 1:
                key = 55;
                break;
            case 2:
                key = 65;
                break;
            case 3:
                key = 102;
                break;
            default:
                key = 125;
                break;
            }
            c[l] = (char)(c[l] ^ key);
            l++;
        }
        return new String(c).intern();
    }
}
