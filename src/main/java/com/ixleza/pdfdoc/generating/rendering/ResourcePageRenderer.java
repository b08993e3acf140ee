/*
 * Renders one page's content into a deferred stream, tracking graphics state on a stack and
 * mapping global resource names for fonts, images, templates and color spaces to this page's local
 * names. The drawing and text surfaces made in the constructor are handed this renderer. Color
 * calls compare the requested color with the color held in the current state, and they write
 * operators only when the space or channels change. gSave and gRestore push and pop the state
 * stack in step with the stream's own save and restore, so the two must be paired. Drawing
 * templates get a new renderer that shares global resources, writer and page but has its own local
 * resources, stream and state stack.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.AbstractPdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.midlevel.DeferredStream;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.util.Objects;
import java.util.Stack;

/**
 * This class provides much of the utility required for manipulating the
 * resources and graphics state of a page. For example, it handles referring
 * to resources.
 */
@AtalaInternal
public class ResourcePageRenderer extends PdfPageRenderer {
    //region Fields 
    private DeferredStream graphics;
    /**
     * The top of this stack is the current graphics state returned by getGState, and the stack is
     * never left empty after construction.
     */
    private Stack<GraphicsState> gStateStack;
	private LocalResources localResources;
	private PdfPage mlPdfPage;
    private PdfDocumentWriter context;
    /**
     * Only stored here and passed on unchanged to renderers made for drawing templates.
     */
    private boolean embedGeneratedContent;
	//endregion
	
    private static final String emptyPrefix = "";
    private static final String emptySuffix = "";
	//region Constructor
    public ResourcePageRenderer(GlobalResources globalResources, LocalResources localResources,
                                PdfDocumentWriter context, PdfPage mlPdfPage, boolean embedGeneratedContent) {
        super(globalResources);

        // Each required argument is checked before it is stored, so a null local resources, page
        // or writer fails with IllegalArgumentException before anything else is set up.
        if (localResources == null) {
            throw new IllegalArgumentException(lookupStrings[14]);
        }
        setLocalResources(localResources);

        if (mlPdfPage == null) {
            throw new IllegalArgumentException(lookupStrings[13]);
        }
        setMLPdfPage(mlPdfPage);

        if (context == null) {
            throw new IllegalArgumentException(lookupStrings[12]);
        }
        setContext(context);
        // The surfaces receive this renderer before its graphics stream and state stack exist.
        this.setDrawingSurface(new ContentDrawingSurface(this));
        this.setTextSurface(new TextSurface(this));


        setGraphics(new DeferredStream());

        getGraphics().setMatrixPrecision(5);
        getGraphics().setLinePrecision(5);
        getGraphics().setFontPrecision(5);
        getGraphics().setColorPrecision(5);

        // A base state is pushed so getGState and the color comparisons have a state to read
        // before any gSave.
        gStateStack = new Stack<GraphicsState>();
        gStateStack.push(new GraphicsState());

        setEmbedGeneratedContent(embedGeneratedContent);
    }
    //endregion

    private String withPrefix(String in, boolean isUnicode) {
        if (isUnicode) {
            return emptyPrefix + in;
        } else {
            return emptyPrefix + in;
        }
    }

    @AtalaInternal
    public String referToFont(String globalFontName, boolean isUnicode) {
        // An unknown global font fails with PdfException instead of producing a local name that
        // points at nothing.
        if (!getGlobalResources().getFonts().contains(globalFontName)) {
            throw new PdfException(lookupStrings[4] + globalFontName +
                                   lookupStrings[5]);
        }
        String rawName = getLocalResources().getFonts().localResourceNameForGlobalResource(
                globalFontName, getGlobalResources());
        return withPrefix(rawName, isUnicode);
    }

    //region Image interaction
    @AtalaInternal
    public String referToImage(String globalImageName) {
        // The name returned is the page-local one, resolved through the page's image table against
        // the global resources.
        if (!getGlobalResources().getImages().contains(globalImageName)) {
            throw new PdfException(lookupStrings[2] + globalImageName +
                                   lookupStrings[3]);
        }

        PdfImageResource gImage = getGlobalResources().getImages().get(globalImageName);

        return getLocalResources().getImages().localResourceNameForGlobalResource(
                globalImageName, getGlobalResources());
    }
    //endregion

