/*
 * Reads individual PDF objects packed inside a compressed object stream. The decoded data starts
 * with getN() pairs of whitespace-separated decimal numbers, object id then offset, and each
 * object's bytes begin at getFirst() plus its offset. getObjectById scans the pairs for the
 * requested id and takes the next pair's offset, or the stream end, as that object's end. It then
 * wraps those bytes in a header and trailer and runs PdfStackInterpreter on them. The decoded
 * stream is cached across lookups and dropped once getN() distinct ids have been requested;
 * getObjectIds decodes a fresh stream each time.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;

import javax.imageio.stream.ImageInputStream;

/**
 * Stream holding compressed objects, looked up by object id.
 */
@AtalaInternal
public class XRefStream extends PdfStream {

    /**
     * Number of id/offset pairs at the start of the decoded data; readObjectCount and
     * allObjectsRead both depend on it.
     */
    private int n;
    /**
     * Start of the object bytes within the decoded data; each pair's offset is counted from here.
     */
    private int first;
    private XRefStream extendsTable;

    @PdfProperty
    public final int getN() {
        return n;
    }

    public final void setN(int value) {
        n = value;
    }

    @PdfProperty
    public int getFirst() {
        return first;
    }

    public final void setFirst(int value) {
        first = value;
    }

    @PdfProperty(flags = 4)
    public final XRefStream getExtends() {
        return extendsTable;
    }

    public final void setExtends(XRefStream value) {
        extendsTable = value;
    }

    /**
     * read returns -1 at end of stream, so a negative value means the pair table was cut short.
     */
    private static void checkNotEndOfStream(int data) throws IOException {
        if (data < 0)
            throw new IOException(strings[1]);
    }

    /**
     * Parses one unsigned decimal number. Leading whitespace is skipped, digits build up as
     * retval*10+digit, and the whitespace byte that ends the number is consumed. Every read checks
     * for end of stream, so a truncated table throws IOException. Values above Integer.MAX_VALUE
     * wrap around.
     */
    private int readNumber(ImageInputStream stream, boolean lastOne) throws IOException {
        // We're expecting a number followed by either a space or a linefeed.
        int number = stream.read();
        checkNotEndOfStream(number);
        // skip any whitespace before the number
        while (Character.isWhitespace((char) number)) {
            number = stream.read();
            checkNotEndOfStream(number);
        }
        // Now we've got a number EXCEPT if the byte we're looking
        // at is white-space
        int retval = 0;
        while (!Character.isWhitespace((char) number)) {
            if (number < '0' || number > '9') {
                // NOT a space, and NOT a digit means trouble
                // if this is NOT the last number
                if (!lastOne) {
                    throw new PdfException(strings[2] + (char) number);
                } else {
                    // but if it IS the last number then we stop here
                    // and return what has been read so far
                    return retval;
                }
            }
            // Example: for the bytes " 12 " the leading space is skipped, retval becomes 1 and
            // then 12, and the trailing space stops the loop.
            retval *= 10;
            retval += number - '0';
            number = stream.read();
            checkNotEndOfStream(number);
        }
        // the while loop exits when number is whitespace
        return retval;
    }

    /**
     * Rejects a negative count and, when the stream length is known, any count above half that
     * length, because each pair needs at least one byte per number. length() returns -1 when the
     * length is unknown, and then only the sign is checked. Example: a 10-byte stream allows at
     * most 5 pairs.
     */
    private int readObjectCount(ImageInputStream stream) throws IOException {
        // every entry needs at least one byte for each of its two numbers
        int count = getN();
        long length = stream.length();
        if (count < 0 || (length >= 0 && count > length / 2))
            throw new PdfException("Invalid object count: " + count);
        return count;
    }

    /**
     * Decoded data shared by successive getObjectById calls; rebuilt on demand after
     * clearStreamCache.
     */
    private ImageInputStream decodedStream;
    /**
     * Ids requested so far, including ids that were not found. A set counts repeats once, so the
     * cache is dropped only after getN() distinct ids.
     */
    private HashSet<Integer> seenIds = new HashSet<Integer>();

    private ImageInputStream getDecodableStream() {
        if (decodedStream == null)
            decodedStream = buildDecodableStream().toImageInputStream();
        return decodedStream;
    }

    private void markObjectRead(int id) {
        seenIds.add(id);
    }

    private boolean allObjectsRead() {
        return seenIds.size() == getN();
    }

    private void clearStreamCache() {
        decodedStream = null;
    }

