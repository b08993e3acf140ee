package com.ixleza.pdfdoc.geometry;

/**
 * The operations of a path segment.
 */
public enum PathSegmentAction {
    /**
     * CLOSE carries no points, MOVE and LINE carry one, and CURVE carries two.
     */
    MOVE, LINE, CURVE, CLOSE
}
