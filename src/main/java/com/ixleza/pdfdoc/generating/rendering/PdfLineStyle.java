package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.ReflectionHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class PdfLineStyle implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String[] messages = { "", "", "", "", "", "" };

	/**
	 * Gets the width.
	 * <P>
	 * @return the width
	 */
	private double width;
	public final double getWidth()
	{
		return this.width;
	}
	
	/**
	 * Sets the width.
	 * <P>
	 * @param value
	 *            The  width value to set.
	 */
 public final void setWidth(double value)
	{
		if (value < 0.0)
			throw new IllegalArgumentException(messages[0]);
		this.width = value;
	}

	/**
	 * Gets the cap style.
	 * <P>
	 * @return the cap style.
	 */
	private PdfLineCapStyle capStyle;
	public final PdfLineCapStyle getCapStyle()
	{
		return this.capStyle;
	}

	/**
	 * Sets the cap style.
	 * <P>
	 * @param value
	 *            the cap style to set.
	 */
 public final void setCapStyle(PdfLineCapStyle value)
	{
		this.capStyle = value;
	}

	/**
	 * Gets the join style.
	 * <P>
	 * @return The join style.
	 */
	private PdfLineJoinStyle joinStyle;
	public final PdfLineJoinStyle getJoinStyle()
	{
		return this.joinStyle;
	}

	/**
	 * Sets the join style.
	 * <P>
	 * @param value the join style.
	 */
 public final void setJoinStyle(PdfLineJoinStyle value)
	{
		this.joinStyle = value;
	}

	/**
	 * Gets the miter limit.
	 * <P>
	 * @return The miter limit.
	 */
	private double miterLimit;
	public final double getMiterLimit()
	{
		return this.miterLimit;
	}

	/**
	 * Sets the miter limit.
	 * <P>
	 * @param value The miter limit to set.
	 */
 public final void setMiterLimit(double value)
	{
		this.miterLimit = value;
	}

	/**
	 * Gets the dash pattern.
	 * <P>
	 * @return The dash pattern. 
	 */
	private double[] dashPattern;
	public final double[] getDashPattern()
	{
		return this.dashPattern;
	}
	
	/**
	 * Sets the dash pattern.
	 * <P>
	 * @param value The dash pattern to set.
	 */
 public final void setDashPattern(double[] value)
	{
		if (value.length > 2)
			throw new IllegalArgumentException(messages[2] + value.length + messages[1]);
		if (value.length != 0)
		{
			if (value[0] < 0 || value.length > 1 && value[1] < 0)
				throw new IllegalArgumentException(messages[3]);
		}
		this.dashPattern = value;
	}

	/**
	 * Gets the dash phase.
	 * <P>
	 * @return The dash phase.
	 */
	private int dashPhase;
	public final int getDashPhase()
	{
		return this.dashPhase;
	}
	
	/**
	 * Sets the dash phase.
	 * <P>
	 * @param value The dash phase to set.
	 */
 public final void setDashPhase(int value)
	{
		if (value < 0)
			throw new IllegalArgumentException(messages[4]);
		this.dashPhase = value;
	}

	public PdfLineStyle(double width, PdfLineCapStyle capStyle, PdfLineJoinStyle joinStyle, double miterLimit, double[] dashPattern, int dashPhase)
	{
		if (width < 0.0)
			throw new IllegalArgumentException(messages[5]);
		this.setWidth(width);
		if (dashPattern == null)
			dashPattern = new double[0];
		this.setCapStyle(capStyle);
		this.setJoinStyle(joinStyle);
		this.setMiterLimit(miterLimit);
		this.setDashPattern(Arrays.copyOf(dashPattern, dashPattern.length));
		this.setDashPhase(dashPhase);
	}
	
	public PdfLineStyle(PdfLineStyle other)
	{
		this(other.getWidth(), other.getCapStyle(), other.getJoinStyle(), other.getMiterLimit(), other.getDashPattern(), other.getDashPhase());
	}
	
	public PdfLineStyle(PdfLineStyle style, double width)
	{
		this(width, style.getCapStyle(), style.getJoinStyle(), style.getMiterLimit(), style.getDashPattern(), style.getDashPhase());
	}
	
	public  PdfLineStyle(double width)
	{
		this(PdfLineStyle.getDefault(),width);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		PdfLineStyle other = ReflectionHelper.as(obj,PdfLineStyle.class);
		if (other == null)
			return false;
		if (other.getCapStyle() != this.getCapStyle())
			return false;
		if (other.getDashPattern().length != this.getDashPattern().length)
			return false;
		for (int i=0;i<this.getDashPattern().length;i++)
		{
			if (other.getDashPattern()[i] != this.getDashPattern()[i])
				return false;
		}
		if (other.getDashPhase() != this.getDashPhase())
			return false;
		if (other.getJoinStyle() != this.getJoinStyle())
			return false;
		if (other.getMiterLimit() != this.getMiterLimit())
			return false;
		if (other.getWidth() != this.getWidth())
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(getCapStyle(), Arrays.hashCode(getDashPattern()), getDashPhase(), getJoinStyle(), getMiterLimit(), getWidth());
	}

	static private PdfLineStyle defaultStyle = new PdfLineStyle(1.0, PdfLineCapStyle.BUTT, PdfLineJoinStyle.MITERED, 10.0, null, 0);

	public static PdfLineStyle getDefault()
	{
		return new PdfLineStyle(defaultStyle);
	}
}
