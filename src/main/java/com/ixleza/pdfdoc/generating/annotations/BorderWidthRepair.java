package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a border of a negative or invalid width the width 1.
 */
class BorderWidthRepair extends ReparationMechanism<BorderStyle, RepairContext> {
    private final BorderStyle owner;

    BorderWidthRepair(BorderStyle owner) {
        this.owner = owner;
    }

    @Override
    public void task(Problem<BorderStyle, RepairContext> problem, RepairContext context) {
        // Any negative or invalid width becomes 1 point, whatever problem or context is passed.
        owner.setWidth(1);
    }
}
