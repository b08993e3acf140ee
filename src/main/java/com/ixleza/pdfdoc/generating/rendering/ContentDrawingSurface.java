/*
 * Adapts the abstract drawing-surface API to a page renderer, turning path, rectangle, paint,
 * clip, image, template and marked-content calls into operators on the renderer's graphics output.
 * A begin/end depth counter brackets drawing, and the renderer is told only when the outermost
 * level opens and closes. Geometry calls apply their transform, emit their operators, then apply
 * the inverse, so the renderer's tracked CTM is left unchanged. Line style and dash settings are
 * compared with the renderer's tracked graphics state, and only the attributes that differ are
 * written. Error texts come from a static table built once when the class loads.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.util.Arrays;

class ContentDrawingSurface extends PdfDrawingSurface {
    /**
     * Shared target for all output; the graphics stream, tracked graphics state and global
     * resources are all reached through it.
     */
    ResourcePageRenderer renderer;
    /**
     * Count of begin calls not yet matched by end; path, rect, paint and clip calls require it to
     * be positive.
     */
    int nestingDepth;
    /**
     * Message table read by fixed index in the throw sites below; several messages are followed by
     * the resource name that failed lookup.
     */
    private static final String[] errorMessages;

    static {
        // Encoded message table, decoded once at class load
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        // Each slot is decoded independently, so the table has the same length and order as the
        // encoded one.
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        errorMessages = decoded;
    }

    /**
     * Each character is XORed with a key picked by its position, and the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    /**
     * The key repeats every five characters; for example index 7 gives 7 % 5 = 2 and selects the
     * third value.
     */
    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 75;
            case 1:
                return 72;
            case 2:
                return 43;
            case 3:
                return 122;
            default:
                return 113;
        }
    }

    public ContentDrawingSurface(ResourcePageRenderer renderer) {
        this.renderer = renderer;
    }

    private boolean isDrawing() {
        return nestingDepth > 0;
    }

    /**
     * Nested begins are allowed: begin, begin, end leaves depth 1, so the renderer sees one
     * drawingSurfaceBegun and no end yet.
     */
    @Override
    public void begin() {
        if (!isDrawing()) {
            renderer.drawingSurfaceBegun();
        }
        nestingDepth++;
    }

    private void requireDrawing() {
        if (!isDrawing()) {
            throw new PdfException(errorMessages[18]);
        }
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> path) {
        if (path == null) {
            throw new IllegalArgumentException(errorMessages[11]);
        }
        // Delegates with the identity, which applyTransformation skips, so no transform operator
        // is written for an untransformed path.
        requireDrawing();
        addPath(path, PdfTransform.identity());
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> path, PdfPoint translation) {
        if (path == null) {
            throw new IllegalArgumentException(errorMessages[21]);
        }
        requireDrawing();
        // The translation becomes a pure translate matrix and follows the same apply-and-undo path
        // as an explicit transform.
        addPath(path, PdfTransform.translate(translation.getX(), translation.getY()));
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> path, PdfTransform transform) {
        if (path == null) {
            throw new IllegalArgumentException(errorMessages[14]);
        }
        if (transform == null) {
            throw new IllegalArgumentException(errorMessages[12]);
        }

        requireDrawing();
        // The transform is undone afterwards by applying its inverse rather than by saving and
        // restoring state, so a singular matrix could not be reversed; the path is silently
        // dropped instead.
        if (!transform.isInvertable()) {
            // Don't emit the path
            return;
        }
        PdfTransform inverseTransform = transform.getInverse();
        applyTransformation(transform);

        // MOVE and LINE read only the first point; CURVE reads three points, two control points
        // then the end point, so a CURVE with fewer points fails on list access.
        for (PdfPathOperation op : path) {
            switch (op.getAction()) {
                case MOVE:
                    renderer.getGraphics().moveTo(op.getPoints().get(0).getX(), op.getPoints().get(0).getY());
                    break;
                case LINE:
                    renderer.getGraphics().lineTo(op.getPoints().get(0).getX(), op.getPoints().get(0).getY());
                    break;
                case CURVE:
                    renderer.getGraphics().curveTo(op.getPoints().get(0).getX(), op.getPoints().get(0).getY(), op.getPoints().get(1).getX(), op.getPoints().get(1).getY(), op.getPoints().get(2).getX(), op.getPoints().get(2).getY());
                    break;
                case CLOSE:
                    renderer.getGraphics().closePath();
                    break;
                default:
                    throw new PdfException(errorMessages[13]);
            }
        }
        // Restores the CTM tracked by the renderer, so later paint, clip or geometry calls see the
        // same matrix as before this path.
        applyTransformation(inverseTransform);
    }

    @Override
    public void addRect(PdfBounds rectangle) {
        requireDrawing();
        // The rectangle becomes one rectangle operator built from its left, bottom, width and
        // height under the given transform.
        addRect(rectangle, PdfTransform.identity());
    }

    @Override
    public void addRect(PdfBounds rectangle, PdfPoint translation) {
        requireDrawing();
        addRect(rectangle, PdfTransform.translate(translation.getX(), translation.getY()));
    }

    @Override
    public void addRect(PdfBounds rectangle, PdfTransform transform) {
        if (transform == null) {
            throw new IllegalArgumentException(errorMessages[20]);
        }

        requireDrawing();
        if (!transform.isInvertable()) {
            // Don't emit the path
            return;
        }
        PdfTransform inverseTransform = transform.getInverse();
        applyTransformation(transform);
        renderer.getGraphics().rectangle(rectangle.getLeft(), rectangle.getBottom(), rectangle.getWidth(), rectangle.getHeight());
        applyTransformation(inverseTransform);
    }

    @Override
    public void stroke(PdfLineStyle lineStyle, PdfColor strokeColor) {
        if (lineStyle == null) {
            throw new IllegalArgumentException(errorMessages[16]);
        }
        if (strokeColor == null) {
            throw new IllegalArgumentException(errorMessages[15]);
        }
        requireDrawing();

        // Line style goes first so only changed cap, join, miter, width and dash settings are
        // emitted before the stroke colour.
        applyLineStyle(lineStyle);
        renderer.applyStrokeColorToGraphics(strokeColor);
        renderer.getGraphics().stroke(false);
    }

    @Override
    public void fill(PdfFillMethod fillMethod, PdfColor fillColor) {
        if (fillColor == null) {
            throw new IllegalArgumentException(errorMessages[7]);
        }
        requireDrawing();

        renderer.applyFillColorToGraphics(fillColor);
        // Any method other than EVEN_ODD, including null, passes false to the graphics fill.
        renderer.getGraphics().fill(fillMethod == PdfFillMethod.EVEN_ODD);
    }

    @Override
    public void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor, PdfLineStyle lineStyle, PdfColor strokeColor) {
        if (lineStyle == null) {
            throw new IllegalArgumentException(errorMessages[2]);
        }
        if (fillColor == null) {
            throw new IllegalArgumentException(errorMessages[1]);
        }
        if (strokeColor == null) {
            throw new IllegalArgumentException(errorMessages[0]);
        }
        requireDrawing();

        // Fill colour, then line style, then stroke colour are set before one combined
        // fill-and-stroke operator.
        renderer.applyFillColorToGraphics(fillColor);
        applyLineStyle(lineStyle);
        renderer.applyStrokeColorToGraphics(strokeColor);
        renderer.getGraphics().fillStroke(false, fillMethod == PdfFillMethod.EVEN_ODD);
    }

    @Override
    public void clip(PdfFillMethod fillMethod) {
        // Defaults the second flag to false; its meaning is decided by the graphics clip call.
        clip(fillMethod, false);
    }

    @Override
    public void clip(PdfFillMethod fillMethod, boolean raw) {
        requireDrawing();

        renderer.getGraphics().clip(fillMethod == PdfFillMethod.EVEN_ODD, raw);
    }

    @Override
    public void end() {
        if (!isDrawing()) {
            throw new PdfException(errorMessages[3]);
        }
        // Depth only reaches zero on the end matching the first begin, and only then is the
        // renderer notified; an end at depth zero throws instead of going negative.
        nestingDepth--;
        if (!isDrawing()) {
            renderer.drawingSurfaceEnded();
        }
    }

    private void applyLineStyle(PdfLineStyle lineStyle) {
        if (lineStyle == null) {
            throw new IllegalArgumentException(errorMessages[4]);
        }
        // Each attribute is written to the tracked state and to the output only when it differs,
        // keeping the two in step and avoiding redundant operators.
        if (renderer.getGState().getLineStyle().getCapStyle() != lineStyle.getCapStyle()) {
            renderer.getGState().getLineStyle().setCapStyle(lineStyle.getCapStyle());
            renderer.getGraphics().setLineCap(lineStyle.getCapStyle().toMLLineCapStyle());
        }
        if (renderer.getGState().getLineStyle().getJoinStyle() != lineStyle.getJoinStyle()) {
            renderer.getGState().getLineStyle().setJoinStyle(lineStyle.getJoinStyle());
            renderer.getGraphics().setLineJoin(lineStyle.getJoinStyle().toMLLineJoinStyle());
        }
        if (renderer.getGState().getLineStyle().getMiterLimit() != lineStyle.getMiterLimit()) {
            renderer.getGState().getLineStyle().setMiterLimit(lineStyle.getMiterLimit());
            renderer.getGraphics().setMiterLimit(lineStyle.getMiterLimit());
        }
        if (renderer.getGState().getLineStyle().getWidth() != lineStyle.getWidth()) {
            renderer.getGState().getLineStyle().setWidth(lineStyle.getWidth());
            renderer.getGraphics().setLineWidth(lineStyle.getWidth());
        }
        applyDashPattern(lineStyle.getDashPattern(), lineStyle.getDashPhase());
    }

    private void applyDashPattern(double[] dashPattern, int dashPhase) {
        // Skips output when both phase and pattern already match the tracked state.
        if (renderer.getGState().getLineStyle().getDashPhase() == dashPhase &&
                !dashPatternDiffers(dashPattern, renderer.getGState().getLineStyle().getDashPattern())) {
            return;
        }

        // Copy and set the new dash pattern and phase
        dashPattern = Arrays.copyOf(dashPattern, dashPattern.length);
        renderer.getGraphics().setDashPattern(dashPattern, dashPhase);
        renderer.getGState().getLineStyle().setDashPhase(dashPhase);
        renderer.getGState().getLineStyle().setDashPattern(dashPattern);
    }

    /**
     * Length is checked first, so the loop can safely index both arrays by p2.length.
     */
    private boolean dashPatternDiffers(double[] p1, double[] p2) {
        if (p1.length != p2.length) {
            return true;
        }
        for (int i = 0; i < p2.length; i++) {
            if (p1[i] != p2[i]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void applyTransformation(PdfTransform transform) {
        // Identity transforms produce no operator and leave the CTM untouched.
        if (transform.isIdentity()) {
            return;
        }
        renderer.getGraphics().transform(transform);
        // The tracked CTM is concatenated in step with the emitted operator so the renderer's
        // state mirrors the output.
        renderer.getGState().getCTM().concat(transform);
    }

    @Override
    public void placeImage(String imageResourceName, String colorSpace, PdfPoint o) {
        PdfImageResource imageResource = renderer.getGlobalResources().getImages().get(imageResourceName);
        if (imageResource == null) {
            throw new PdfException(errorMessages[17] + imageResourceName);
        }

        // Uses the image's own width and height as the target size, so one unit per image pixel.
        placeImage(imageResourceName, colorSpace, new PdfBounds(o.getX(), o.getY(), imageResource.getImageInfo().getWidth(), imageResource.getImageInfo().getHeight()));
    }

    @Override
    public void placeImage(String imageResourceName, String colorSpace, PdfBounds targetRect) {
        PdfImageResource imageResource = renderer.getGlobalResources().getImages().get(imageResourceName);
        if (imageResource == null) {
            throw new PdfException(errorMessages[6] + imageResourceName);
        }

        // Maps the image's unit square onto the target: a 100 by 50 rectangle at (10, 20) sets
        // scale factors 100 and 50 and translation entries 4 and 5 to 10 and 20.
        PdfTransform imageTransform = PdfTransform.scale(targetRect.getWidth(), targetRect.getHeight());
        imageTransform.getMatrix()[4] = targetRect.getLeft();
        imageTransform.getMatrix()[5] = targetRect.getBottom();
        drawImage(imageResourceName, imageResource, colorSpace, imageTransform);
    }

    @Override
    public void placeImage(String imageResourceName, String colorSpace, PdfTransform imageTransform) {
        PdfImageResource imageResource = renderer.getGlobalResources().getImages().get(imageResourceName);
        if (imageResource == null) {
            throw new PdfException(errorMessages[8] + imageResourceName);
        }

        drawImage(imageResourceName, imageResource, colorSpace, imageTransform);
    }

    private void drawImage(String imageResourceName, PdfImageResource imageResource, String colorSpace, PdfTransform transform) {
        // A zero-width or zero-height target yields a singular matrix, so nothing is drawn.
        if (!transform.isInvertable()) {
            // Don't emit the image
            return;
        }
        PdfTransform inverseTransform = transform.getInverse();
        applyTransformation(transform);

        // The colour space is referenced before the image so both are registered with the renderer
        // before the XObject operator is written.
        renderer.referToColorSpace(colorSpace);
        final String pdfImageName = renderer.referToImage(imageResourceName);
        renderer.getGraphics().xObject(pdfImageName);

        applyTransformation(inverseTransform);
    }

    @Override
    public void placeTemplate(String templateResourceName, PdfPoint o) {
        PdfTemplateResource templateResource = renderer.getGlobalResources().getTemplates().get(templateResourceName);
        if (templateResource == null) {
            throw new PdfException(errorMessages[10] + templateResourceName);
        }

        // Uses the template's own bounds size, so the template is drawn at its natural scale at
        // the given origin.
        placeTemplate(templateResourceName, new PdfBounds(
                o.getX(),
                o.getY(),
                templateResource.getTemplate().getBounds().getWidth(),
                templateResource.getTemplate().getBounds().getHeight()));
    }

    @Override
    public void placeTemplate(String templateResourceName, PdfBounds targetBounds) {
        PdfTemplateResource templateResource = renderer.getGlobalResources().getTemplates().get(templateResourceName);
        if (templateResource == null) {
            throw new PdfException(errorMessages[5] + templateResourceName);
        }

        PdfBounds templateBounds = templateResource.getTemplate().getBounds();

        // Scales the template's size onto the target's: a 200 by 100 template into a 50 by 50
        // target gives factors 0.25 and 0.5.
        PdfTransform templateTransform = PdfTransform.scale(
                targetBounds.getWidth() / templateBounds.getWidth(),
                targetBounds.getHeight() / templateBounds.getHeight());
        templateTransform.getMatrix()[4] = targetBounds.getLeft();
        templateTransform.getMatrix()[5] = targetBounds.getBottom();
        drawTemplate(templateResourceName, templateResource, templateTransform);
    }

    @Override
    public void placeTemplate(String templateResourceName, PdfTransform templateTransform) {
        PdfTemplateResource templateResource = renderer.getGlobalResources().getTemplates().get(templateResourceName);
        if (templateResource == null) {
            throw new PdfException(errorMessages[19] + templateResourceName);
        }

        drawTemplate(templateResourceName, templateResource, templateTransform);
    }

    private void drawTemplate(String templateResourceName, PdfTemplateResource templateResource, PdfTransform transform) {
        if (!transform.isInvertable()) {
            // Don't emit the template
            return;
        }
        PdfTransform inverseTransform = transform.getInverse();
        applyTransformation(transform);

        // The renderer supplies the page-level name for the template, and that name is what the
        // XObject operator refers to.
        final String pdfTemplateName = renderer.referToTemplate(templateResourceName);
        renderer.getGraphics().xObject(pdfTemplateName);

        applyTransformation(inverseTransform);
    }

    @Override
    public void beginMarkedContent(String tag) {
        if (tag == null) {
            throw new IllegalArgumentException(errorMessages[9]);
        }
        // Opening and closing tags are written directly; pairing BMC with EMC is left to the
        // caller.
        renderer.getGraphics().BMC(tag);
    }

    @Override
    public void endMarkedContent() {
        renderer.getGraphics().EMC();
    }
}
