package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.midlevelextensions.ContentStreamRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * The interactive form of a document: its top-level fields and the default text appearance of its fields.
 */
public class PdfForm {
    /**
     * getFields returns this list itself, so callers add and remove top-level fields directly
     * through it.
     */
    private final ArrayList<FormElement> fields = new ArrayList<FormElement>();
    private PdfTextAppearance defaultAppearance;
    private ImportResourceInfo importResourceInfo;

    /** The top-level fields and widgets. */
    public final List<FormElement> getFields() {
        return fields;
    }

    public final PdfTextAppearance getDefaultAppearance() {
        return defaultAppearance;
    }

    public final void setDefaultAppearance(PdfTextAppearance value) {
        defaultAppearance = value;
    }

    /** The resources the form brought from an imported PDF, or null. */
    public final ImportResourceInfo getImportResourceInfo() {
        return importResourceInfo;
    }

    /**
     * The text appearance a default appearance string sets, its font under the name the string gives it;
     * null for no string, or one that sets no font.
     */
    @AtalaInternal
    public static PdfTextAppearance dAStringToAPdfTextAppearance(PdfDocument doc, ImportResourceInfo importResourceInfo,
            String da) {
        if (da == null) {
            return null;
        }
        ContentStreamRenderer renderer = new ContentStreamRenderer(da);
        // A null document also gives a null xref table, so the string can still be read without a
        // document.
        renderer.run(doc, doc == null ? null : doc.getXrefTable());
        GraphicsState gs = renderer.getGState();
        // The string has no graphics state or sets no font, so there is nothing to build an
        // appearance from.
        if (gs == null || gs.getFontName() == null) {
            return null;
        }
        PdfTextAppearance ta = new PdfTextAppearance(gs.getFontName(), gs.getFontSize());
        ta.setCharacterSpacing(gs.getCharSpacing());
        ta.setWordSpacing(gs.getWordSpacing());
        ta.setHorizontalScaling(gs.getHorizontalScaling());
        ta.setLeading(gs.getLeading());
        ta.setRise(gs.getRise());
        // The mode number is used as an index into the enum, so the enum must list modes in the
        // renderer's numbering, and a number past its end throws.
        ta.setRenderMode(PdfTextRenderMode.values()[gs.getRenderMode()]);
        ta.setFillColor(toColor(gs.getFillColor()));
        ta.setStrokeColor(toColor(gs.getStrokeColor()));
        // Copies the first six CTM values into the appearance's own matrix array in place, so that
        // array must hold at least six values.
        System.arraycopy(gs.getCTM(), 0, ta.getMatrix().getMatrix(), 0, 6);
        return ta;
    }

    // a device colour of one, three or four components, or null
    private static PdfColor toColor(double[] c) {
        // Only lengths of one and three are checked; any other length is read as four CMYK
        // components.
        return c == null ? null : c.length == 1 ? PdfColorFactory.fromGray(c[0])
                : c.length == 3 ? PdfColorFactory.fromRgb(c[0], c[1], c[2]) : PdfColorFactory.fromCmyk(c[0], c[1], c[2], c[3]);
    }
}
