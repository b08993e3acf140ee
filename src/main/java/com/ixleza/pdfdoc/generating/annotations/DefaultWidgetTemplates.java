/*
 * Builds the vector drawings for checkbox and radio-button widget appearances and installs them,
 * keyed by fixed names, into a GlobalResources template collection. Four shared static colors feed
 * installDefaultAppearances: black for normal, activated and rollover, and mid gray for the
 * activated highlight. That method asks getCheckAppearances and getRadioAppearances for six named
 * templates each and hands both lists to installAppearances. Each template starts as an empty
 * DrawingTemplate that a draw helper fills with shapes and gives its real bounds. Activated
 * variants reuse the plain drawing and then insert a background shape at the front of its drawing
 * list.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.shapes.PdfArc;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;

/**
 * Utility class to manufacture some widget templates
 */
public class DefaultWidgetTemplates
{
    /**
     * Colors read by installDefaultAppearances at the moment it runs; the setters replace them, so
     * set the colors before that call to change the installed defaults.
     */
    private static PdfColor normalColor;
    private static PdfColor activatedColor;
    private static PdfColor rolloverColor;
    private static PdfColor activatedHilightColor;

    /**
     * All eighteen entries are decoded once, at class load. The name getters below pick fixed,
     * non-sequential slots, and slots 6 to 11 supply the exception messages of the two appearance
     * builders. Reordering or inserting entries therefore silently changes which name or message
     * each one returns.
     */
    private static final String[] appearanceNames = new String[] {
        decode("\034@vt`\014Tfi` b~xn<DvO`\042M}kj<"),
        decode("\034@vt`\014Tfi` bzxl%DvS`<Lsq"),
        decode("\034@vt`\014Tfi` bzxl%DvO`\042M}kj<"),
        decode("\034@vt`\014Tfi` bzxl%Dv\134l:Hd|{+E"),
        decode("\015Iw~d,Nj^g+Byxk\034N~q`8D`"),
        decode("\015Iw~d,Nj^c+@`xk\034N~q`8D`"),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("\034@vt`\014Tfi` b~xn<Dv\134l:Hd|{+E"),
        decode("\015Iw~d,Nj^g+Byxk\017Bfty/Uwy"),
        decode("\015Iw~d,Nj^c+@`xk\017Bfty/Uwy"),
        decode("\015Iw~d,Nj^c+@`xk\000N`pn\042"),
        decode("\034@vt`\014Tfi` b~xn<DvS`<Lsq"),
        decode("\015Iw~d,Nj^g+Byxk\000N`pn\042")
    };

    /**
     * Set up static colors for these widget templates
     */
    static
    {
        // RGB components are fractions from 0 to 1, so 0.5 on every channel gives the mid gray
        // used for the activated highlight.
        setNormalColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        setActivatedColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        setActivatedHilightColor(PdfColorFactory.fromRgb(0.5, 0.5, 0.5));
        setRolloverColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
    }

