/*
 * Holds a border's width, drawing kind and dash pattern, and converts them to and from a mid-level
 * border style dictionary. toBorderStyle builds an instance from a dictionary, and
 * toMLPdfBorderStyle writes one back. On the way out, a negative width becomes 0 and a null or
 * empty pattern becomes a single 3-point dash. validate reports a negative or invalid width, and a
 * dash pattern with a negative or invalid entry, each as a minor problem that carries its own
 * repair object. Problem and argument texts come from a table decoded when the class loads.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.MLBorderStyleDictionary;
import com.ixleza.pdfdoc.midlevel.NumberUtil;
import com.ixleza.products.AtalaInternal;
import com.ixleza.shared.IterableHelper;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

/** Represents the style of a border around some element. */
public class BorderStyle implements Validatable {
  
  /**
   * The constructor does not set this, so it starts at 0; the setter accepts any value and
   * validate reports negative or invalid ones.
   */
  private double width;

  /**
   * Never null once constructed, because the constructor sets SOLID and the setter rejects null.
   */
  private BorderStyleKind styleKind;

  /**
   * May be null, since the setter accepts null; the constructor sets it to a single 3.
   */
  private Iterable<Double> dashPattern;

  private static final String[] messages;

  static {
    String[] encoded = { "", "", "", "", "", "", "" };
    messages = new String[encoded.length];
    // Each entry is decoded once at class load; setStyleKind uses index 6 and validate uses
    // indices 0 to 5.
    for (int index = 0; index < encoded.length; index++) {
      messages[index] = decode(encoded[index]);
    }
  }

  /** Decodes an obfuscated string constant. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      // The key cycles with the position modulo 5, so index 7 uses the case-2 key; XOR with the
      // same key twice restores the input.
      switch (index % 5) {
        case 0:
          key = 61;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 51;
          break;
        default:
          key = 28;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    // Interning makes equal decoded texts share one instance.
    return new String(chars).intern();
  }
  
  public BorderStyle() {
    // Width is left at 0, so a new style has a solid, zero-width border with the default dash.
    setStyleKind(BorderStyleKind.SOLID);
    setDashPattern(getDefaultDashPattern());
  }

  /** Gets the width in points of the border. */
  public final double getWidth() {
    return this.width;
  }

  /** Sets the width in points of the border. */
  public final void setWidth(double value) {
    this.width = value;
  }
  
  /** The kind of border to draw. */
  public final BorderStyleKind getStyleKind() {
    return this.styleKind;
  }

  /** The kind of border to draw. */
  public final void setStyleKind(BorderStyleKind value) {
    if (value == null) {
      // Rejecting null lets toMLPdfBorderStyle call getStyleKind().toMLBorderStyle() without a
      // check.
      throw new IllegalArgumentException(messages[6]);
    }
    this.styleKind = value;
  }

  public final Iterable<Double> getDashPattern() {
    return dashPattern;
  }

  public final void setDashPattern(double[] value) {
    setDashPattern(new DoubleArrayIterable(value));
  }
  
  /**
   * The dash pattern used when drawing the border. A null or empty pattern is written out as the
   * default pattern of 3 points. Values must be non-negative.
   */
  public final void setDashPattern(Iterable<Double> value) {
    // Entries are not checked here; negative or invalid values show up only when validate runs.
    this.dashPattern = value;
  }
  
  public static Iterable<Double> getEmptyDashPattern() {
    // If this is stored, it is written out as the default [3] by toMLPdfBorderStyle.
    return IterableHelper.<Double>empty();
  }
  
  public static Iterable<Double> getDefaultDashPattern() {
    return IterableHelper.single(Double.valueOf(3d));
  }

  @AtalaInternal
  public static BorderStyle toBorderStyle(MLBorderStyleDictionary mlBorder) {
    if (mlBorder == null) {
      // Null input gives null, so callers must handle a dictionary with no border style.
      return null;
    }
    BorderStyle bs = new BorderStyle();
    bs.setWidth(mlBorder.getW());
    bs.setStyleKind(BorderStyleKind.fromMLBorderStyle(mlBorder.getS()));
    bs.setDashPattern(AnnotationBorder.objectListDoubleEnumerator(mlBorder.getD()));
    return bs;
  }

  @AtalaInternal
  public MLBorderStyleDictionary toMLPdfBorderStyle() {
    MLBorderStyleDictionary bs = new MLBorderStyleDictionary();
    // A negative width is clamped, so a width of -2 is written as 0.
    bs.setW(Math.max(0, this.getWidth()));
    bs.setS(this.getStyleKind().toMLBorderStyle());
    if (this.getDashPattern() != null) {
      // Clears any entries already in D, so the result holds only this style's pattern.
      bs.getD().clear();
      for (Double d : this.getDashPattern()) {
        bs.getD().add(d);
      }
      if (bs.getD().size() == 0) {
        // An empty pattern is written as [3].
        bs.getD().add(Double.valueOf(3d));
      }
    } else {
      // A null pattern is written as [3] as well.
      bs.getD().add(Double.valueOf(3d));
    }
    return bs;
  }
  
  public RepairContext makeRepairContext(Object context) {
    return new RepairContext();
  }

  public void validate(final ProblemList list, final RepairContext context) {
    // Problem for a negative or NumberUtil-invalid width, repaired through BorderWidthRepair.
    if (this.getWidth() < 0 || NumberUtil.isInvalid(this.getWidth())) {
      list.add(new Problem(
          this, 
          messages[3], 
          messages[0], 
          PdfRepairConsequences.minor(messages[1]), 
          context, 
          new BorderWidthRepair(this)
          ));
    }
    
    if (this.hasInvalidDashPattern()) {
      list.add(new Problem(this, 
          messages[4], 
          messages[5], 
          PdfRepairConsequences.minor(messages[2]), 
          context, 
          new BorderDashPatternRepair(this)));
    }
  }

  /**
   * Returns true at the first negative or invalid entry; a null pattern counts as valid.
   */
  private boolean hasInvalidDashPattern() {
    if (this.getDashPattern() != null) {
      for (double d : this.getDashPattern()) {
        if (d < 0) {
          return true;
        }
        if (NumberUtil.isInvalid(d)) {
          return true;
        }
      }
    }
    return false;
  }
}
