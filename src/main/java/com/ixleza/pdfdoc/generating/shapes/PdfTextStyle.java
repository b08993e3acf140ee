/*
 * Holds the attributes used to draw text: font name, size, fill and outline colors, render mode,
 * horizontal scale and word spacing. Every attribute is an object reference, so null can mark it
 * as unset. merge builds a new style from a base and copies over each attribute that the override
 * has non-null. nullContents yields a style with every attribute null, which works as an override
 * that changes nothing. The constructors fill every attribute with defaults or copy them from
 * another style, and the setters store values without checks.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;

import java.io.Serializable;

/**
 * Text style definition.
 */
public class PdfTextStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fontName;

    /**
     * Boxed Double rather than double so that null can stand for an attribute left unset in merge;
     * the same holds for horizontalScale and wordSpace.
     */
    private Double fontSize;

    private PdfColor outlineColor;

    private PdfColor fontColor;

    private PdfTextRenderMode textRenderMode;

    private Double horizontalScale;

    private Double wordSpace;

    /**
     * Two-entry table filled once by the static block; slot 1 is the default font name, and slot 0
     * only seeds nullContents before that method clears the font name.
     */
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        // Same two-pass scheme as the table in PdfLabeledBox: slot 0 is written on the first pass.
        // Then the second encoded input is XORed character by character, with keys cycling by
        // position modulo 5, and stored in slot 1.
        String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int state = -1;
        outer: while (true) {
            int currentState = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 82;
                                break;
                            case 1:
                                key = 88;
                                break;
                            case 2:
                                key = 29;
                                break;
                            case 3:
                                key = 83;
                                break;
                            default:
                                key = 43;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (currentState) {
                        case 0:
                            target[index] = value;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "\032=q%N&1~2";
                            state = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
        STRINGS = decoded;
    }

    /**
     * Constructs a new PdfTextStyle.
     * @param fontName font name
     */
    public PdfTextStyle(String fontName) {
        // Defaults: size 12.0, black outline and fill through gray 0.0, filled text, horizontal
        // scale 100.0 and no extra word space.
        setFontName(fontName);
        setFontSize(12.0);
        setOutlineColor(PdfColorFactory.fromGray(0.0));
        setFontColor(PdfColorFactory.fromGray(0.0));
        setTextRenderMode(PdfTextRenderMode.FILL_TEXT);
        setHorizontalScale(100.0);
        setWordSpace(0.0);
    }

    /**
     * Copies attribute by attribute through the getters, so null attributes stay null and the
     * color and render-mode objects are shared with the source rather than duplicated. A null
     * style throws NullPointerException on the first getter.
     */
    public PdfTextStyle(PdfTextStyle style) {
        setFontColor(style.getFontColor());
        setFontName(style.getFontName());
        setFontSize(style.getFontSize());
        setHorizontalScale(style.getHorizontalScale());
        setOutlineColor(style.getOutlineColor());
        setTextRenderMode(style.getTextRenderMode());
        setWordSpace(style.getWordSpace());
    }

    /**
     * Constructs a PdfTextStyle with the default font.
     */
    public PdfTextStyle() {
        // Uses the font name held in STRINGS[1].
        this(STRINGS[1]);
    }

    /**
     * @return the fontName
     */
    public final String getFontName() {
        return fontName;
    }

    /**
     * @param fontName
     *            the fontName to set
     */
    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * @return the fontSize
     */
    public final Double getFontSize() {
        return fontSize;
    }

    /**
     * @param fontSize
     *            the fontSize to set
     */
    public final void setFontSize(Double fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * @return the outlineColor
     */
    public final PdfColor getOutlineColor() {
        return outlineColor;
    }

    /**
     * @param outlineColor
     *            the outlineColor to set
     */
    public final void setOutlineColor(PdfColor outlineColor) {
        this.outlineColor = outlineColor;
    }

    /**
     * @return the fontColor
     */
    public final PdfColor getFontColor() {
        return fontColor;
    }

    /**
     * @param fontColor
     *            the fontColor to set
     */
    public final void setFontColor(PdfColor fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * @return the textRenderMode
     */
    public final PdfTextRenderMode getTextRenderMode() {
        return textRenderMode;
    }

    /**
     * @param textRenderMode
     *            the textRenderMode to set
     */
    public final void setTextRenderMode(PdfTextRenderMode textRenderMode) {
        this.textRenderMode = textRenderMode;
    }

    /**
     * @return the horizontalScale
     */
    public final Double getHorizontalScale() {
        return horizontalScale;
    }

    /**
     * @param horizontalScale
     *            the horizontalScale to set
     */
    public final void setHorizontalScale(Double horizontalScale) {
        this.horizontalScale = horizontalScale;
    }

    /**
     * @return the wordSpace
     */
    public final Double getWordSpace() {
        return wordSpace;
    }

    /**
     * @param wordSpace
     *            the wordSpace to set
     */
    public final void setWordSpace(Double wordSpace) {
        this.wordSpace = wordSpace;
    }

    /**
     * Starts from a copy of base so neither argument is changed, then replaces each attribute that
     * override has non-null. Example: base size 12.0 and override size 18.0 with null colors gives
     * size 18.0 with the base colors. An override from nullContents returns a plain copy of base.
     * Both arguments must be non-null.
     */
    public static PdfTextStyle merge(PdfTextStyle base, PdfTextStyle override) {
        PdfTextStyle result = new PdfTextStyle(base);

        // Attributes are checked one by one, so a partly filled override changes only the ones it
        // sets; the order of checks does not matter because each touches a different field.
        if (override.getFontColor() != null) {
            result.setFontColor(override.getFontColor());
        }
        if (override.getFontName() != null) {
            result.setFontName(override.getFontName());
        }
        if (override.getFontSize() != null) {
            result.setFontSize(override.getFontSize());
        }
        if (override.getHorizontalScale() != null) {
            result.setHorizontalScale(override.getHorizontalScale());
        }
        if (override.getOutlineColor() != null) {
            result.setOutlineColor(override.getOutlineColor());
        }
        if (override.getTextRenderMode() != null) {
            result.setTextRenderMode(override.getTextRenderMode());
        }
        if (override.getWordSpace() != null) {
            result.setWordSpace(override.getWordSpace());
        }
        return result;
    }

    /**
     * Every attribute ends up null, which merge treats as leaving each base attribute in place.
     */
    public static PdfTextStyle nullContents() {
        // Goes through the normal constructor, which assigns defaults and a font name that the
        // following setters all overwrite.
        PdfTextStyle ns = new PdfTextStyle(STRINGS[0]);
        ns.setFontColor(null);
        ns.setFontName(null);
        ns.setFontSize(null);
        ns.setHorizontalScale(null);
        ns.setOutlineColor(null);
        ns.setTextRenderMode(null);
        ns.setWordSpace(null);
        return ns;
    }

}
