package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.ArrayList;

/**
 * An existing PDF page template, rendered onto the page.
 *  <p>
 *  Use an object of this class to render an existing PDF page
 *  template onto another page.
 *  
 */
public class PdfTemplateShape extends PdfBaseShape implements PdfResourceConsumer {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new PdfTemplateShape object using the supplied
	 *  template name and drawing rectangle.
	 *  
	 * @param templateName  The name of the template to load
	 * 
	 * @param destRect      The bounds of the page region into which 
	 *                      the template is to be drawn.
	 */
	public PdfTemplateShape(String templateName, PdfBounds destRect) {
		super(PdfColorFactory.fromGray(0.0), 
				1.0, 
				PdfColorFactory.fromGray(0.0));
		
		setTemplateName(templateName);
		setBounds(destRect);
	}

	/**
	 * Constructs a copy of the specified PdfTemplateShape object.
	 * 
	 */
	public PdfTemplateShape(PdfTemplateShape copyTemplateShape) {
		super();
		
		copyTemplateShape.copyBaseShapePropertiesTo(this, true);
	
		setTemplateName(copyTemplateShape.getTemplateName());
		setBounds(copyTemplateShape.getBounds());
	}
	
	/**
	 * Initializes a new instance of the PdfTemplateShape class, 
	 *  with "empty" template name and bounds values.
	 */
	public PdfTemplateShape() {
		this("", PdfBounds.empty());
	}
	
	/**
	 * The name of the template that is to be rendered.
	 * 
	 */
	public final String getTemplateName() { 
		return templateName; 
	}
	
	/**
	 * Sets the name of the template that is to be rendered.
	 * @param value   The name of the template that is 
	 *                 to be rendered.
	 */
	public final void setTemplateName(String value) {
		if (value == null)
			throw new IllegalArgumentException(messages[0]);
		templateName = value;
	}
	private String templateName;
	
	/**
	 * Gets the AABB of the template.
	 * 
	 */
	public final PdfBounds getBounds() {
		return bounds;
	}
	
	/**
	 * Sets the AABB of the template.
	 */
	public final void setBounds(PdfBounds value) {
		if (value == null)
			throw new IllegalArgumentException(messages[1]);
		bounds = new PdfBounds(value);
	}
	private PdfBounds bounds;
	
	@Override
	protected void drawShape(PdfPageRenderer renderer) {
		renderer.getDrawingSurface().placeTemplate(getTemplateName(), bounds);
	}

	/**
	 * Passes the call to the base class, and then renames
	 *  the template.
	 */
	@Override
	protected void onResourceRenamed(GlobalResources resources, 
			PdfResourceClass rClass, 
			String oldName, 
			String newName) {
		super.onResourceRenamed(resources, rClass, oldName, newName);
		
		if (rClass != PdfResourceClass.TEMPLATES)
			return;
		
		if (getTemplateName().equals(oldName))
			setTemplateName(newName);
	}

	@Override
	protected Iterable<String> onResourcesRequested(GlobalResources resources, 
			PdfResourceClass rClass) {
		ArrayList<String> requested = new ArrayList<String>();

		if (rClass == PdfResourceClass.TEMPLATES)
			requested.add(getTemplateName());

		if (resources.getTemplates().contains(getTemplateName())) {
			for (String name : 
				resources.getTemplates().get(getTemplateName()).getTemplate()
						.getDrawingList().resourcesUsed(resources, rClass))
				requested.add(name);
		}
				
		return requested;
	}

	
	private final static String[] messages = { decodeMessage(""), decodeMessage("") };

	// Restores a stored message: each character is XOR-ed with a repeating five-step mask.
	private static String decodeMessage(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 11;
					break;
				default:
					mask = 57;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
	
}