    /**
     * Returns the object definition for id, or null when no pair carries that id. The shared
     * stream is rewound in the finally block, so each call rescans the pair table from byte 0, and
     * the id is recorded even when the lookup returns null or throws.
     */
    public PdfObject getObjectById(int id, PdfDocument parent) throws IOException {
        if (getStream() == null)
            throw new PdfException(strings[6]);
        ImageInputStream decodeStream = getDecodableStream();
        try {
            // read through the id/offset pairs looking for the one with
            // a match to the requested id
            int count = readObjectCount(decodeStream);
            // -1 means no offset has been read yet for the match or for its successor.
            long offset = -1;
            long nextOffset = -1;
            boolean foundIt = false;
            for (int i = 0; i < count; ++i) {
                long entryId = readNumber(decodeStream, false);
                // Only the final pair is read with lastOne set, so the byte after the last offset
                // may be object data rather than whitespace.
                long entryOffset = readNumber(decodeStream, (i == (count - 1)));
                if (!foundIt) {
                    // still looking
                    if (entryId == id) {
                        offset = entryOffset;
                        foundIt = true;
                    }
                } else {
                    // once found, the NEXT offset is only used to calculate length
                    nextOffset = entryOffset;
                    break;
                }
            }
            if (offset == -1) {
                return null;
            }
            if (nextOffset == -1) {
                // The id was in the last pair, so the object runs to the end of the decoded data.
                // An unknown length (-1) makes objectSize negative, and the check below rejects
                // it.
                nextOffset = decodeStream.length();
            }
            // the object was found, so calc the length, read the bytes, parse it
            long streamLength = decodeStream.length();
            long objectSize = nextOffset - offset;
            // Checks run before allocation. Negative values, an object larger than the whole
            // stream, a first-plus-offset sum that wraps negative, or a size too big for a byte
            // array with its padding all raise PdfException. Example: offsets 40 and 95 give
            // objectSize 55.
            if (offset < 0 || objectSize < 0 || (long) getFirst() + offset < 0
                    || (streamLength >= 0 && objectSize > streamLength)
                    || objectSize > Integer.MAX_VALUE - 64)
                throw new PdfException("Invalid object offset: " + offset);
            int objectLength = (int) objectSize;

            int idx = 0;
            // The header is the decimal id followed by a fixed suffix from the table; the trailer
            // goes after the bytes actually read.
            byte[] theId = new Integer(id).toString().getBytes(Charset.forName(strings[9]));
            // 7 bytes each for the header and the trailer around the object
            byte[] streamData = new byte[objectLength + theId.length + 14];
            System.arraycopy(theId, 0, streamData, idx, theId.length);
            idx += theId.length;
            theId = strings[8].getBytes(Charset.forName(strings[5]));
            System.arraycopy(theId, 0, streamData, idx, theId.length);
            idx += 7;
            // Object bytes sit at first plus the pair's offset, not at the offset alone.
            decodeStream.seek(getFirst() + offset);
            int bytesRead = decodeStream.read(streamData, idx, objectLength);
            // A read at end of stream returns -1; counting it as zero puts the trailer straight
            // after the header, and a short read leaves zero bytes after the trailer.
            if (bytesRead < 0)
                bytesRead = 0;
            theId = strings[4].getBytes(Charset.forName(strings[7]));
            System.arraycopy(theId, 0, streamData, idx + bytesRead, theId.length);
            ByteArrayImageInputStream s = new ByteArrayImageInputStream(streamData);
            s.seek(0);
            // The interpreter parses the assembled buffer and leaves its result on the stack;
            // anything other than an OBJECT_DEF is rejected.
            PdfStackInterpreter psi = new PdfStackInterpreter(parent, s);
            psi.run();
            PdfObject obj = psi.pop();
            if (obj.getType() != PdfObjectType.OBJECT_DEF) {
                throw new PdfException(strings[3] + obj);
            }
            return obj;
        } finally {
            // Rewinding readies the cached stream for the next scan, which expects the pair table
            // at byte 0.
            decodeStream.seek(0);
            markObjectRead(id);
            if (allObjectsRead())
                clearStreamCache();
        }
    }

    /**
     * Decodes its own stream, so it neither moves nor relies on the cache used by getObjectById.
     * Ids come back in table order, and the offsets are read and discarded.
     */
    public int[] getObjectIds() throws IOException {
        if (getStream() == null)
            throw new PdfException(strings[0]);
        ImageInputStream decodeStream = buildDecodableStream().toImageInputStream();
        int count = readObjectCount(decodeStream);
        int[] ids = new int[count];
        for (int i = 0; i < count; ++i) {
            ids[i] = readNumber(decodeStream, false);
            readNumber(decodeStream, (i == (count - 1)));
        }
        return ids;
    }

    private static final String[] strings;

    // decode the string table
    static {
        String[] s = new String[10];
        int index = 0;
        String str = "";
        char[] chars;
        char[] data;
        int count;
        int offset;
        char value;
        int state = -1;
        // Ten strings are produced in slot order. Each state stores the current decoded string,
        // loads the next input and moves to the next state, until state 8 stores slot 9 and
        // leaves. Each pass XORs the string with a key that repeats every five characters.
        label:
        for (; ; ) {
            int is = state;
            chars = str.toCharArray();
            data = chars;
            count = data.length;
            offset = 0;
            do {
                if (offset >= count) {
                    break;
                }
                switch (offset % 5) {
                    case 0:
                        value = 80;
                        break;
                    case 1:
                        value = 41;
                        break;
                    case 2:
                        value = 123;
                        break;
                    case 3:
                        value = 78;
                        break;
                    default:
                        value = 9;
                        break;
                }
                data[offset] = (char) (data[offset] ^ value);
            } while (++offset < count);
            str = new String(chars).intern();
            switch (is) {
                case 8:
                    s[index] = str;
                    break label;
                case 7:
                    s[index] = str;
                    index = 9;
                    str = "\005zV\017Z\023`2";
                    state = 8;
                    continue label;
                case 6:
                    s[index] = str;
                    index = 8;
                    str = "p\031[!k:\011";
                    state = 7;
                    continue label;
                case 5:
                    s[index] = str;
                    index = 7;
                    str = "\005zV\017Z\023`2";
                    state = 6;
                    continue label;
                case 4:
                    s[index] = str;
                    index = 6;
                    str = "";
                    state = 5;
                    continue label;
                case 3:
                    s[index] = str;
                    index = 5;
                    str = "\005zV\017Z\023`2";
                    state = 4;
                    continue label;
                case 2:
                    s[index] = str;
                    index = 4;
                    str = "ZL\025*f2C";
                    state = 3;
                    continue label;
                case 1:
                    s[index] = str;
                    index = 3;
                    str = "";
                    state = 2;
                    continue label;
                case 0:
                    s[index] = str;
                    index = 2;
                    str = "";
                    state = 1;
                    continue label;
                default:
                    s[index] = str;
                    index = 1;
                    str = "";
                    state = 0;
                    continue label;
            }
        }
        strings = s;
    }
}
