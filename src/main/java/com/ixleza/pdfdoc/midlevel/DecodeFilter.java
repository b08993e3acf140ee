/*
 * Turns the encoded bytes of a PDF stream back into data, one byte at a time. create picks a
 * decoder by filter name and wraps the given source in it. When the decode parameters ask for a
 * predictor of 2 or more, it also wraps that decoder in a Predictor, so bytes flow from the source
 * through the decoder to the predictor. Each decoder keeps its own position state, fills it lazily
 * in onPull and gets encoded input only through next(). onBegin sets that state back to its start,
 * and a reset reruns onBegin.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

/**
 * The decode filters of PDF streams, each pulling encoded bytes from the filter it wraps.
 */
@AtalaInternal
abstract class DecodeFilter extends PullFilter {

    /**
     * Wraps source in the decoder of the named filter, with its decode parameters (or null).
     */
    static PullFilter create(String name, PdfDictionary parms, PullFilter source) {
        DecodeFilter filter;
        // Both the full filter names and their short forms are accepted, and any other name throws
        // a PdfException before the source is wrapped.
        switch (name) {
            case "FlateDecode":
            case "Fl":
                filter = new Flate();
                break;
            case "LZWDecode":
            case "LZW":
                // EarlyChange defaults to 1 when the parameters lack it.
                filter = new Lzw(intParm(parms, "EarlyChange", 1));
                break;
            case "ASCIIHexDecode":
            case "AHx":
                filter = new AsciiHex();
                break;
            case "ASCII85Decode":
            case "A85":
                filter = new Ascii85();
                break;
            case "RunLengthDecode":
            case "RL":
                filter = new RunLength();
                break;
            default:
                throw new PdfException("Cannot decode " + name);
        }
        filter.wrap(source);
        int predictor = intParm(parms, "Predictor", 1);
        // A missing Predictor entry gives 1, so only values of 2 and above add the predictor
        // stage.
        if (predictor < 2) {
            return filter;
        }
        // The predictor wraps the decoder, not the source, so it works on bytes that are already
        // decompressed. Colors, BitsPerComponent and Columns default to 1, 8 and 1.
        Predictor result = new Predictor(predictor, intParm(parms, "Colors", 1), intParm(parms, "BitsPerComponent", 8),
                intParm(parms, "Columns", 1));
        result.wrap(filter);
        return result;
    }

    private static int intParm(PdfDictionary parms, String key, int defaultValue) {
        PdfObject value = parms == null ? null : parms.get(key);
        // Null parameters, a missing key and a value that is not an IntResource all give the
        // default.
        return value instanceof IntResource ? ((IntResource) value).getIValue() : defaultValue;
    }

    // the next encoded byte, or -1 at the end
    final int next() throws IOException {
        return getPrev().pull();
    }

    @Override
    protected void onWrap() {
    }

    @Override
    protected void onEnd() {
    }

    @Override
    protected boolean onReset() {
        // Restarting only means rebuilding the begin state, so a reset always reports success.
        onBegin();
        return true;
    }

    static class Flate extends DecodeFilter {
        private InputStream inflater;

        @Override
        protected void onBegin() {
            // A new inflater is built at each begin, and its input stream pulls compressed bytes
            // through next() only as inflation needs them.
            inflater = new InflaterInputStream(new InputStream() {
                @Override
                public int read() throws IOException {
                    return next();
                }
            });
        }

        @Override
        protected int onPull() throws IOException {
            return inflater.read();
        }
    }

    static class Lzw extends DecodeFilter {
        private final int earlyChange;
        /**
         * Twelve-bit codes allow at most 4096 entries. The first 256 hold single bytes and are set
         * once in the constructor, and 256 and 257 are the clear and end codes, so new entries
         * start at 258.
         */
        private final byte[][] table = new byte[4096][];
        private int size;
        private int width;
        private int bits;
        private int bitCount;
        private byte[] previous;
        private byte[] word;
        private int position;

        Lzw(int earlyChange) {
            this.earlyChange = earlyChange;
            for (int i = 0; i < 256; i++) {
                table[i] = new byte[] {(byte) i};
            }
        }

        @Override
        protected void onBegin() {
            bitCount = 0;
            word = null;
            clear();
        }

