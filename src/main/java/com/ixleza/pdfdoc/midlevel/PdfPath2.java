/*
 * Builds a path as a list of path operations and tracks the current point, which line and curve
 * additions require and then update. Moves that follow one another collapse into one. Closing
 * returns the current point to the start of the latest move. initialize empties the list and
 * clears the point, so a move must come first again.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

@AtalaInternal
public class PdfPath2 extends ArrayList<PdfPathOperation>
{
    private static final long serialVersionUID = 1L;

    /**
     * Null until the first move and again after initialize. lineTo and curveTo throw PdfException
     * while it is null.
     */
    private PdfPoint _currentPoint;

    public PdfPath2()
    {
    }

    /**
     * Adds the source's operation objects in order and takes over its current point.
     */
    public PdfPath2(PdfPath2 path)
    {
        for (PdfPathOperation op : path)
        {
            add(op);
        }
        _currentPoint = path.getCurrentPoint();
    }

    public void moveTo(double x, double y)
    {
        moveTo(new PdfPoint(x, y));
    }

    public void moveTo(PdfPoint point)
    {
        // If the last element is a MOVE, just modify the last one...
        //
        if (size() > 0 && get(size() - 1).getAction() == PathAction.MOVE)
        {
            remove(size() - 1);
        }
        add(PdfPathOperation.moveTo(point));
        _currentPoint = point;
    }

    public void lineTo(double x, double y)
    {
        lineTo(new PdfPoint(x, y));
    }

    public void lineTo(PdfPoint point)
    {
        if (_currentPoint == null)
            throw new PdfException(_errors[0]);

        add(PdfPathOperation.lineTo(point));
        _currentPoint = point;
    }

    public void closePath()
    {
        if (size() == 0)
            return;
        // A close right after another close adds nothing, so repeated calls leave a single CLOSE.
        if (get(size() - 1).getAction() == PathAction.CLOSE)
            return;

        add(PdfPathOperation.close());

        // find the most recent move and set the current point to that start.
        //
        for (int moveIndex = size() - 2; moveIndex >= 0; moveIndex--)
        {
            if (get(moveIndex).getAction() == PathAction.MOVE)
            {
                // The first point of the move is where the subpath starts. For move (1,2), line
                // (5,2), close, the current point becomes (1,2).
                _currentPoint = get(moveIndex).getPoints().get(0);
                break;
            }
        }
        // Still null only when no move was found and no point had been set before.
        if (_currentPoint == null)
            throw new PdfException(_errors[2]);
    }

    public void curveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y)
    {
        curveTo(new PdfPoint(cp1x, cp1y), new PdfPoint(cp2x, cp2y), new PdfPoint(x, y));
    }

    public void curveTo(PdfPoint controlPoint1, PdfPoint controlPoint2, PdfPoint endingPoint)
    {
        if (_currentPoint == null)
            throw new PdfException(_errors[1]);

        add(PdfPathOperation.curveTo(controlPoint1, controlPoint2, endingPoint));
        // The end point, not a control point, becomes the current point.
        _currentPoint = endingPoint;
    }

    public void initialize()
    {
        clear();
        _currentPoint = null;
    }

    public PdfPoint getCurrentPoint()
    {
        return _currentPoint;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded)
    {
        int[] key = {47, 6, 18, 113, 90};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    private static final String[] _errors =
    {
        decode(""),
        decode(""),
        decode(""),
    };
}