    /* Reverses the XOR mask applied to the embedded strings */
    private static String decode(String s)
    {
        // Works on a copy of the characters. The character at position i is XORed with one of five
        // masks chosen by i mod 5, so the sixth character reuses the first mask. Because XOR is
        // its own inverse, running the method over its own result restores the input. Interning
        // lets equal names share one String instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 29;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Install all the default normal and rollover widget appearances into the global resources, replacing any
     * existing versions that are present if replaceExisting is set to true
     * @param globalResources Global resources collection
     * @param replaceExisting Replace existing resources (true) or not (false)
     */
    public static void installDefaultAppearances(GlobalResources globalResources, boolean replaceExisting)
    {
        // Draws with whatever the four static colors hold at call time. Checkbox templates are
        // installed before radio templates, so if the two sets ever shared a name, the radio
        // template would win when replaceExisting is true.
        installAppearances(globalResources, replaceExisting,
                getCheckAppearances(getNormalColor(), getActivatedColor(), getActivatedHilightColor(), getRolloverColor()));
        installAppearances(globalResources, replaceExisting,
                getRadioAppearances(getNormalColor(), getActivatedColor(), getActivatedHilightColor(), getRolloverColor()));
    }

    /**
     * Install a set of appearances into global resources, replacing existing appearances if it is so directed
     * @param globalResources Global resources collection
     * @param replaceExisting Select appearances that are replaced (true) or only added if not already present (false)
     * @param appearances Iterable list of appearances to be installed
     */
    public static void installAppearances(GlobalResources globalResources,
                                          boolean replaceExisting,
                                          Iterable<StringDrawingTemplatePair> appearances)
    {
        // With replaceExisting, any entry of the same name is removed before the new template is
        // added, so the last pair for a given name wins. Otherwise an existing entry is left
        // untouched and only missing names are added, so repeated calls with false never
        // overwrite. An empty iterable changes nothing.
        for(StringDrawingTemplatePair stdtp : appearances)
        {
            if (replaceExisting)
            {
                if (globalResources.getTemplates().contains(stdtp.getName()))
                    globalResources.getTemplates().remove(stdtp.getName());
                globalResources.getTemplates().add(stdtp.getName(), stdtp.getTemplate());
            }
            else
            {
                if (!globalResources.getTemplates().contains(stdtp.getName()))
                    globalResources.getTemplates().add(stdtp.getName(), stdtp.getTemplate());
            }
        }
    }


    /**
     * Plain accessor pairs for the four shared colors. A null normal, activated or rollover color
     * stored here makes installDefaultAppearances fail with IllegalArgumentException from the
     * builders.
     */
    public static PdfColor getNormalColor()
    {
        return normalColor;
    }

    public static void setNormalColor(PdfColor normalColor)
    {
        DefaultWidgetTemplates.normalColor = normalColor;
    }

    public static PdfColor getActivatedColor()
    {
        return activatedColor;
    }

    public static void setActivatedColor(PdfColor activatedColor)
    {
        DefaultWidgetTemplates.activatedColor = activatedColor;
    }

    public static PdfColor getRolloverColor()
    {
        return rolloverColor;
    }

    public static void setRolloverColor(PdfColor rolloverColor)
    {
        DefaultWidgetTemplates.rolloverColor = rolloverColor;
    }

    public static PdfColor getActivatedHilightColor()
    {
        return activatedHilightColor;
    }

    public static void setActivatedHilightColor(PdfColor activatedHilightColor)
    {
        DefaultWidgetTemplates.activatedHilightColor = activatedHilightColor;
    }

    /* AP entry names */
    public static String getCheckboxCheckedNormalName()
    {
        // Each name getter returns one fixed slot of appearanceNames. The builders use these
        // getters as template keys, so callers looking templates up must use the same getters.
        return appearanceNames[17];
    }

    public static String getCheckboxClearedNormalName()
    {
        return appearanceNames[15];
    }

    public static String getCheckboxCheckedActivatedName()
    {
        return appearanceNames[13];
    }

    public static String getCheckboxClearedActivatedName()
    {
        return appearanceNames[14];
    }

    public static String getCheckboxCheckedRolloverName()
    {
        return appearanceNames[4];
    }

    public static String getCheckboxClearedRolloverName()
    {
        return appearanceNames[5];
    }

    public static String getRadioButtonCheckedNormalName()
    {
        return appearanceNames[1];
    }

    public static String getRadioButtonClearedNormalName()
    {
        return appearanceNames[16];
    }

    public static String getRadioButtonCheckedActivatedName()
    {
        return appearanceNames[3];
    }

    public static String getRadioButtonClearedActivatedName()
    {
        return appearanceNames[12];
    }

    public static String getRadioButtonCheckedRolloverName()
    {
        return appearanceNames[2];
    }

    public static String getRadioButtonClearedRolloverName()
    {
        return appearanceNames[0];
    }

    /**
     * Builds six checkbox templates in this order: checked and cleared normal, checked and cleared
     * activated, then checked and cleared rollover. The normal, activated and rollover colors are
     * checked for null before anything is drawn. Each template starts as a new DrawingTemplate
     * with empty bounds, which the draw helper replaces.
     */
    public static Iterable<StringDrawingTemplatePair> getCheckAppearances(PdfColor normalColor,
                                                                          PdfColor activatedColor,
                                                                          PdfColor activatedHilightColor,
                                                                          PdfColor rolloverColor)
    {
        if (normalColor == null)
            throw new IllegalArgumentException(appearanceNames[8]);
        if (activatedColor == null)
            throw new IllegalArgumentException(appearanceNames[7]);
        if (rolloverColor == null)
            throw new IllegalArgumentException(appearanceNames[6]);

        ArrayList<StringDrawingTemplatePair> result = new ArrayList<StringDrawingTemplatePair>();

        /* Create the normal appearances */
        DrawingTemplate dt;
        dt = drawCheckedCheckbox(normalColor, new DrawingTemplate(PdfBounds.empty()));
        result.add(new StringDrawingTemplatePair(getCheckboxCheckedNormalName(), dt));

        dt = drawClearedCheckbox(normalColor, new DrawingTemplate(PdfBounds.empty()));
        result.add(new StringDrawingTemplatePair(getCheckboxClearedNormalName(), dt));

        /* Create the activated appearances */
        dt = drawCheckedCheckboxActivated(activatedColor, activatedHilightColor, new DrawingTemplate(PdfBounds.empty()));
        // The activated color draws the box and check, while the highlight color becomes the
        // rectangle placed first in the drawing list.
        result.add(new StringDrawingTemplatePair(getCheckboxCheckedActivatedName(), dt));

        dt = drawClearedCheckboxActivated(activatedColor, activatedHilightColor, new DrawingTemplate(PdfBounds.empty()));
        result.add(new StringDrawingTemplatePair(getCheckboxClearedActivatedName(), dt));

        /* Create the rollover states */
        dt = drawCheckedCheckboxState(rolloverColor, new DrawingTemplate(PdfBounds.empty()));
        // Rollover templates use the same drawing routines as the normal ones, differing only by
        // taking rolloverColor.
        result.add(new StringDrawingTemplatePair(getCheckboxCheckedRolloverName(), dt));

        dt = drawClearedCheckboxState(rolloverColor, new DrawingTemplate(PdfBounds.empty()));
        result.add(new StringDrawingTemplatePair(getCheckboxClearedRolloverName(), dt));

        return result;
    }

    /**
     * Same six-step layout as getCheckAppearances, but the null checks take their messages from
     * slots 9 to 11 of appearanceNames and the shapes are circles and arcs.
     */
    public static Iterable<StringDrawingTemplatePair> getRadioAppearances(PdfColor normalColor,
                                                                          PdfColor activatedColor,
                                                                          PdfColor activatedHilightColor,
                                                                          PdfColor rolloverColor)
    {
        if (normalColor == null)
            throw new IllegalArgumentException(appearanceNames[11]);
        if (activatedColor == null)
            throw new IllegalArgumentException(appearanceNames[10]);
        if (rolloverColor == null)
            throw new IllegalArgumentException(appearanceNames[9]);

        ArrayList<StringDrawingTemplatePair> result = new ArrayList<StringDrawingTemplatePair>();

        /* Create the normal appearances */
        DrawingTemplate dt;
        dt = drawRadioChecked(normalColor, new DrawingTemplate(PdfBounds.empty()));
        result.add(new StringDrawingTemplatePair(getRadioButtonCheckedNormalName(), dt));

        dt = drawRadioCleared(normalColor, new DrawingTemplate(PdfBounds.empty()));
        result.add(new StringDrawingTemplatePair(getRadioButtonClearedNormalName(), dt));

        /* Create the activated appearances */
        dt = drawCheckedRadioActivated(activatedColor, activatedHilightColor, new DrawingTemplate(PdfBounds.empty()));
        result.add(new StringDrawingTemplatePair(getRadioButtonCheckedActivatedName(), dt));

        dt = drawClearedRadioActivated(activatedColor, activatedHilightColor, new DrawingTemplate(PdfBounds.empty()));
        result.add(new StringDrawingTemplatePair(getRadioButtonClearedActivatedName(), dt));

        /* Create the rollover states */
        dt = drawRadioCheckedState(rolloverColor, new DrawingTemplate(PdfBounds.empty()));
        result.add(new StringDrawingTemplatePair(getRadioButtonCheckedRolloverName(), dt));

        dt = drawRadioClearedState(rolloverColor, new DrawingTemplate(PdfBounds.empty()));
        result.add(new StringDrawingTemplatePair(getRadioButtonClearedRolloverName(), dt));

        return result;
    }

    /**
     * Starts from the full box path and appends the check mark as one more closed subpath of cubic
     * curves in the same coordinate space. A single PdfPath therefore carries both frame and mark
     * in one color.
     */
    private static PdfPath createCheckPath(PdfColor color)
    {
        PdfPath result = createBoxPath(color);
        result.moveTo(61.1665, 57.49902);
        result.curveTo(61.1665, 57.49902, 77.83301, 87.16699, 84.6665, 97.83301);
        result.curveTo(91.5, 108.49902, 112.6665, 138.33301, 119.6665, 140.66602);
        result.curveTo(126.6665, 142.99902, 135.1665, 141.66602, 135.1665, 141.66602);
        result.curveTo(125.8335, 129.99902, 101.1665, 92.16602, 95.6665, 82.16602);
        result.curveTo(90.60059, 72.95508, 67.0, 28.49902, 62.8335, 18.66602);
        result.curveTo(62.8335, 18.66602, 57.68848, 16.86035, 52.8335, 23.33301);
        result.curveTo(51.3335, 25.33301, 51.0415, 26.12305, 48.3335, 33.66602);
        result.curveTo(46.0, 40.16602, 42.16699, 49.33301, 38.3335, 56.33301);
        result.curveTo(34.5, 63.33301, 31.0, 68.83301, 31.0, 68.83301);
        result.curveTo(31.0, 68.83301, 36.33789, 77.43652, 44.6665, 76.99902);
        result.curveTo(51.0, 76.66602, 52.3335, 71.83301, 54.5, 68.83301);
        result.curveTo(56.6665, 65.83301, 61.1665, 57.49902, 61.1665, 57.49902);
        result.close();
        return result;
    }

    /**
     * Two closed subpaths: an outer square from 0,0 to 165.834,166.166 traced counter-clockwise,
     * and an inner square from 9.8335,11 to 156,156 traced clockwise. The opposite winding makes
     * the inner area a hole under either PDF fill rule. The frame left is about 10 units wide: 11
     * at the bottom, 10.166 at the top, and about 9.83 on each side.
     */
    private static PdfPath createBoxPath(PdfColor color)
    {
        PdfPath result = new PdfPath(color);
        result.moveTo(165.834, 166.166);
        result.lineTo(0.0, 166.166);
        result.lineTo(0.0, 0.0);
        result.lineTo(165.834, 0.0);
        result.close();
        result.moveTo(156.0, 11.0);
        result.lineTo(9.8335, 11.0);
        result.lineTo(9.8335, 156.0);
        result.lineTo(156.0, 156.0);
        result.close();
        return result;
    }

    /* Rollover states - we use the same appearance as the normal states */
    private static DrawingTemplate drawClearedCheckboxState(PdfColor color,
                                                            DrawingTemplate target)
    {
        return drawClearedCheckbox(color, target);
    }
    
    private static DrawingTemplate drawCheckedCheckboxState(PdfColor color,
                                                            DrawingTemplate target)
    {
        return drawCheckedCheckbox(color, target);
    }

    private static DrawingTemplate drawClearedCheckboxActivated(PdfColor color,
                                                              PdfColor activatedColor,
                                                              DrawingTemplate target)
    {
        // The cleared drawing sets the bounds first, so the rectangle built from
        // target.getBounds() spans the whole box. Inserting it at index 0 puts it ahead of the box
        // outline in the drawing list. The second parameter, which getCheckAppearances fills with
        // the highlight color, is the rectangle color.
        drawClearedCheckbox(color, target);
        PdfRectangle pr = new PdfRectangle(target.getBounds(), activatedColor);
        target.getDrawingList().add(0, pr);

        return target;
    }

    private static DrawingTemplate drawCheckedCheckboxActivated(PdfColor color,
                                                              PdfColor activatedColor,
                                                              DrawingTemplate target)
    {
        // Same construction as the cleared variant, but the rectangle goes ahead of the combined
        // box-and-check path.
        drawCheckedCheckbox(color, target);
        PdfRectangle pr = new PdfRectangle(target.getBounds(), activatedColor);
        target.getDrawingList().add(0, pr);

        return target;
    }

    private static DrawingTemplate drawClearedCheckbox(PdfColor color,
                                                       DrawingTemplate target)
    {
        // Only the box is added to the drawing. The bounds come from the check path, which already
        // contains the box, so cleared and checked checkboxes take their bounds from the same
        // shape and share identical bounds.
        PdfPath box = createBoxPath(color);
        PdfPath check = createCheckPath(color);
        target.setBounds(check.getBounds());
        target.getDrawingList().add(box);
        return target;
    }

    private static DrawingTemplate drawCheckedCheckbox(PdfColor color,
                                                       DrawingTemplate target)
    {
        // The check path alone draws both frame and mark, so no separate box is added.
        PdfPath check = createCheckPath(color);
        target.setBounds(check.getBounds());
        target.getDrawingList().add(check);
        return target;
    }

    private static DrawingTemplate drawRadioCleared(PdfColor color,
                                                    DrawingTemplate target)
    {
        // Uses a fixed 218 by 218 box centred on 109,109, with an outer circle of radius 103. Two
        // arcs of radius 91 (103 minus 12) split the inner ring at 45 and 225. One half is dark
        // gray 0.25 and the other light gray 0.75, whatever the color argument.
        target.setBounds(new PdfBounds(0.0, 0.0, 218.0, 218.0));
        PdfPoint pp = new PdfPoint(109.0, 109.0);
        PdfCircle circle = new PdfCircle(pp, 103.0, color, 12.0);
        target.getDrawingList().add(circle);
        PdfArc arc = new PdfArc(pp, 91.0, 45.0, 225.0, PdfColorFactory.fromGray(0.25), 12.0);
        target.getDrawingList().add(arc);
        arc = new PdfArc(pp, 91.0, 225.0, 45.0, PdfColorFactory.fromGray(0.75), 12.0);
        target.getDrawingList().add(arc);
        return target;
    }

    private static DrawingTemplate drawRadioChecked(PdfColor color,
                                                    DrawingTemplate target)
    {
        // Reuses the cleared drawing, including its bounds, and adds a centre dot of radius 48
        // built without the 12.0 argument the outer ring takes.
        drawRadioCleared(color, target);
        PdfCircle circle = new PdfCircle(new PdfPoint(109.0, 109.0), 48.0, color);
        target.getDrawingList().add(circle);

        return target;
    }

    private static DrawingTemplate drawRadioClearedState(PdfColor color,
                                                         DrawingTemplate target)
    {
        // Rollover radio states reuse the normal drawings, with only the color changed.
        return drawRadioCleared(color, target);
    }

    private static DrawingTemplate drawRadioCheckedState(PdfColor color,
                                                         DrawingTemplate target)
    {
        return drawRadioChecked(color, target);
    }

    private static DrawingTemplate drawClearedRadioActivated(PdfColor color,
                                                             PdfColor activatedColor,
                                                             DrawingTemplate target)
    {
        // The activated disc has the full outer radius 103 and is inserted at index 0, ahead of
        // the ring, the arcs and any centre dot. The second parameter receives the highlight color
        // from getRadioAppearances.
        drawRadioCleared(color, target);
        PdfCircle circle = new PdfCircle(new PdfPoint(109.0, 109.0), 103.0, activatedColor);
        target.getDrawingList().add(0, circle);

        return target;
    }

    private static DrawingTemplate drawCheckedRadioActivated(PdfColor color,
                                                             PdfColor activatedColor,
                                                             DrawingTemplate target)
    {
        // Same construction as the cleared activated radio, applied over the checked drawing.
        drawRadioChecked(color, target);
        PdfCircle circle = new PdfCircle(new PdfPoint(109.0, 109.0), 103.0, activatedColor);
        target.getDrawingList().add(0, circle);

        return target;
    }
}
