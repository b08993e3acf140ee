package com.ixleza.pdfdoc.generating.rendering;

/**
 * The operations of a path.
 */
public enum PathAction {
    /**
     * Each action takes a fixed number of points: MOVE and LINE one, CURVE three, CLOSE none.
     */
    MOVE, LINE, CURVE, CLOSE
}
