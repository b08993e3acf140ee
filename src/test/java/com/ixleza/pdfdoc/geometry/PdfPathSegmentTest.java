/*
 * Checks that path segments turn into drawing operations, either appended to a path directly or
 * appended to an operation list through a transform, and that a single segment can be transformed
 * on its own.
 */
package com.ixleza.pdfdoc.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PdfPathSegmentTest {

    private static final List<PdfPathSegment> SEGMENTS = List.of(PdfPathSegment.moveTo(0, 0),
            PdfPathSegment.lineTo(30, 0), PdfPathSegment.curveTo(new PdfPoint(30, 30), new PdfPoint(0, 30)),
            PdfPathSegment.close());

    @Test
    void segmentsAppendedToAPathBecomeItsOperations() {
        // From the current point (30,0), the first cubic control is (30,0) plus 2/3 of (0,30),
        // giving (30,20); the second is (0,30) plus 2/3 of (30,0), giving (20,30).
        PdfPath path = PdfPathSegment.appendToPdfPath(new PdfPath(PdfColorFactory.fromGray(0)), SEGMENTS);
        // the quadratic curve as a cubic: its control points two thirds of the way to the middle point
        assertEquals(List.of(PdfPathOperation.moveTo(0, 0), PdfPathOperation.lineTo(30, 0),
                PdfPathOperation.curveTo(new PdfPoint(30, 20), new PdfPoint(20, 30), new PdfPoint(0, 30)),
                PdfPathOperation.close()), path.getPathOperations());
        // Equal operations must also hash alike.
        assertEquals(PdfPathOperation.lineTo(30, 0).hashCode(), path.getPathOperations().get(1).hashCode());
        // Every point, the controls included, lies between x 0 and 30.
        assertEquals(30, path.getBounds().getWidth());

        // a curve leaves the current point at its end
        PdfPath curve = new PdfPath(PdfColorFactory.fromGray(0));
        curve.moveTo(0, 0);
        curve.curveTo(10, 0, 20, 10, 20, 20);
        assertEquals(new PdfPoint(20, 20), curve.getPathOperations().getCurrentPoint());
    }

    @Test
    void segmentsAreTransformed() {
        PdfTransform shift = PdfTransform.translate(5, 10);
        // Shifting by (5,10) moves the curve's controls to (35,30) and (25,40) and its end to
        // (5,40).
        ArrayList<PdfPathOperation> ops = PdfPathSegment.appendToPdfPathWithTransform(new ArrayList<>(), shift,
                SEGMENTS);
        assertEquals(PdfPathOperation.lineTo(35, 10), ops.get(1));
        assertEquals(PdfPathOperation.curveTo(new PdfPoint(35, 30), new PdfPoint(25, 40), new PdfPoint(5, 40)),
                ops.get(2));
        List<PdfPathSegment> scaled = new ArrayList<>();
        for (PdfPathSegment segment : SEGMENTS) {
            // A transformed segment stays quadratic: the control (30,30) scaled by (2,3) gives
            // (60,90).
            scaled.add(segment.transform(PdfTransform.scale(2, 3)));
        }
        assertEquals(PdfPathSegment.curveTo(new PdfPoint(60, 90), new PdfPoint(0, 90)), scaled.get(2));
        assertEquals(new PdfPoint(0, 90), scaled.get(2).getDestinationPoint());
        // Close has no point, so scaling leaves it as it was.
        assertEquals(PdfPathSegment.close(), scaled.get(3));
    }
}
