package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PdfPathOperation implements Serializable
{
	private static final long serialVersionUID = 1L;

	private ArrayList<PdfPoint> points;
	public final List<PdfPoint> getPoints()
	{
		return this.points;
	}


	private PathAction action;
	public final PathAction getAction()
	{
		return this.action;
	}


	private PdfPathOperation(PathAction action, PdfPoint... points)
	{
		this.action = action;
		this.points = new ArrayList<PdfPoint>(points.length);
		for (PdfPoint p : points)
			this.points.add(p);
	}

	public final PdfPoint getDestinationPoint()
	{
		if (this.action == PathAction.CURVE)
			return this.points.get(2);
		else
			return this.points.get(0);
	}

	/**
	 * Create a move to point
	 * @param point Point to move to
	 * @return The PdfPathOperation beloging to point
	 */
	public static PdfPathOperation moveTo(PdfPoint point)
	{
		return new PdfPathOperation(PathAction.MOVE, new PdfPoint(point));
	}

	/**
	 * Create a move to point
	 * @param x X coordinate of the point
	 * @param y Y coordinate of the point
	 * @return The PdfPathOperation belonging to point
	 */
	public static PdfPathOperation moveTo(double x, double y)
	{
		return new PdfPathOperation(PathAction.MOVE, new PdfPoint(x, y));
	}

	/**
	 * Create a line to a point
	 * @param point Point to move to
	 * @return The PdfPathOperation beloging to point
	 */
	public static PdfPathOperation lineTo(PdfPoint point)
	{
		return new PdfPathOperation(PathAction.LINE, new PdfPoint(point));
	}

	/**
	 * Create a line to a point
	 * @param x X coordinate of the point
	 * @param y Y coordinate of the point
	 * @return The PdfPathOperation belonging to point
	 */
	public static PdfPathOperation lineTo(double x, double y)
	{
		return new PdfPathOperation(PathAction.LINE, new PdfPoint(x, y));
	}

	/**
	 * Create a closing operation
	 * @return The PdfPathOperation
	 */
	public static PdfPathOperation close()
	{
		return new PdfPathOperation(PathAction.CLOSE);
	}

	/**
	 * Create a curve using Bezier control points
	 * @param controlPoint1 First control point
	 * @param controlPoint2 Second control point
	 * @param endPoint End point of the curve
	 * @return The PdfPathOperation beloging to the three points
	 */
	public static PdfPathOperation curveTo(PdfPoint controlPoint1, PdfPoint controlPoint2, PdfPoint endPoint)
	{
		return new PdfPathOperation(PathAction.CURVE, new PdfPoint(controlPoint1), new PdfPoint(controlPoint2), new PdfPoint(endPoint));
	}

	private static final String prefix = "".intern();

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(prefix);
		for (PdfPoint p : this.points)
			sb.append(p.toString());
		sb.append(this.action.name());
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;

		if (!(obj instanceof PdfPathOperation))
			return false;

		PdfPathOperation o = (PdfPathOperation)obj;
		if (this.action != o.action)
			return false;

		if (this.points.size() != o.points.size())
			return false;

		for (int i = 0; i < this.points.size(); ++i)
			if (!this.points.get(i).equals(o.points.get(i)))
				return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		return this.action.hashCode() * 31 + this.points.hashCode();
	}
}
