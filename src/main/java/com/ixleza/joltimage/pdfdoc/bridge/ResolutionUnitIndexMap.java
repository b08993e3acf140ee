/*
 * Numbers resolution units for switch statements: dots per inch is 1, dots per centimeter 2, any
 * other unit 0; a missing constant leaves only its own slot at 0.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.ResolutionUnit;

class ResolutionUnitIndexMap {

    static final int[] unitIndexMap = new int[ResolutionUnit.values().length];
    static {
        try {
            unitIndexMap[ResolutionUnit.DOTS_PER_INCH.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            unitIndexMap[ResolutionUnit.DOTS_PER_CENTIMETERS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