	//region Template interaction
    /**
     * Guarantees that a template with the names specified is on this page's resources.
     * 
     * @param globalTemplateName the global name of the template
     * @return the template's local name on this page
     */
    @AtalaInternal
    String referToTemplate(String globalTemplateName) {
        // Same pattern as fonts and images: the global name must exist, and then the local
        // templates table supplies the page's name for it.
        if (!getGlobalResources().getTemplates().contains(globalTemplateName)) {
            throw new PdfException(lookupStrings[11] + globalTemplateName +
                                   lookupStrings[10]);
        }

        PdfTemplateResource gTemplate = getGlobalResources().getTemplates().
                get(globalTemplateName);

        return getLocalResources().getTemplates().
                localResourceNameForGlobalResource(globalTemplateName, 
                    getGlobalResources());
    }

    @AtalaInternal
    public String referToColorSpace(String globalColorSpaceName) {
        // A null result tells applyColorSpace to fall back to the color's built-in color space.
        if (globalColorSpaceName == null) {
            //colorSpaceResource might be used without a name, in which case it isn't to be in resources
            return null;
        }

        if (!getGlobalResources().getColorSpaces().contains(globalColorSpaceName)) {
            throw new PdfException(lookupStrings[15] + globalColorSpaceName +
                                   lookupStrings[16]);
        }

        PdfColorSpaceResource gColorSpace = getGlobalResources().getColorSpaces().
                get(globalColorSpaceName);

        return getLocalResources().getColorSpaces().
                localResourceNameForGlobalResource(globalColorSpaceName,
                                                   getGlobalResources());
    }
    //endregion

    @AtalaInternal
    public boolean isUnicodeLocalFontName(String localFontName) {
        return localFontName.startsWith(emptyPrefix);
    }

    /**
     * Records the characters used with the given global font and returns a
     * reference to the local font that works.
     */
    @AtalaInternal
    public String reportGlobalCharactersUsed(String fontGlobalName, String text) {
        // The text counts as Unicode if the text surface says so or if the current state's local
        // font name passes isUnicodeLocalFontName. Unlike referToFont, the global font is not
        // checked for existence here.
        boolean isUnicode = getTextSurface().textIsUnicode(text) ||
                isUnicodeLocalFontName(getGState().getLocalFontName());

        String localName = getLocalResources().getFonts().
                localResourceNameForGlobalResource(fontGlobalName, getGlobalResources());

        // Each char is recorded separately, so a character outside the Basic Multilingual Plane is
        // logged as its two UTF-16 surrogate chars. Empty text records nothing but still returns
        // the local name.
        for (int i = 0; i < text.length(); i++) {
            recordGlyphUsage(localName, text.charAt(i));
        }
        return withPrefix(localName, isUnicode);
    }

    /**
     * Usage is tracked per local font name, not per global name.
     */
    private void recordGlyphUsage(String localFontName, char toRecord) {
        getLocalResources().getFonts().
                getGlyphUsage(localFontName).
                    add(toRecord);
    }

    @Override
    public void gSave() {
        // The new top is a copy of the current state, so changes after a save can be thrown away
        // by the matching restore.
        gStateStack.push(new GraphicsState(gStateStack.peek()));
        getGraphics().gSave();
    }

    @Override
    public void gRestore() {
        // A restore with no matching save pops the base state, and the next getGState then throws
        // EmptyStackException from the stack.
        gStateStack.pop();
        getGraphics().gRestore();
    }

    public void drawingSurfaceBegun() {
    }

    public void drawingSurfaceEnded() {
    }
    
    //region Getters & Setters
    public final DeferredStream getGraphics() {
        return graphics;
    }

    public final void setGraphics(DeferredStream graphics) {
        this.graphics = graphics;
    }

    /**
     * Erases graphics (not gState) on this page.
     */
    public void wipeOutExistingGraphics() {
        // The state stack is kept, so later color calls still compare against the colors last
        // recorded in it.
        setGraphics(new DeferredStream());
    }

    public GraphicsState getGState() {
        return gStateStack.peek();
    }

    public final LocalResources getLocalResources() {
        return localResources;
    }

    private final void setLocalResources(LocalResources localResources) {
        this.localResources = localResources;
    }

    public final PdfPage getMLPdfPage() {
        return mlPdfPage;
    }

    private final void setMLPdfPage(PdfPage mlPdfPage) {
        this.mlPdfPage = mlPdfPage;
    }

    public final PdfDocumentWriter getContext() {
        return context;
    }

    public final void setContext(PdfDocumentWriter context) {
        this.context = context;
    }

    public final boolean getEmbedGeneratedContent() {
        return embedGeneratedContent;
    }

