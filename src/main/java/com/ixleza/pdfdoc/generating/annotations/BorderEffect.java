/*
 * Holds a border effect as an immutable pair of a cloudy switch and an intensity, and converts it
 * to and from the mid-level BorderEffect, whose style string is "C" for cloudy and "S" otherwise.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

import java.io.Serializable;

/**
 * An effect on the border of an annotation: none, or a cloudy border of an intensity from 0 to 2.
 */
public class BorderEffect implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean cloudy;
    private final double intensity;

    /**
     * Both values are stored as given, and nothing here limits the intensity to a range.
     */
    public BorderEffect(boolean cloudy, double intensity) {
        this.cloudy = cloudy;
        this.intensity = intensity;
    }

    public final boolean isCloudy() {
        return cloudy;
    }

    public final double getIntensity() {
        return intensity;
    }

    @AtalaInternal
    public com.ixleza.pdfdoc.midlevel.BorderEffect toMLBorderEffect() {
        com.ixleza.pdfdoc.midlevel.BorderEffect be = new com.ixleza.pdfdoc.midlevel.BorderEffect();
        be.setS(cloudy ? "C" : "S");
        be.setI(intensity);
        return be;
    }

    @AtalaInternal
    public static BorderEffect fromMLBorderEffect(com.ixleza.pdfdoc.midlevel.BorderEffect be) {
        // A null dictionary gives null, and any style other than "C", null included, reads as not
        // cloudy; the intensity is kept as is.
        return be == null ? null : new BorderEffect("C".equals(be.getS()), be.getI());
    }
}
