/*
 * Resolves template names against the global resources into PdfFormHolder objects. hasResource
 * checks whether the name exists. makeMLPdfObjectForGlobalResource looks the template up and
 * builds its form once, caching the holder on the template itself so later requests share it.
 * pdfFormFromResource fills in the form's procedure sets, bounding box and matrix, and adds a
 * transparency group whose color space applyColorSpace chooses.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceWriter;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.templates.TemplateKind;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.MLPdfForm;
import com.ixleza.pdfdoc.midlevel.MLPdfGroupAttributes;
import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;
import java.util.EnumSet;

public class PdfLocalTemplateManager extends PdfLocalResourceManager<PdfFormHolder>
{
	private static final String NULL_NAME_ERROR = decode("");
	private static final String NULL_RESOURCES_ERROR = decode("");
	private static final String MISSING_TEMPLATE_ERROR = decode("");
	private static final String UNSUPPORTED_COLOR_SPACE_ERROR = decode("");

	public PdfLocalTemplateManager(PdfResourceWriter<PdfFormHolder> pdfWriter)
	{
		super(pdfWriter);	
	}

	@Override
	protected boolean hasResource(String resourceName,
			GlobalResources globalResources) 
	{
		// Membership is decided by name alone, in the global template collection.
		return globalResources.getTemplates().contains(resourceName);
	}
	
	@Override
	protected PdfFormHolder makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources)
	{
		// Null arguments fail with IllegalArgumentException before any lookup; an unknown name
		// fails with PdfException carrying the name.
		if (resourceName == null)
			throw new IllegalArgumentException(NULL_NAME_ERROR);
		if (globalResources == null)
			throw new IllegalArgumentException(NULL_RESOURCES_ERROR);
		
		PdfTemplateResource template = globalResources.getTemplates().get(resourceName);
		if (template == null)
			throw new PdfException(MISSING_TEMPLATE_ERROR + resourceName);

		
		// The holder is cached on the template, so only the first request builds an MLPdfForm and
		// later ones get the same holder.
		if (template.getFormHolder() == null)
		{
			MLPdfForm form = pdfFormFromResource(globalResources,
					template);
			template.setFormHolder(new PdfFormHolder(form));			
		}

		return template.getFormHolder();
	}
	
	@AtalaInternal
	public static MLPdfForm pdfFormFromResource(
			GlobalResources globalResources, PdfTemplateResource template)
	{
		MLPdfForm form = new MLPdfForm();
		// Enables the PDF procedure sets for grayscale, color and indexed images and for text.
		form.getResources().getProcSet().setImageB(true);
		form.getResources().getProcSet().setImageC(true);
		form.getResources().getProcSet().setImageI(true);
		form.getResources().getProcSet().setText(true);
		// Bounds map to x = left, y = bottom, width and height; for example left 10, bottom 20,
		// width 100, height 50 gives a 100 by 50 box with its corner at (10, 20).
		form.setBBox(new Rectangle2D.Float(	(float)template.getTemplate().getBounds().getLeft(),
											(float)template.getTemplate().getBounds().getBottom(),
											(float)template.getTemplate().getBounds().getWidth(),
											(float)template.getTemplate().getBounds().getHeight()));
		form.setMatrix(template.getTemplate().getTransformationMatrix().getMatrix());
		
		// Equality with a one-element set means a group is added only when the kind is exactly
		// TRANSPARENCY; a kind combining TRANSPARENCY with another flag gets none.
		if (template.getTemplate().getKind().equals(EnumSet.of(TemplateKind.TRANSPARENCY)))
		{
			form.setGroup(new MLPdfGroupAttributes());
			form.getGroup().setI(template.getTemplate().getTransparencyIsIsolated());
			form.getGroup().setK(template.getTemplate().getTransparencyIsKnockout());
			applyColorSpace(globalResources, form.getGroup(), template.getTemplate());
		}
		return form;
	}

	private static void applyColorSpace(GlobalResources globalResources,
			MLPdfGroupAttributes group, DrawingTemplate template) 
	{
		// Each listed template color space is mapped to a group color space name. ICC may instead
		// use a color space array from the global resources, and any unlisted value throws
		// IllegalArgumentException naming it.
		switch (template.getColorSpace())
		{
		case DEVICE_CMYK:
			group.setCS(ColorSpaceType.DEVICE_CMYK);
			break;
		case CIE_LAB:
			group.setCS(ColorSpaceType.CAL_GRAY);
			break;
		case CCITT_GRAY:
			group.setCS(ColorSpaceType.DEVICE_GRAY);
			break;
		case CCITT_RGB:
			group.setCS(ColorSpaceType.CAL_RGB);
			break;
		case DEVICE_RGB:
			group.setCS(ColorSpaceType.DEVICE_RGB);
			break;
		case ICC:
			// With a non-empty ICC resource name, the named color space's array is used; a null or
			// empty name falls back to DEVICE_RGB.
			if (template.getICCResourceName() != null 
					&& !template.getICCResourceName().isEmpty())
			{
				group.setCSArray(globalResources.getColorSpaces().get(template.getICCResourceName()).getColorSpaceHolder().getColorSpace());
			}
			else
				group.setCS(ColorSpaceType.DEVICE_RGB);
			break;
		default:
			throw new IllegalArgumentException(UNSUPPORTED_COLOR_SPACE_ERROR + template.getColorSpace().toString());
		}		
	}

	// Decodes an obfuscated string constant.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 46;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 81;
				break;
			default:
				key = 48;
				break;
			}
			// Each character is XORed with a key chosen by its index modulo 5, and the string is
			// interned.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
