/*
 * Base for page renderers. It holds text and drawing surfaces set by subclasses, a GlobalResources
 * object fixed at construction, and a parent link for nested template renderers. Subclasses supply
 * graphics-state save and restore, stroke and fill color application, and creation of
 * drawing-template renderers; makeDrawingTemplateRenderer then sets the parent link on the result.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.products.AtalaInternal;

public abstract class PdfPageRenderer
{
	private PdfTextSurface textSurface;
	public final PdfTextSurface getTextSurface()
	{
		return this.textSurface;
	}
	protected final void setTextSurface(PdfTextSurface value)
	{
		this.textSurface = value;
	}

	private PdfDrawingSurface drawingSurface;
	public final PdfDrawingSurface getDrawingSurface()
	{
		return this.drawingSurface;
	}
	protected final void setDrawingSurface(PdfDrawingSurface value)
	{
		this.drawingSurface = value;
	}

	private GlobalResources globalResources;
	public final GlobalResources getGlobalResources()
	{
		return this.globalResources;
	}
	private final void setGlobalResources(GlobalResources value)
	{
		this.globalResources = value;
	}

	/**
	 * Stays null on a page-level renderer; it is set by makeDrawingTemplateRenderer or by
	 * subclasses through the protected setter.
	 */
	private PdfPageRenderer parentPageRenderer;
	public final PdfPageRenderer getParentPageRenderer()
	{
		return this.parentPageRenderer;
	}
	protected final void setParentPageRenderer(PdfPageRenderer value)
	{
		this.parentPageRenderer = value;
	}

	public PdfPageRenderer(GlobalResources globalResources)
	{
		// GlobalResources is required. Because its setter is private and only called here, the
		// value cannot change after construction.
		if (globalResources == null)
			throw new IllegalArgumentException(message);
		setGlobalResources(globalResources);
	}

	public abstract void gSave();
	public abstract void gRestore();

	@AtalaInternal
	public abstract void applyStrokeColorToGraphics(PdfColor color);

	@AtalaInternal
	public abstract void applyFillColorToGraphics(PdfColor color);
	
	/// <summary>
	/// Creates the drawing template renderer.
	/// </summary>
	/// <param name="template">The template.</param>
	public PdfPageRenderer makeDrawingTemplateRenderer(DrawingTemplate template)
	{
		PdfPageRenderer r = llMakeDrawingTemplateRenderer(template);
		// The parent always points at the outermost renderer, not the direct creator. If page
		// renderer P makes T1, T1's parent is P; if T1 then makes T2, T1's parent P is non-null,
		// so T2's parent is also P.
		r.setParentPageRenderer((this.getParentPageRenderer() != null)? this.getParentPageRenderer() : this);
		return r;
	}

	protected abstract PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate template);

	private static final String message = "".intern();
}
