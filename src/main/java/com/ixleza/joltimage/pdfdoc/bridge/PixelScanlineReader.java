/*
 * Feeds a PullFilter one unsigned byte per pull, reordering or dropping bytes within each row to
 * fit a requested channel layout. The constructor builds the row index map once; onPull refills a
 * one-row buffer from the pixel accessor through that map whenever the buffer runs out, and
 * inverts each byte if asked. onBegin, onReset and onEnd manage the accessor's lifetime and the
 * row cursor, and a reset moves back to before the first row.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PullFilter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Streams the pixel bytes of an image row by row, each byte taken through a per-row index map.
 */
class PixelScanlineReader extends PullFilter {
    /**
     * Placed in an offset pattern to drop that source byte; it lies far outside any real offset,
     * so it cannot clash with one.
     */
    private static final int SKIP_MARKER = -32767;
    private static int[] defaultOffsets = { 0 };
    /**
     * 24-bit BGR to RGB: within each 3-byte pixel, output bytes read source positions 2, 1, 0,
     * which swaps B and R.
     */
    private static int[] alphaOffsets = { 2 , 0 , -2 };
    /**
     * 32-bit BGR or BGRA to RGB: reverses the first three bytes and drops the fourth, so 4 source
     * bytes give 3 output bytes.
     */
    private static int[] bgrOffsets = { 2, 0, -2, SKIP_MARKER };
    /**
     * BGRA to RGBA: reverses the color bytes and keeps byte 3 in place, giving the source order
     * 2,1,0,3.
     */
    private static int[] bgraOffsets = { 2, 0, -2, 0 };
    /**
     * Reverses all four bytes of a pixel, source order 3,2,1,0; CMYK uses the same pattern.
     */
    private static int[] argbOffsets = { 3, 1, -1, -3 };
    /**
     * Swaps each pair of bytes, which reverses the byte order of every 16-bit sample.
     */
    private static int[] grayOffsets = { 1, -1 };
    private static int[] cmykOffsets = argbOffsets;
	private static final String[] messages;

	// Builds the message table; every character is XORed with a rotating five-value key.
	static {
		String[] decoded = new String[7];
		int index = 0;
		String encoded = "";
		int stage = -1;

		// Same loop as the table in AtalaJpegStreamCompressor, here filling seven slots: stage -1
		// writes slot 0, each later stage writes the next slot, and stage 5 ends the loop.
		outer:
		while (true) {
			int currentStage = stage;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			boolean checkDone = true;

			while (true) {
				if (!checkDone) {
					char[] work = chars;
					int at = pos;

					while (true) {
						char c = work[at];
						int key;

						switch (pos % 5) {
						case 0:
							key = 86;
							break;
						case 1:
							key = 51;
							break;
						case 2:
							key = 80;
							break;
						case 3:
							key = 18;
							break;
						default:
							key = 8;
							break;
						}

						work[at] = (char) (c ^ key);
						++pos;
						if (length != 0) {
							break;
						}
						work = chars;
						at = length;
					}

					checkDone = true;
					continue;
				}

				if (length <= pos) {
					String value = new String(chars).intern();
					switch (currentStage) {
					case 0:
						decoded[index] = value;
						index = 2;
						encoded = "";
						stage = 1;
						continue outer;
					case 1:
						decoded[index] = value;
						index = 3;
						encoded = "";
						stage = 2;
						continue outer;
					case 2:
						decoded[index] = value;
						index = 4;
						encoded = "";
						stage = 3;
						continue outer;
					case 3:
						decoded[index] = value;
						index = 5;
						encoded = "";
						stage = 4;
						continue outer;
					case 4:
						decoded[index] = value;
						index = 6;
						encoded = "";
						stage = 5;
						continue outer;
					case 5:
						decoded[index] = value;
						break outer;
					default:
						decoded[index] = value;
						index = 1;
						encoded = "";
						stage = 0;
						continue outer;
					}
				}

				checkDone = false;
			}
		}

		messages = decoded;
	}

    private int width;
    /**
     * Source bytes per row, derived from the format's bits per pixel and the width; buildOffsets
     * covers exactly this many source positions.
     */
    private int rowBytes;
    PixelMemory pixelMemory;
    PixelAccessor accessor;
    /**
     * One reordered output row; its length equals indexMap's, which is shorter than rowBytes when
     * bytes are skipped.
     */
    byte[] buffer;
    /**
     * Index of the row now in buffer; -1 after a reset, before any row is loaded.
     */
    int row;
    /**
     * Next buffer byte to return; a value equal to buffer.length means the buffer must be
     * refilled.
     */
    int bufferPos;
    int[] indexMap;
    boolean inverted;

    /**
     * Construct the PixelScanlineReader to use a specified image as its source.
     * @param image the image supplying the pixels.
     * @param useJbig2Convention when true, every byte read is inverted.
     * @param mode the color conversion mode to be used.
     */
    public PixelScanlineReader(AtalaImage image, boolean useJbig2Convention, ScanlineConvertMode mode) {
        this.pixelMemory = image.getPixelMemory();
        this.width = image.getWidth();
        // Example: 3 pixels of 24-bit BGR give 9 bytes when no padding is added, and with RGB mode
        // the index map becomes 2,1,0,5,4,3,8,7,6.
        this.rowBytes = PixelFormatUtilities.paddedRowWidth(
                PixelFormatUtilities.bitsPerPixel(image.getPixelFormat()), this.width, 1);
        // Built once per reader, so every row is reordered the same way.
        this.indexMap = buildOffsets(mode, this.rowBytes, image.getPixelFormat());
        this.buffer = new byte[this.indexMap.length];
        this.inverted = useJbig2Convention;
    }