    public final void setEmbedGeneratedContent(boolean embedGeneratedContent) {
        this.embedGeneratedContent = embedGeneratedContent;
    }
    //endregion

    private boolean colorSpaceDiffers(AbstractPdfColor toCompare, AbstractPdfColor old) {
        // When either color names a color-space resource, the names decide, and Objects.equals
        // treats two nulls as equal. Otherwise the two getColorSpace values are compared by
        // identity.
        if (toCompare.getColorSpaceResourceName() != null || old.getColorSpaceResourceName() != null) {
            return ! Objects.equals(toCompare.getColorSpaceResourceName(), old.getColorSpaceResourceName());
        } else {
            return (toCompare.getColorSpace() != old.getColorSpace());
        }
    }

    private void applyColorSpace(AbstractPdfColor abstractColor, boolean isForStroking) {
        String name;
        // A named resource is written by its local name and must exist globally, or
        // referToColorSpace throws. With no name, the color's own color space is written.
        if ((name = referToColorSpace(abstractColor.getColorSpaceResourceName())) != null) {
            getGraphics().setColorSpace(name, isForStroking);
        } else {
            getGraphics().setColorSpace(abstractColor.getColorSpace(), isForStroking);
        }
    }

    private boolean channelsDiffer(AbstractPdfColor toCompare, AbstractPdfColor old) {
        // Channels are compared by count and then by exact double equality, with no tolerance.
        return arrayValuesDiffer(toCompare.getChannels(), old.getChannels());
    }

    @Override
    public void applyFillColorToGraphics(PdfColor pdfColor) {
        if (pdfColor == null) {
            throw new IllegalArgumentException(lookupStrings[8]);
        }
        AbstractPdfColor abstractColor = ReflectionHelper.as(pdfColor, AbstractPdfColor.class);
        if (abstractColor == null) {
            throw new PdfException(String.format(lookupStrings[9],
                                                 pdfColor.getClass().getName()));
        }
        //region Optimization to remove Color Space shift instructions if possible
        boolean canUseTrivialColorSpace =
                abstractColor.isDeviceColorSpace() &&
                getGState().getFillColor().isDeviceColorSpace() &&
                (!channelsDiffer(abstractColor, getGState().getFillColor()));
        // For device colors, the fill is written here unless the space is device on both sides and
        // the channels match. The checks below then read the fill color just stored, so they
        // compare against the new value and not the old one. For a non-device color, a space
        // change writes the space and then the channels, and a channel change alone writes only
        // the channels.
        if (abstractColor.isDeviceColorSpace() && !canUseTrivialColorSpace) {
            applyFillColor(abstractColor);
        }
        //endregion
        if (colorSpaceDiffers(abstractColor, getGState().getFillColor())) {
            applyColorSpace(abstractColor, false);
            applyFillColor(abstractColor);
        } else if (channelsDiffer(abstractColor, getGState().getFillColor())) {
            applyFillColor(abstractColor);
        }
    }

    private void applyFillColor(AbstractPdfColor abstractColor) {
        // The state gets its own copy before the operator is written, so later comparisons read
        // this color.
        getGState().setFillColor(new AbstractPdfColor(abstractColor));
        boolean isDefault = abstractColor.isDeviceColorSpace();
        // The channel count picks the operator form. For example, three channels in a device space
        // go to setColor(r, g, b), and three in another space go to setColor3. Any count other
        // than 1, 3 or 4 throws.
        switch (abstractColor.getChannels().length) {
            case 1:
                if (isDefault) {
                    getGraphics().setColor(abstractColor.getChannels()[0]);
                } else {
                    getGraphics().setColor1(abstractColor.getChannels()[0]);
                }
                break;
            case 3:
                if (isDefault) {
                    getGraphics().setColor(abstractColor.getChannels()[0], abstractColor.getChannels()[1], abstractColor.getChannels()[2]);
                } else {
                    getGraphics().setColor3(abstractColor.getChannels()[0], abstractColor.getChannels()[1], abstractColor.getChannels()[2]);
                }
                break;
            case 4:
                if (isDefault) {
                    getGraphics().setColor(abstractColor.getChannels()[0], abstractColor.getChannels()[1], abstractColor.getChannels()[2], abstractColor.getChannels()[3]);
                } else {
                    getGraphics().setColor4(abstractColor.getChannels()[0], abstractColor.getChannels()[1], abstractColor.getChannels()[2], abstractColor.getChannels()[3]);
                }
                break;
            default:
                throw new PdfException(lookupStrings[7]);
        }
    }