        private void clear() {
            size = 258;
            width = 9;
            previous = null;
        }

        @Override
        protected int onPull() throws IOException {
            // The bytes of the current word are handed out one per pull. A new code is read only
            // when the word is used up, and a clear code loops round to read another.
            while (word == null || position == word.length) {
                int code = readCode();
                if (code < 0 || code == 257) {
                    return -1;
                }
                if (code == 256) {
                    clear();
                    continue;
                }
                // A code equal to size names the entry about to be made, which is only possible
                // once a previous word exists.
                if (code > size || (code == size && previous == null)) {
                    throw new PdfException("Bad LZW code " + code);
                }
                // In that case the word is the previous word plus its own first byte, so a
                // previous word "ab" gives "aba".
                word = code < size ? table[code] : append(previous, previous[0]);
                if (previous != null && size < table.length) {
                    table[size++] = append(previous, word[0]);
                    // With EarlyChange 1 the width grows one code early: once entry 510 is added,
                    // size is 511, and 511 + 1 reaches 512, so codes become 10 bits wide. The
                    // width stops at 12.
                    if (size + earlyChange >= 1 << width && width < 12) {
                        width++;
                    }
                }
                previous = word;
                position = 0;
            }
            return word[position++] & 0xff;
        }

        private int readCode() throws IOException {
            while (bitCount < width) {
                int b = next();
                if (b < 0) {
                    return -1;
                }
                // Up to 24 bits are kept. bitCount stays below width + 8, which is at most 19, so
                // the mask never drops unread bits.
                bits = (bits << 8 | b) & 0xffffff;
                bitCount += 8;
            }
            bitCount -= width;
            // Takes the oldest width unread bits. For example, with width 9 and bytes 0x80 0x40,
            // bits is 0x8040, 7 bits stay unread and the code is 256, a clear.
            return bits >> bitCount & (1 << width) - 1;
        }

        private static byte[] append(byte[] head, byte last) {
            byte[] result = Arrays.copyOf(head, head.length + 1);
            result[head.length] = last;
            return result;
        }
    }

    static class AsciiHex extends DecodeFilter {
        private boolean done;

        @Override
        protected void onBegin() {
            done = false;
        }

        @Override
        protected int onPull() throws IOException {
            int high = digit();
            if (high < 0) {
                return -1;
            }
            int low = digit();
            // A missing low digit counts as 0, so a trailing "A>" gives 0xA0.
            return high << 4 | Math.max(low, 0);
        }

        // the next hex digit, or -1 at '>' or the end
        private int digit() throws IOException {
            // Once done is set, no more bytes are pulled, so anything after '>' stays unread.
            int c = done ? -1 : next();
            while (PdfCharacters.pdfIsWhitespace(c)) {
                c = next();
            }
            if (c < 0 || c == '>') {
                done = true;
                return -1;
            }
            return Character.digit(c, 16);
        }
    }

    static class Ascii85 extends DecodeFilter {
        private final byte[] group = new byte[4];
        private int count;
        private int position;
        private boolean done;

        @Override
        protected void onBegin() {
            count = position = 0;
            done = false;
        }

        @Override
        protected int onPull() throws IOException {
            // A new group is read only after every byte of the last one has been returned. A group
            // that yields no bytes ends the output.
            if (position == count) {
                readGroup();
            }
            return position < count ? group[position++] & 0xff : -1;
        }

        // five characters give four bytes, 'z' four zeros; a last group of n characters gives n - 1 bytes
        private void readGroup() throws IOException {
            // value is a long because five base-85 digits can exceed the int range.
            long value = 0;
            int n = 0;
            while (n < 5 && !done) {
                int c = next();
                // '~' begins the end marker, so the group stops there.
                if (c < 0 || c == '~') {
                    done = true;
                } else if (c == 'z' && n == 0) {
                    // 'z' counts only at the start of a group, where it stands for a whole group
                    // of value 0.
                    n = 5;
                } else if (!PdfCharacters.pdfIsWhitespace(c)) {
                    value = value * 85 + c - '!';
                    n++;
                }
            }
            count = Math.max(n - 1, 0);
            // A short group is padded with the top digit, 84, before its bytes are taken. For
            // example, "!!" pads to a value whose first byte is 0, and that one byte is returned.
            for (int i = n; i < 5; i++) {
                value = value * 85 + 84;
            }
            for (int i = 0; i < 4; i++) {
                // The four bytes come out most significant first.
                group[i] = (byte) (value >> 24 - 8 * i);
            }
            position = 0;
        }
    }

