package com.ixleza.pdfdoc.geometry;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>This class is used to describe a path for the <see cref="PdfPath"/> class. This class is not for normal use. <see cref="PdfFixedPath"/> or <see cref="PdfPath"/> should be used directly.</b>
 */
@AtalaInternal
public class PdfPathSegment implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Adds a moveTo operation to a <see cref="PdfFixedPath"/> or <see cref="PdfPath"/> object.
	 * @param pt The destination <see cref="PdfPoint"/>.
	 * @return A <see cref="PdfPathSegment"/> describing the path target.
	 */
	public static PdfPathSegment moveTo(PdfPoint pt)
	{
		return new PdfPathSegment(PathSegmentAction.MOVE, pt);
	}

	/**
	 * Adds a moveTo operation to a <see cref="PdfFixedPath"/> or <see cref="PdfPath"/> object.
	 * @param x The destination X coordinate.
	 * @param y The destination Y coordinate.
	 * @return A <see cref="PdfPathSegment"/> describing the path target.
	 */
	public static PdfPathSegment moveTo(double x, double y)
	{
		return new PdfPathSegment(PathSegmentAction.MOVE, new PdfPoint(x, y));
	}

	/**
	 * Adds a lineTo operation to a <see cref="PdfFixedPath"/> or <see cref="PdfPath"/> object.
	 * @param pt The destination <see cref="PdfPoint"/>.
	 * @return A <see cref="PdfPathSegment"/> describing the path target.
	 */
	public static PdfPathSegment lineTo(PdfPoint pt)
	{
		return new PdfPathSegment(PathSegmentAction.LINE, pt);
	}

	/**
	 * Adds a lineTo operation to a <see cref="PdfFixedPath"/> or <see cref="PdfPath"/> object.
	 * @param x The destination X coordinate.
	 * @param y The destination Y coordinate.
	 * @return A <see cref="PdfPathSegment"/> describing the path target.
	 */
	public static PdfPathSegment lineTo(double x, double y)
	{
		return new PdfPathSegment(PathSegmentAction.LINE, new PdfPoint(x, y));
	}

	/**
	 * A close segment holds no points, so getDestinationPoint throws for it and it cannot precede
	 * a curve.
	 */
	public static PdfPathSegment close()
	{
		return new PdfPathSegment(PathSegmentAction.CLOSE);
	}

	/**
	 * Add a curveTo operation the <see cref="PdfPath"/>.
	 * 
	 * This call adds a curve from the current point, shaped by <paramref name="controlPoint1"/>, that
	 *  completes at <paramref name="controlPoint2"/>.
	 * @param controlPoint1 Control point of the curve.
	 * @param controlPoint2 Destination point of the curve.
	 * @return A <see cref="PdfPathSegment"/> describing the path target.
	 */
	public static PdfPathSegment curveTo(PdfPoint controlPoint1,
			PdfPoint controlPoint2)
	{
		// The order is fixed: index 0 is the control point, index 1 the destination that
		// getDestinationPoint and the conversions read.
		return new PdfPathSegment(PathSegmentAction.CURVE, controlPoint1,
				controlPoint2);
	}

    /**
     * Returns a <see cref="String"/> listing the points and the action of this segment.
     * @return Returns a <see cref="String"/> listing the points and the action of this segment.
     */
    @Override
	public String toString()
	{
        // Create internal data.
        StringBuilder result = new StringBuilder();
        
        // The texts come from the table filled when the class loads; strings[3] is a format taking
        // each point's X and Y.
        result.append(strings[2]);
        
        for(PdfPoint point : this.getPoints())
            result.append(String.format(strings[3], point.getX(), point.getY()));
        
        // Add action.
        result.append(this.getAction());
        
        // Return.
        return result.toString();
	}

    /**
     * Returns whether two <see cref="PdfPathSegment"/> objects are equal.
     * @param obj Second object to compare.
     * @return True if the <see cref="PdfPathSegment"/> object has the same action and list of coordinates as the first object.
     */
    @Override
	public boolean equals(Object obj)
	{
        // Get a PathObject to compare with.
        PdfPathSegment otherPathObject = ReflectionHelper.as(obj, PdfPathSegment.class);
        
        // If the other path object is null, return false.
        if(otherPathObject == null)
            return false;
        
        // If the actions do not match, return false.
        if(otherPathObject.getAction() != this.getAction())
            return false;
        
        // If the number of points do not match, return false.
        if(otherPathObject.getPoints().size() != this.getPoints().size())
            return false;
        
        // Iterate through the points to compare the coordinates.
        for(int index = 0; index < this.getPoints().size(); index++)
        {
            // If they are not equal, return false.
            if(otherPathObject.getPoints().get(index).getX() != this.getPoints().get(index).getX())
                return false;
            
            // If they are not equal, return false.
                  if(otherPathObject.getPoints().get(index).getY() != this.getPoints().get(index).getY())
                      return false;
        }
        
        // All points match.
        return true;
	}

    /**
     * Returns the HashCode for this object based on the internal object type.
     * @return Hash code for this object.
     */
    @Override
	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * getPoints hands out this list itself, so a caller that changes it changes the segment and
	 * what equals compares.
	 */
	private List<PdfPoint> points;

	/**
	 * Returns the points associated with this path segment.
	 * @return The points associated with this path segment.
	 */
	public final List<PdfPoint> getPoints()
	{
		return points;
	}

	private void setPoints(List<PdfPoint> value)
	{
		points = value;
	}

	private PathSegmentAction action;

	/**
	 * Returns the type of operation associated with this <see cref="PdfPathSegment"/>.
	 * @return The enumeration describing the operation associated with this <see cref="PdfPathSegment"/>.
	 */
	public final PathSegmentAction getAction()
	{
		return action;
	}

	private void setAction(PathSegmentAction value)
	{
		action = value;
	}
	

    /**
     * Converts a control point joining two PdfPathObjects into a point useable in a call to PdfFixedPath.curveTo().
     * In a bezier curve, the first control point comes from the position that you are currently on, and the last control point goes to the final destination.  This
     *  means that the first control point depends on where you are, and the last control point sometimes needs to be moved so that the curve looks smooth
     *  depending on where you are going.  This function assumes you want the control point to be 2/3 of the way to the destination point.
     * @param southPoint The point closer to the destination of the curve segment.
     * @param northPoint The point closer to the origin point of the curve segment.
     */
    private static PdfPoint controlPointAt(PdfPoint southPoint, PdfPoint northPoint)
    {
	    // Use two thirds as the default ratio between control points.
	    double cpRatio = 2.0 / 3.0;
	
	    // Get the new point between the two.
	    DoublePoint controlPoint = DoublePoint.lerp(southPoint.getX(), southPoint.getY(), northPoint.getX(), northPoint.getY(), cpRatio);
	
	    // Return the point.
	    return new PdfPoint(controlPoint.getX(), controlPoint.getY());
    }

    /**
     * Turns this segment into one drawing operation. A CURVE holds a quadratic curve and becomes
     * the equivalent cubic one: its first control point lies 2/3 of the way from the previous
     * destination to the stored control point, its second 2/3 of the way from the destination to
     * that control point. E.g. previous (0, 0), control (3, 3), destination (6, 0) gives (2, 2)
     * and (4, 2). previousPathObject is read only for a CURVE; there it must be a MOVE, LINE or
     * CURVE, since null throws NullPointerException and CLOSE throws PdfException.
     */
    public PdfPathOperation toPdfPathOperation(PdfPathSegment previousPathObject)
    {
        // Check the action.
        if (this.getAction() == PathSegmentAction.CLOSE)
        {
            // CLOSE needs neither points nor the previous segment.
            return PdfPathOperation.close();
        }
        else if (this.getAction() == PathSegmentAction.MOVE)
        {
            // Add move operation.
            return PdfPathOperation.moveTo(this.getPoints().get(0));
        }
        else if (this.getAction() == PathSegmentAction.CURVE)
        {
            // Add the curveTo operation to the PdfFixedPath.
	        // Add the curveTo operation to the PdfFixedPath.  The first control point is
	        //  the origin converted to 2/3 of the way between the origin and the first
	        //  control point.  The second control point is the first converted to 2/3 of
	        //  the way between the first and last control point.  Like BezierSegment, the
	        //  first point is considered the destination of the segment.
	        return PdfPathOperation.curveTo(
			        PdfPathSegment.controlPointAt(previousPathObject.getDestinationPoint(), this.getPoints().get(0)),
			        PdfPathSegment.controlPointAt(this.getPoints().get(1), this.getPoints().get(0)), this.getPoints().get(1));
        }
        else if (this.getAction() == PathSegmentAction.LINE)
        {
            // Line to
	        return PdfPathOperation.lineTo(this.getPoints().get(0));
        }
        else
        {
            // Reached only by an action without a branch above; the text from the table is
            // followed by the action's name.
            throw new PdfException(strings[1] + this.getAction().toString());
        }
    }

    /**
     * Same as the one-argument form, but every emitted point goes through transformToApply.
     * Control points are derived before transforming; an affine transform keeps the 2/3 ratios, so
     * deriving them afterwards would give the same points.
     */
    public PdfPathOperation toPdfPathOperation(PdfPathSegment previousPathObject, PdfTransform transformToApply)
    {
        if (this.getAction() == PathSegmentAction.CLOSE)
        {
            return PdfPathOperation.close();
        }
        else if (this.getAction() == PathSegmentAction.MOVE)
        {
            // Add move operation.
            return PdfPathOperation.moveTo(transformToApply.transform(this.getPoints().get(0)));
        }
        else if (this.getAction() == PathSegmentAction.CURVE)
        {
            // Add the curveTo operation to the PdfFixedPath.
	        // Add the curveTo operation to the PdfFixedPath.  The first control point is
	        //  the origin converted to 2/3 of the way between the origin and the first
	        //  control point.  The second control point is the first converted to 2/3 of
	        //  the way between the first and last control point.  Like BezierSegment, the
	        //  first point is considered the destination of the segment.
	        return PdfPathOperation.curveTo(
			        transformToApply.transform(PdfPathSegment.controlPointAt(previousPathObject.getDestinationPoint(), this.getPoints().get(0))),
			        transformToApply.transform(PdfPathSegment.controlPointAt(this.getPoints().get(1), this.getPoints().get(0))),
			        transformToApply.transform(this.getPoints().get(1)));
        }
        else if (this.getAction() == PathSegmentAction.LINE)
        {
            // Line to
	        return PdfPathOperation.lineTo(transformToApply.transform(this.getPoints().get(0)));
        }
        else
        {
            throw new PdfException(strings[4] + this.getAction().toString());
        }
    }

    /**
     * Returns the point indicating where the path will be after applying this path object.
     * @return Returns the point where the pen will be if this <see cref="PdfPathSegment"/> is appended to a <see cref="PdfPath"/>.
     */
    public PdfPoint getDestinationPoint()
    {
        // If we are a curve, return the second control point.
        if (this.getAction() == PathSegmentAction.CURVE)
            return this.getPoints().get(1);
        
        // If we are a line or move, return the first point.
        if (this.getAction() == PathSegmentAction.LINE || this.getAction() == PathSegmentAction.MOVE)
            return this.getPoints().get(0);
        
        // Throw an exception since we don't know what we are.
        throw new PdfException(strings[5]);
    }

    /**
     * The points go into a new list sized to the arguments, so later changes to the varargs array
     * do not reach the segment; the point objects themselves are shared.
     */
    private PdfPathSegment(PathSegmentAction action, PdfPoint ... points)
    {
        // Create list of points.
        setPoints(new ArrayList<PdfPoint>(points.length));

        // Stash data members.
        this.setAction(action);

        for(PdfPoint point : points)
        	this.getPoints().add(point);
    }

    /**
     * Appends the operations of the given <see cref="PdfPathSegment"/> objects to a <see cref="PdfPath"/>.
     * @param path <see cref="PdfPath"/> to add <see cref="PdfPathSegment"/> objects to.
     * @param pathObjects <see cref="PdfPathSegment"/> objects to append.
     * @return <see cref="PdfPath"/> object with operations applied.
     */
    public static PdfPath appendToPdfPath(PdfPath path, Iterable<PdfPathSegment> pathObjects)
    {
        // Create variable for previous object.
        PdfPathSegment previousPathObject = null;
        
        // Create variable for current object.
        PdfPathSegment currentPathObject;
        
        // Iterate through each path object in the path we are converting.
        for(PdfPathSegment pathObject : pathObjects)
        {
            // Set the current path object.
            currentPathObject = pathObject;
            
            //Add the operation required to make the current point the destination of the line.
    	    path.getPathOperations().add(currentPathObject.toPdfPathOperation(previousPathObject));

    	    // Set that we previously added an Operation.
    	    previousPathObject = currentPathObject;
        }

        // Return the generated path.
        return path;
    }

    /**
     * Appends the transformed operations of the given <see cref="PdfPathSegment"/> objects to a list of <see cref="PdfPathOperation"/> objects.
     * @param operations List the path operations are added to.
     * @param transformToApply PdfTransform to apply to the <paramref name="pathObjects"/> before creating the <see cref="PdfPathOperation"/> objects.
     * @param pathObjects Path objects to be converted.
     * @return ArrayList of path operations.
     */
    public static ArrayList<PdfPathOperation> appendToPdfPathWithTransform(ArrayList<PdfPathOperation> operations, PdfTransform transformToApply, Iterable<PdfPathSegment> pathObjects)
    {
        // Create variable for previous object.
        PdfPathSegment previousPathObject = null;
        
        // Create variable for current object.
        PdfPathSegment currentPathObject;
        
        // Iterate through each path object in the path/pathObjects we are converting.
        for(PdfPathSegment pathObject : pathObjects)
        {
            // Set the current path object.
            currentPathObject = pathObject;
            
            // Add the pathOperation to the list of operations.
            operations.add(currentPathObject.toPdfPathOperation(previousPathObject, transformToApply));

            // Save current path object as the previous path object in the next loop.
            previousPathObject = currentPathObject;
        }

        // Return the generated operations.
        return operations;
    }
    

    /**
     * Applies a transform to the points of this <see cref="PdfPathSegment"/>.
     * @param transform Describes the transform to apply to the PdfPathSegment.
     * @return Transformed <see cref="PdfPathSegment"/>.
     */
    public PdfPathSegment transform(PdfTransform transform)
    {
        // Depending on the type of action.
        if (this.getAction() == PathSegmentAction.CLOSE)
        {
            // Closepath needs no transform.
            return this;
        }
        else if (this.getAction() == PathSegmentAction.MOVE)
        {
            // Move action.
            return moveTo(transform.transform(this.getPoints().get(0)));
        }
        else if (this.getAction() == PathSegmentAction.CURVE)
        {
            // Curve action.
            return curveTo(transform.transform(this.getPoints().get(0)), transform.transform(this.getPoints().get(1)));
        }
        else if (this.getAction() == PathSegmentAction.LINE)
        {
            // Line to.
            return lineTo(transform.transform(this.getPoints().get(0)));
        }
        else
        {
            // Unknown action.
            throw new PdfException(strings[0] + this.getAction().toString());
        }
    }

	
	
	/**
	 * Texts for exceptions and toString, read by position and filled once by the static block
	 * below.
	 */
	private static final String[] strings;
	static {
		// Scrambled message texts, restored at class load.
		String[] scrambled = { "", "", "", "", "", "" };
		strings = new String[scrambled.length];
		for (int index = 0; index < scrambled.length; index++)
			strings[index] = unscramble(scrambled[index]);
	}

	/**
	 * Each char is XORed with a mask picked by its position, so the length is kept and applying
	 * this twice returns the input.
	 */
	private static String unscramble(String value)
	{
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			// The masks repeat every five characters, e.g. index 7 uses the mask of case 2.
			switch (index % 5)
			{
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 94;
					break;
				default:
					mask = 78;
					break;
			}
			// All masks are below 128, so only the low seven bits of a char can change.
			chars[index] = (char) (chars[index] ^ mask);
		}
		// intern() makes equal texts share one pooled instance.
		return new String(chars).intern();
	}

}