    /**
     * Builds the source index of every output byte in a row; the offset pattern repeats
     * across the row and entries equal to SKIP_MARKER drop that byte.
     */
    private static int[] buildOffsets(ScanlineConvertMode mode, int rowBytes, PixelFormat format) {
        int[] offsets;
        // The mode picks the pattern, and for most modes the pixel format must match exactly or an
        // IllegalArgumentException is thrown; unmapped modes reach the default and throw too.
        switch (EnumIndexMaps.colorSpaceIndexMap[mode.ordinal()]) {
            case 1: // RGB
                // RGB output accepts 24-bit BGR (2) and 32-bit BGR or BGRA (5, 6) in EnumIndexMaps
                // numbering; grayscale, indexed and other formats are refused.
                switch (EnumIndexMaps.pixelFormatIndexMap[format.ordinal()]) {
                    case 2:
                        offsets = alphaOffsets;
                        break;
                    case 5:
                    case 6:
                        offsets = bgrOffsets;
                        break;
                    default:
                        throw new IllegalArgumentException(messages[1]);
                }
                break;
            case 2: // AS_IS
                offsets = defaultOffsets;
                break;
            case 3: // ARGB
                if (format != PixelFormat.PIXEL_32BPP_BGRA) {
                    throw new IllegalArgumentException(messages[4]);
                }
                offsets = argbOffsets;
                break;
            case 4: // RGBA
                if (format != PixelFormat.PIXEL_32BPP_BGRA) {
                    throw new IllegalArgumentException(messages[3]);
                }
                offsets = bgraOffsets;
                break;
            case 5: // CMYK
                if (format != PixelFormat.PIXEL_32BPP_CMYK) {
                    throw new IllegalArgumentException(messages[6]);
                }
                offsets = cmykOffsets;
                break;
            case 6: // SWAP_16
                if (format != PixelFormat.PIXEL_16BPP_GRAYSCALE) {
                    throw new IllegalArgumentException(messages[2]);
                }
                offsets = grayOffsets;
                break;
            default:
                throw new IllegalArgumentException(messages[5]);
        }

        ArrayList<Integer> indices = new ArrayList<>();
        int length = offsets.length;
        // Each source position takes the offset at its place in the repeating pattern. Example for
        // bgrOffsets with 8 row bytes: i=0..3 give 2,1,0 and a skip, i=4..7 give 6,5,4 and a skip,
        // so 6 indices.
        for (int i = 0; i < rowBytes; i++) {
            int offset = offsets[i % length];
            if (offset == SKIP_MARKER) {
                continue;
            }
            indices.add(Integer.valueOf(i + offset));
        }
        // Unboxed into a plain array for direct lookup in onPull.
        int[] result = new int[indices.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = indices.get(i);
        }
        return result;
    }

    /**
     * This source cannot wrap, so this method always throws.
     */
    protected void onWrap() {
        throw new PdfException(messages[0]);
    }

    /**
     * Acquires the accessor only once, and a repeated begin does nothing; setting the field before
     * onReset keeps onReset from calling back into onBegin.
     */
    protected void onBegin() {
        if (this.accessor == null) {
            this.accessor = this.pixelMemory.acquirePixelAccessor();
            this.onReset();
        }

    }

    protected void onEnd() {
        // Clearing the field lets a later onBegin or onReset acquire a new accessor.
        this.accessor.release();
        this.accessor = null;
    }

    protected boolean onReset() {
        // A reset before begin starts the reader implicitly.
        if (this.accessor == null) {
            this.onBegin();
        }
        this.row = -1;
        // Marking the buffer as used up makes the next pull load row 0.
        this.bufferPos = this.buffer.length;
        return true;
    }

    protected int onPull() throws IOException {
        // Refill only once the current row is fully consumed, then advance one row.
        if (this.bufferPos >= this.buffer.length) {
            ++this.row;
            if (this.row >= this.pixelMemory.getHeight()) {
                // -1 marks end of data after the last row and cannot clash with data, which is
                // returned as 0 to 255.
                return -1;
            }

            this.bufferPos = 0;
            byte[] scanline = this.accessor.getReadOnlyScanline(this.row);
            int i;
            if (this.inverted) {
                for (i = 0; i < this.buffer.length; ++i) {
                    // Masking, complementing and casting back gives the bitwise inverse of the
                    // byte, e.g. 0x0F becomes 0xF0.
                    this.buffer[i] = (byte)(~(scanline[this.indexMap[i]] & 255));
                }
            } else {
                for (i = 0; i < this.buffer.length; ++i) {
                    this.buffer[i] = scanline[this.indexMap[i]];
                }
            }
        }

        // Masked so that data bytes come back as 0 to 255, never negative.
        return this.buffer[this.bufferPos++] & 255;
    }
}
