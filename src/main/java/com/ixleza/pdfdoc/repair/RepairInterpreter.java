package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfCharUtil;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfStackInterpreter;
import com.ixleza.products.AtalaInternal;

import javax.imageio.stream.ImageInputStream;

/**
 * Interprets a damaged PDF file with the operators of a {@link RepairHandler}, which correct stream lengths
 * and collect the invalid ranges.
 */
@AtalaInternal
public class RepairInterpreter extends PdfStackInterpreter {
    /**
     * The handler casts this scanner to RepairScanner, so getScanner must return it.
     */
    private final RepairScanner scanner;

    public RepairInterpreter(PdfDocument document, ImageInputStream stream) {
        super(document, stream);
        scanner = new RepairScanner(stream);
        // The handler is installed after the scanner is created.
        setProcs(new RepairHandler());
    }

    @Override
    public PdfCharUtil getScanner() {
        return scanner;
    }
}
