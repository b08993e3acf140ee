package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderingContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.AnnotationBase;
import com.ixleza.pdfdoc.midlevel.MLCaretAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/** A text caret in a text document that indicates the location of some edit. */
public class CaretAnnotation extends BaseMarkupAnnotation {

  private static final String[] messages;

  static {
    // Each entry is run through decode once at class load; messages keeps the same order and
    // indexes as this array.
    String[] encoded = { "", "", "", "" };
    messages = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      messages[index] = decode(encoded[index]);
    }
  }

  /** Decodes an obfuscated string constant. */
  private static String decode(String encoded) {
    // Each char is XORed with one of five mask values picked by its index modulo 5, so running the
    // same pass twice gives back the input.
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 82;
          break;
        case 1:
          key = 26;
          break;
        case 2:
          key = 63;
          break;
        case 3:
          key = 39;
          break;
        default:
          key = 110;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    // Interned so equal results share one String instance.
    return new String(chars).intern();
  }

  public CaretAnnotation() {
    this(PdfBounds.empty());
  }

  /**
   * Creates a new caret annotation with the specified bounds.
   *
   * @param bounds The bounds of the annotation.
   */
  public CaretAnnotation(PdfBounds bounds) {
    this.setBounds(bounds);
    // An empty inset area is the default; projectProperties writes no /RD entry while it stays
    // empty.
    this.setInsetArea(PdfBounds.empty());
  }

  @Override
  @AtalaInternal
  public AnnotationBase makeFinalAnnot() {
    return new MLCaretAnnotation();
  }

  @Override
  protected void validateProperties(ProblemList list, PageRepairContext pageContext) {
    super.validateProperties(list, pageContext);
    // When the inset area sticks out of the bounds, the problem offers CaretInsetAreaRepair, which
    // empties the inset area.
    if (!this.getBounds().contains(this.getInsetArea())) {
      list.add(new AnnotationPropertyProblem(this, messages[2], messages[1], PdfRepairConsequences.minor(messages[3]),
          pageContext, new CaretInsetAreaRepair(this)));
    }
  }

  @Override
  @AtalaInternal
  public void initializeFromMLAnnot(PdfGeneratedPage generatedPage, GlobalResources resources, PdfDocument document,
      PdfPage page, AnnotationBase annot, ImportedObjectManager importManager) {
    throwOnIncorrectAnnotationType(annot, MLCaretAnnotation.class);
    super.initializeFromMLAnnot(generatedPage, resources, document, page, annot, importManager);
    MLCaretAnnotation caretAnnot = ReflectionHelper.as(annot, MLCaretAnnotation.class);
    // The symbol is set before the /RD checks, so it is kept even when the method returns early.
    // fromMLCaretSymbol never returns null, so setSymbol does not throw here.
    this.setSymbol(CaretSymbol.fromMLCaretSymbol(caretAnnot.getSy()));
    // With no /RD, or one without exactly four numbers, the inset area keeps its current value.
    if (caretAnnot.getRD() == null) {
      return;
    }

    if (caretAnnot.getRD().length == 4) {
      // /RD holds the insets as [left, top, right, bottom]. Example: bounds left 10, bottom 20,
      // width 100, height 50 with /RD [2, 3, 4, 5] give an inset area with left 12, bottom 25,
      // width 94 and height 42.
      this.setInsetArea(
          new PdfBounds(this.getBounds().getLeft() + caretAnnot.getRD()[0], this.getBounds().getBottom()
              + caretAnnot.getRD()[3], this.getBounds().getWidth()
              - (caretAnnot.getRD()[2] + caretAnnot.getRD()[0]), this.getBounds().getHeight()
              - (caretAnnot.getRD()[3] + caretAnnot.getRD()[1])));
    }
  }

  @Override
  @AtalaInternal
  public void projectProperties(AnnotationBase annot, PdfPageRenderer renderer, RenderingContext renderContext) {
    throwOnIncorrectAnnotationType(annot, MLCaretAnnotation.class);
    super.projectProperties(annot, renderer, renderContext);
    MLCaretAnnotation caretAnnot = ReflectionHelper.as(annot, MLCaretAnnotation.class);
    caretAnnot.setSy(this.getSymbol().toMLCaretSymbol());
    // Inverse of initializeFromMLAnnot. With the example there (top 70, right 110, inset top 67,
    // right 106), this writes back [12-10, 70-67, 110-106, 25-20] = [2, 3, 4, 5].
    if (!this.getInsetArea().isEmpty()) {
      caretAnnot.setRD(new double[] { this.getInsetArea().getLeft() - this.getBounds().getLeft(),
          this.getBounds().getTop() - this.getInsetArea().getTop(),
          this.getBounds().getRight() - this.getInsetArea().getRight(),
          this.getInsetArea().getBottom() - this.getBounds().getBottom() });
    }
  }

  /**
   * The area inside the caret that's used for inserted characters. It should lie within the bounds
   * of the annotation. The default is an empty area.
   */
  public final PdfBounds getInsetArea() {
    return this.readInsetArea();
  }

  /**
   * The area inside the caret that's used for inserted characters. It should lie within the bounds
   * of the annotation. The default is an empty area.
   */
  public final void setInsetArea(PdfBounds value) {
    this.writeInsetArea(this.<PdfBounds> throwIfReadOnly(value));
  }

  private PdfBounds insetArea;

  private PdfBounds readInsetArea() {
    return insetArea;
  }

  private void writeInsetArea(PdfBounds value) {
    this.insetArea = value;
  }

  /** The symbol used in this caret. The default is the "none" symbol. */
  public final CaretSymbol getSymbol() {
    return this.readSymbol();
  }

  /** The symbol used in this caret. The default is the "none" symbol. */
  public final void setSymbol(CaretSymbol value) {
    // Null is rejected before the read-only check; an absent symbol is expressed as
    // CaretSymbol.NONE.
    if (value == null) {
      throw new IllegalArgumentException(messages[0]);
    }
    this.writeSymbol(this.<CaretSymbol> throwIfReadOnly(value));
  }

  private CaretSymbol symbol = CaretSymbol.NONE;

  private CaretSymbol readSymbol() {
    return symbol;
  }

  private void writeSymbol(CaretSymbol value) {
    this.symbol = value;
  }

}