    static class RunLength extends DecodeFilter {
        private int literal;
        private int repeat;
        private int value;

        @Override
        protected void onBegin() {
            literal = repeat = 0;
        }

        @Override
        protected int onPull() throws IOException {
            // A pending literal run passes source bytes straight through.
            if (literal > 0) {
                literal--;
                return next();
            }
            if (repeat > 0) {
                repeat--;
                return value;
            }
            // a length byte: 0-127 copies the next n + 1 bytes, 129-255 repeats the next byte 257 - n times
            int length = next();
            // Length 128 is the end marker, and the end of input also ends the output.
            if (length < 0 || length == 128) {
                return -1;
            }
            if (length < 128) {
                literal = length + 1;
            } else {
                // For example, length 254 repeats the following byte 3 times.
                repeat = 257 - length;
                value = next();
            }
            // Recursing returns the first byte of the run just set up.
            return onPull();
        }
    }

    static class Predictor extends DecodeFilter {
        private final int predictor;
        private final int bytesPerPixel;
        private final byte[] row;
        private final byte[] prior;
        private int position;

        Predictor(int predictor, int colors, int bitsPerComponent, int columns) {
            this.predictor = predictor;
            // This is at least one byte, so pixels smaller than a byte predict from the previous
            // byte.
            bytesPerPixel = Math.max(1, colors * bitsPerComponent / 8);
            // Rows are rounded up to whole bytes: one 1-bit colour over 10 columns needs 2 bytes,
            // and three 8-bit colours over 100 columns need 300.
            row = new byte[(colors * bitsPerComponent * columns + 7) / 8];
            prior = new byte[row.length];
        }

        @Override
        protected void onBegin() {
            // Setting position to the row end makes the first pull read a row, and the zeroed
            // prior row makes Up prediction add nothing to the first row.
            position = row.length;
            Arrays.fill(prior, (byte) 0);
        }

        @Override
        protected int onPull() throws IOException {
            if (position == row.length && !readRow()) {
                return -1;
            }
            return row[position++] & 0xff;
        }

        // PNG predictors (10 and up) start each row with its filter type; TIFF predictor 2 is always Sub
        private boolean readRow() throws IOException {
            int type = predictor >= 10 ? next() : 1;
            if (type < 0) {
                return false;
            }
            for (int i = 0; i < row.length; i++) {
                int b = next();
                // The end of input at the start of a row ends the output, while an end in the
                // middle of a row fills the rest as if zero bytes had been read.
                if (b < 0 && i == 0) {
                    return false;
                }
                int left = i >= bytesPerPixel ? row[i - bytesPerPixel] & 0xff : 0;
                int up = prior[i] & 0xff;
                int upLeft = i >= bytesPerPixel ? prior[i - bytesPerPixel] & 0xff : 0;
                // Type 0 and unknown types add nothing, and types 1 to 4 add the left byte, the
                // byte above, their average or the Paeth choice. The byte cast wraps sums, so Sub
                // with a left byte of 200 and an input of 100 gives 44.
                row[i] = (byte) (Math.max(b, 0) + (type == 1 ? left : type == 2 ? up : type == 3 ? (left + up) / 2
                        : type == 4 ? paeth(left, up, upLeft) : 0));
            }
            // The decoded row becomes the prior row for the next one.
            System.arraycopy(row, 0, prior, 0, row.length);
            position = 0;
            return true;
        }

        /**
         * Picks whichever of left, above and upper-left is closest to left + above - upper-left,
         * with ties favouring left, then above. For example, with 10, 20 and 15, p is 15, so
         * upper-left, 15, is chosen.
         */
        private static int paeth(int a, int b, int c) {
            int p = a + b - c;
            int pa = Math.abs(p - a);
            int pb = Math.abs(p - b);
            int pc = Math.abs(p - c);
            return pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
        }
    }
}
