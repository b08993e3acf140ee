package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfCharUtil;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The lexer of the repair scan, which can also move by a relative amount and skip to the next line.
 */
@AtalaInternal
public class RepairScanner extends PdfCharUtil {
    public RepairScanner(ImageInputStream stream) {
        super(stream);
    }

    /**
     * The offset is relative to the current position, and a negative one moves back.
     */
    public void seekRelative(int offset) throws IOException {
        seekTo(getStream().getStreamPosition() + offset);
    }

    /**
     * Reads through the next end of line (CR, LF or CR LF).
     *
     * @return the position after it, or the end of the stream.
     */
    public long scanThroughNextNewline() throws IOException {
        ImageInputStream s = getStream();
        int c = s.read();
        while (c >= 0 && c != '\r' && c != '\n') {
            c = s.read();
        }
        // CR LF counts as one line end. After a lone CR the next byte is unread, and at end of
        // stream there is nothing to step back over.
        if (c == '\r') {
            c = s.read();
            if (c >= 0 && c != '\n') {
                seekRelative(-1);
            }
        }
        return s.getStreamPosition();
    }
}