    @Override
    public void applyStrokeColorToGraphics(PdfColor pdfColor) {
        if (pdfColor == null) {
            throw new IllegalArgumentException(lookupStrings[0]);
        }
        AbstractPdfColor abstractColor = ReflectionHelper.as(pdfColor, AbstractPdfColor.class);
        if (abstractColor == null) {
            throw new PdfException(String.format(lookupStrings[1],
                                                 pdfColor.getClass().getName()));
        }
        //region Optimization to remove Color Space shift instructions if possible
        boolean canUseTrivialColorSpace =
                abstractColor.isDeviceColorSpace() &&
                getGState().getStrokeColor().isDeviceColorSpace() &&
                (!channelsDiffer(abstractColor, getGState().getStrokeColor()));
        // Stroke differs from fill here: a device color with the same channels as a device stroke
        // color already in place returns at once, so nothing is written.
        if (canUseTrivialColorSpace) {
            return;
        }
        //endregion
        if (abstractColor.isDeviceColorSpace()) {
            // Device colors are written straight through their channel count, with no separate
            // color-space operator.
            applyStrokeColor(abstractColor);
        } else {
            if (colorSpaceDiffers(abstractColor, getGState().getStrokeColor())) {
                // The space is written first, because the channel values are read in the space
                // most recently set.
                applyColorSpace(abstractColor, true);
                applyStrokeColor(abstractColor);
            } else if (channelsDiffer(abstractColor, getGState().getStrokeColor())) {
                applyStrokeColor(abstractColor);
            }
        }
    }

    private boolean arrayValuesDiffer(double[] a, double[] b) {
        // Arrays of different lengths, say 3 against 4 channels, always count as differing.
        if (a.length != b.length) {
            return true;
        }
        for (int i = 0; i < b.length; i++) {
            if (a[i] != b[i]) {
                return true;
            }
        }
        return false;
    }

    private void applyStrokeColor(AbstractPdfColor abstractColor) {
        getGState().setStrokeColor(new AbstractPdfColor(abstractColor));
        boolean isDefault = abstractColor.isDeviceColorSpace();
        switch (abstractColor.getChannels().length) {
            case 1:
                if (isDefault) {
                    getGraphics().setStrokeColor(abstractColor.getChannels()[0]);
                } else {
                    getGraphics().setStrokeColor1(abstractColor.getChannels()[0]);
                }
                break;
            case 3:
                if (isDefault) {
                    getGraphics().setStrokeColor(abstractColor.getChannels()[0], abstractColor.getChannels()[1], abstractColor.getChannels()[2]);
                } else {
                    getGraphics().setStrokeColor3(abstractColor.getChannels()[0], abstractColor.getChannels()[1], abstractColor.getChannels()[2]);
                }
                break;
            case 4:
                if (isDefault) {
                    getGraphics().setStrokeColor(abstractColor.getChannels()[0], abstractColor.getChannels()[1], abstractColor.getChannels()[2], abstractColor.getChannels()[3]);
                } else {
                    getGraphics().setStrokeColor4(abstractColor.getChannels()[0], abstractColor.getChannels()[1], abstractColor.getChannels()[2], abstractColor.getChannels()[3]);
                }
                break;
            default:
                throw new PdfException(lookupStrings[6]);
        }
    }

    @Override
    protected PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate source) {
        // The template's resources share the page's document resource map but use the template's
        // own import information, so its names are resolved separately from the page's.
        LocalResources resources = new LocalResources(getLocalResources().
                getDocumentResourceMap(), source.getImportResourceInfo());

        // Global resources, writer, page and embed flag are shared, while the constructor gives
        // the new renderer a fresh stream and state stack.
        return new ResourcePageRenderer(getGlobalResources(), resources, getContext(), getMLPdfPage(), getEmbedGeneratedContent());
    }

    /**
     * Decoded once when the class loads; message lookups elsewhere index into this array by
     * position.
     */
    private static final String[] lookupStrings = decodeStrings(new String[] {
        "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""});

    // Each stored string is XOR-ed with a repeating five-value key.
    private static String[] decodeStrings(String[] encoded) {
        int[] key = {100, 61, 26, 2, 92};
        String[] decoded = new String[encoded.length];
        // Every string is decoded on its own, and the key restarts at its first value for each
        // string.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The key repeats by position, so for example the char at index 7 uses key[7 % 5],
                // which is key[2].
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            // Each decoded string is interned, so equal messages share one instance.
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }
}
