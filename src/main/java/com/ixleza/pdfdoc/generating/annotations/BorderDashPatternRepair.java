package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a border with a negative or invalid dash the default dash pattern.
 */
class BorderDashPatternRepair extends ReparationMechanism<BorderStyle, RepairContext> {
    private final BorderStyle owner;

    BorderDashPatternRepair(BorderStyle owner) {
        this.owner = owner;
    }

    @Override
    public void task(Problem<BorderStyle, RepairContext> problem, RepairContext context) {
        // Ignores the problem and context. The fix is always the default pattern of a single
        // 3-point dash, applied to the style given at construction.
        owner.setDashPattern(BorderStyle.getDefaultDashPattern());
    }
}
