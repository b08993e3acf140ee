/*
 * Applies a hit-or-miss morphological transform, through MorphoHelpers, to a region of a 1-bit
 * indexed image, using a foreground mask and a background mask. The masks come from the
 * constructor or the setters, and each passes through MorphoHelpers.checkMask. verifyProperties
 * throws unless both masks are present, non-empty and the same shape. performActualCommand wraps
 * each mask in a MatrixRec with its half-width and half-height and acquires accessors on the
 * source and result pixel memory. It then hands a TileReader over the region to
 * MorphoHelpers.hitOrMiss and disposes both accessors afterwards. Error texts come from a
 * nine-entry table that the static initializer fills, and the same initializer sets the single
 * supported pixel format.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.internals.TileReader;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class DocumentHitOrMissCommand extends ImageRegionCommand {
    /**
     * Stays null with the no-argument constructor until setForegroundMask is called;
     * performActualCommand reads its rows and columns without a null check.
     */
    IntegerMatrix foregroundMask;
    IntegerMatrix backgroundMask;
    /**
     * Outer instance required to construct the MorphoHelpers.MatrixRec inner-class objects in
     * performActualCommand.
     */
    MorphoHelpers maskHelper;
    /**
     * Assigned only in the static initializer, after the last message is stored, as a one-element
     * array holding PIXEL_1BPP_INDEXED.
     */
    private static PixelFormat[] supportedFormats;
    /**
     * Nine messages at indexes 0 to 8. Indexes 0 and 8 go with the setters, 1 and 2 with the
     * two-argument constructor, and 3 to 7 with the verifyProperties failures.
     */
    private static final String[] commandMessages0;

    public IntegerMatrix getForegroundMask() {
        return this.foregroundMask;
    }

    public void setForegroundMask(IntegerMatrix mask) {
        this.foregroundMask = MorphoHelpers.checkMask(mask, this.commandMessages0[0]);
    }

    public IntegerMatrix getBackgroundMask() {
        return this.backgroundMask;
    }

    public void setBackgroundMask(IntegerMatrix mask) {
        // Index 8 is used here, while the two-argument constructor checks the same mask with index
        // 1.
        this.backgroundMask = MorphoHelpers.checkMask(mask, this.commandMessages0[8]);
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        // Returns the shared static array itself, so writing into the returned array changes what
        // every instance reports.
        return supportedFormats;
    }

    @Override
    protected void verifyProperties(AtalaImage image) {
        // The order of these checks decides which message is thrown: a null mask is reported
        // before any size problem, and zero columns before zero rows.
        if (this.foregroundMask == null || this.backgroundMask == null) throw new IllegalArgumentException(this.commandMessages0[3]);
        if (this.foregroundMask.getColumns() == 0 || this.backgroundMask.getColumns() == 0) throw new IllegalArgumentException(this.commandMessages0[4]);
        if (this.foregroundMask.getRows() == 0 || this.backgroundMask.getRows() == 0) throw new IllegalArgumentException(this.commandMessages0[7]);
        // A mask with 3 rows and 3 columns paired with one of 3 rows and 5 columns passes the zero
        // checks and fails here on columns, with message 5.
        if (this.foregroundMask.getColumns() != this.backgroundMask.getColumns()) throw new IllegalArgumentException(this.commandMessages0[5]);
        if (this.foregroundMask.getRows() != this.backgroundMask.getRows()) throw new IllegalArgumentException(this.commandMessages0[6]);
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage sourceImage, AtalaImage results, Rectangle theRect, AtomicReference<ImageResults> resultsReference) {
        int fgHeight = this.foregroundMask.getRows();
        int fgWidth = this.foregroundMask.getColumns();
        // Integer division gives the centre offset, so widths of 5 and 4 both give an offset of 2.
        int fgWidthH = fgWidth / 2;
        int fgHeightH = fgHeight / 2;
        MorphoHelpers.MatrixRec hitMatrix = this.maskHelper.new MatrixRec(this.foregroundMask, fgWidth, fgHeight, fgWidthH, fgHeightH);
        // The locals are reused for the background mask; the foreground sizes are already held in
        // hitMatrix.
        fgHeight = this.backgroundMask.getRows();
        fgWidth = this.backgroundMask.getColumns();
        fgWidthH = fgWidth / 2;
        fgHeightH = fgHeight / 2;
        MorphoHelpers.MatrixRec missMatrix = this.maskHelper.new MatrixRec(this.backgroundMask, fgWidth, fgHeight, fgWidthH, fgHeightH);
        PixelAccessor accessor = null;
        PixelAccessor destAccessor = null;
        try {
            // Both acquisitions sit inside the try, so whichever accessor was obtained is disposed
            // even when the second acquisition or the transform throws.
            accessor = sourceImage.getPixelMemory().acquirePixelAccessor();
            destAccessor = results.getPixelMemory().acquirePixelAccessor();
            // The TileReader starts at the region's top-left corner and takes hitMatrix.ny + 1 as
            // its last argument. The output goes through destAccessor over the region's width and
            // height, with the progress object and this command passed along.
            MorphoHelpers.hitOrMiss(hitMatrix, missMatrix, new TileReader(accessor, (int)theRect.getMinX(), (int)theRect.getMinY(), 1, 1, hitMatrix.ny + 1), destAccessor, (int)theRect.getWidth(), (int)theRect.getHeight(), this.getProgress(), this);
        }
        finally {
            if (accessor != null) accessor.dispose();
            if (destAccessor != null) destAccessor.dispose();
        }
        // The output reaches the caller through the results image, not through the return value.
        return null;
    }

    /**
     * The license check runs before either mask is checked. The masks use messages 2 and 1, which
     * are separate from the setter messages.
     */
    public DocumentHitOrMissCommand(IntegerMatrix fgMask, IntegerMatrix bgMask) {
        this.maskHelper = new MorphoHelpers();
        ImagingProduct.checkLicense();
        this.foregroundMask = MorphoHelpers.checkMask(fgMask, this.commandMessages0[2]);
        this.backgroundMask = MorphoHelpers.checkMask(bgMask, this.commandMessages0[1]);
    }

    /**
     * Both masks start null, so verifyProperties throws message 3 until both setters have been
     * called.
     */
    public DocumentHitOrMissCommand() {
        this.maskHelper = new MorphoHelpers();
        ImagingProduct.checkLicense();
        this.foregroundMask = null;
        this.backgroundMask = null;
    }

    static {
        {
            // Decodes the XOR-masked message table, one entry per pass.
            String[] messages = new String[9];
            // target, index, encoded and nextCase form a small state machine. The first pass has
            // step -1, falls to default and stores index 0. Each numbered case then stores the
            // next index, up to case 7, which stores index 8.
            String[] target = messages;
            int index = 0;
            String encoded = "";
            int nextCase = -1;
            outer:
            while (true) {
                int step = nextCase;
                char[] c = encoded.toCharArray();
                int i = c.length;
                boolean decoding = i > 0;
                int j = 0;
                while (true) {
                    if (decoding) {
                        char ch = c[j];
                        char k;
                        // The key again repeats every five positions, with a different key set
                        // from BorderRemovalResults; position 6 uses the key for 6 % 5 = 1.
                        switch (j % 5) {
                            case 0: k = '?'; break;
                            case 1: k = '\u0015'; break;
                            case 2: k = 'U'; break;
                            case 3: k = '5'; break;
                            case 4: k = 'a'; break;
                            default: k = 'a'; break;
                        }
                        c[j] = (char)(ch ^ k);
                        j++;
                        if (i == 0) {
                            decoding = true;
                            c = c;
                            j = i;
                        }
                        else {
                            decoding = i > j;
                        }
                    }
                    else {
                        String decoded = new String(c).intern();
                        // step chooses the slot for the text just decoded and sets up the next
                        // pass.
                        switch (step) {
                            case 0: {
                                target[index] = decoded;
                                target = messages;
                                index = 2;
                                encoded = "";
                                nextCase = 1;
                                continue outer;
                            }
                            case 1: {
                                target[index] = decoded;
                                target = messages;
                                index = 3;
                                encoded = "";
                                nextCase = 2;
                                continue outer;
                            }
                            case 2: {
                                target[index] = decoded;
                                target = messages;
                                index = 4;
                                encoded = "";
                                nextCase = 3;
                                continue outer;
                            }
                            case 3: {
                                target[index] = decoded;
                                target = messages;
                                index = 5;
                                encoded = "";
                                nextCase = 4;
                                continue outer;
                            }
                            case 4: {
                                target[index] = decoded;
                                target = messages;
                                index = 6;
                                encoded = "";
                                nextCase = 5;
                                continue outer;
                            }
                            case 5: {
                                target[index] = decoded;
                                target = messages;
                                index = 7;
                                encoded = "";
                                nextCase = 6;
                                continue outer;
                            }
                            case 6: {
                                target[index] = decoded;
                                target = messages;
                                index = 8;
                                encoded = "";
                                nextCase = 7;
                                continue outer;
                            }
                            case 7: {
                                target[index] = decoded;
                                // Runs only after index 8 is filled, so the format array appears
                                // only once the message table is complete.
                                supportedFormats = new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED };
                                break outer;
                            }
                            default: {
                                target[index] = decoded;
                                target = messages;
                                index = 1;
                                encoded = "";
                                nextCase = 0;
                                continue outer;
                            }
                        }
                    }
                }
            }
            // Assigned once, after the loop ends, so the final static field receives the fully
            // populated array.
            commandMessages0 = messages;
        }
    }
}
