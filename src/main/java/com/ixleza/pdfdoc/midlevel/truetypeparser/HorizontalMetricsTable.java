package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The horizontal metrics table (hmtx): advance width and left side bearing of the first glyphs; the glyphs
 * past them take the advance width of the last entry.
 */
public class HorizontalMetricsTable {
    public HorizontalMetric[] hMetrics;

    /**
     * Reads numberOfHMetrics pairs of four bytes each, advance width then bearing, from the start
     * of the table.
     */
    public HorizontalMetricsTable(final ImageInputStream stream, final TableDirectory directory,
                                  final int numberOfHMetrics, final int numGlyphs) throws IOException {
        // The mask reads the offset as unsigned 32 bits, so an offset with the high bit set still
        // seeks forward.
        stream.seek(directory.offset & 0xFFFFFFFFL);
        this.hMetrics = new HorizontalMetric[numberOfHMetrics];
        for (int i = 0; i < numberOfHMetrics; i++) {
            this.hMetrics[i] = new HorizontalMetric();
            StreamFieldReader.readType(stream, this.hMetrics[i], "advanceWidth", "leftSideBearing");
        }
    }

    public static class HorizontalMetric {
        public char advanceWidth;
        public short leftSideBearing;
    }
}
