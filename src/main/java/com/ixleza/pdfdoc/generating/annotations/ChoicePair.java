package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * A pair that represents a name for a choice - a display name, and an export name.
 */
public class ChoicePair {
  
  /**
   * Creates a choice with only a display name and no export name.
   *
   * @param displayName The display name of the choice.
   */
  public ChoicePair(String displayName) {
    // A null export name makes toPdfRepresentation return the bare display name.
    this(displayName, null);
  }

  public ChoicePair(String displayName, String exportName) {
    this.setDisplayName(displayName);
    this.setExportName(exportName);
  }

  /** The name shown in the viewer. */
  public final String getDisplayName() {
    return this.displayName;
  }

  /** The name shown in the viewer. */
  public final void setDisplayName(String value) {
    // Only the display name is required; setExportName accepts null.
    if (value == null) {
      throw new IllegalArgumentException(nullNameMessage);
    }
    this.displayName = value;
  }

  private String displayName;

  /**
   * The name used when exporting this form field value. If null, only the display name is
   * written.
   */
  public final String getExportName() {
    return this.exportName;
  }

  /**
   * The name used when exporting this form field value. If null, only the display name is
   * written.
   */
  public final void setExportName(String value) {
    this.exportName = value;
  }

  private String exportName;

  /**
   * Decoded once at class load and used as the message for a null display name.
   */
  private static final String nullNameMessage = decode("");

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
          key = 50;
          break;
        case 1:
          key = 57;
          break;
        case 2:
          key = 39;
          break;
        case 3:
          key = 86;
          break;
        default:
          key = 78;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  @AtalaInternal
  public Object toPdfRepresentation() {
    // An export name gives a two-element array with the export name first and the display name
    // second; otherwise only the display name string is returned.
    if (this.getExportName() != null) {
      return new String[] { this.getExportName(), this.getDisplayName() };
    }

    return this.getDisplayName();
  }
}
