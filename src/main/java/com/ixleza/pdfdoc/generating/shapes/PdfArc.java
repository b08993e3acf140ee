package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * A stroked arc of a circle, counterclockwise from the start angle to the end angle (in degrees).
 */
public class PdfArc extends PdfBaseShape {
    private static final long serialVersionUID = 1L;

    private final PdfPoint center;
    private final double radius;
    private final double startAngle;
    private final double endAngle;

    public PdfArc(PdfPoint center, double radius, double startAngle, double endAngle, PdfColor outlineColor,
            double outlineWidth) {
        super(outlineColor, outlineWidth);
        this.center = center;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    // one Bezier curve for each quarter circle or less
    @Override
    protected void drawShape(PdfPageRenderer renderer) {
        double sweep = endAngle - startAngle;
        // Only sweeps of zero or less are wrapped. Equal angles draw a full circle, and start 350
        // with end 10 gives a sweep of 20. A sweep above 360 is drawn as it is and overlaps
        // itself.
        while (sweep <= 0) {
            sweep += 360;
        }
        // Each part covers at most 90 degrees; a 200-degree sweep gives 3 parts of about 66.7
        // degrees.
        int parts = (int) Math.ceil(sweep / 90);
        double step = Math.toRadians(sweep / parts);
        // For a 90-degree step, k = 4/3 * tan(22.5 degrees), about 0.5523 radii.
        double k = 4.0 / 3.0 * Math.tan(step / 4);
        double a = Math.toRadians(startAngle);
        PdfPath path = new PdfPath(this);
        path.moveTo(point(a, 0));
        for (int i = 0; i < parts; i++, a += step) {
            path.curveTo(point(a, k), point(a + step, -k), point(a + step, 0));
        }
        path.render(renderer);
    }

    // the point at an angle, moved along the tangent by t radii
    private PdfPoint point(double angle, double t) {
        double x = Math.cos(angle) - t * Math.sin(angle);
        double y = Math.sin(angle) + t * Math.cos(angle);
        return new PdfPoint(center.getX() + radius * x, center.getY() + radius * y);
    }
}
