/*
 * Tests the two static decisions of ProblemRepairPolicy. isProblemAllowable maps a problem to
 * ACCEPT or REJECT using the option tied to its class and name, and a problem selector can
 * override that answer. repairClassifier chooses REPAIR or NO_REPAIR: it asks the repair selector
 * first and otherwise compares the problem's consequences with the maximum allowed severity.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import static com.ixleza.pdfdoc.midlevel.repair.ProblemRepairPolicy.isProblemAllowable;
import static com.ixleza.pdfdoc.midlevel.repair.ProblemRepairPolicy.repairClassifier;
import static com.ixleza.pdfdoc.repair.ProblemAction.ACCEPT;
import static com.ixleza.pdfdoc.repair.ProblemAction.REJECT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.generating.validation.RepairSeverity;
import com.ixleza.pdfdoc.midlevel.ArrayProblem;
import com.ixleza.pdfdoc.midlevel.PropertyProblem;
import com.ixleza.pdfdoc.midlevel.PropertyValueProblem;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.StructureRepairOptions;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.Problem;

import org.junit.jupiter.api.Test;

class ProblemRepairPolicyTest {

    /**
     * A minimal BaseProblem subclass whose name alone selects a name tree option.
     */
    static class NameTreeProblem extends BaseProblem {
        NameTreeProblem(String name) {
            super(name, null);
        }
    }

    /**
     * Passes null as the first argument and "loc" as the location, which a selector receives as
     * its first parameter.
     */
    private static ProblemAction allowable(RepairOptions options, BaseProblem problem) {
        return isProblemAllowable(null, options, "loc", problem);
    }

    private static StructureProblem structure(String name) {
        return new StructureProblem(null, name, null);
    }

    @Test
    void eachProblemKindIsAcceptedOrRejectedByItsOption() {
        RepairOptions options = new RepairOptions();
        String[] structureNames = {"OrphanedPages", "InvalidCrossReferenceTable", "InvalidDataStreamLength"};
        String[] nameTreeNames = {"DamagedNameTree", "PartialNameTree", "MissingNameTreeNode"};
        ArrayProblem array = new ArrayProblem(null, "DamagedArrayElement", null);
        // Fresh options accept every listed problem.
        for (String name : structureNames) {
            assertEquals(ACCEPT, allowable(options, structure(name)));
        }
        for (String name : nameTreeNames) {
            assertEquals(ACCEPT, allowable(options, new NameTreeProblem(name)));
        }
        assertEquals(ACCEPT, allowable(options, array));

        // With all six switches off, every listed problem is rejected.
        StructureRepairOptions s = options.getStructureOptions();
        s.setRestoreOrphanedPages(false);
        s.setRebuildCrossReferenceTable(false);
        s.setCorrectInvalidDataStreamLengths(false);
        s.setRepairNameTrees(false);
        s.setAllowPartialNameTrees(false);
        options.getArrayOptions().setRepairDamagedElements(false);
        for (String name : structureNames) {
            assertEquals(REJECT, allowable(options, structure(name)));
        }
        for (String name : nameTreeNames) {
            assertEquals(REJECT, allowable(options, new NameTreeProblem(name)));
        }
        assertEquals(REJECT, allowable(options, array));
        // A name-tree problem with an unlisted name is still accepted, and so are property
        // problems of any name.
        assertEquals(ACCEPT, allowable(options, new NameTreeProblem("OtherNameTreeProblem")));
        assertEquals(ACCEPT, allowable(options, new PropertyProblem(null, "any", null)));
        assertEquals(ACCEPT, allowable(options, new PropertyValueProblem(null, "any", null)));
        // A plain Problem carrying a name-tree name is rejected, so the class, and not the name
        // alone, selects the rule.
        assertEquals(REJECT, allowable(options, new Problem<>(null, "DamagedNameTree", null)));
        // With no options at all the answer is REJECT.
        assertEquals(REJECT, allowable(null, array));
        // An unknown name on a structure or array problem raises an error rather than falling back
        // to a default.
        assertThrows(PdfException.class, () -> allowable(options, structure("Unknown")));
        assertThrows(PdfException.class, () -> allowable(options, new ArrayProblem(null, "Unknown", null)));

        // A selector answer other than DEFAULT wins over the options; DEFAULT defers to them.
        options.setProblemSelector((at, p) -> p == array ? ACCEPT : ProblemAction.DEFAULT);
        assertEquals(ACCEPT, allowable(options, array));
    }

    @Test
    void repairIsDecidedBySelectorThenSeverity() {
        RepairOptions options = new RepairOptions();
        StructureProblem minor = new StructureProblem(null, "OrphanedPages", PdfRepairConsequences.minor(""));
        StructureProblem serious = new StructureProblem(null, "OrphanedPages", PdfRepairConsequences.serious(""));
        // With no maximum set, even a serious problem is repaired.
        assertEquals(RepairAction.REPAIR, repairClassifier(null, options, "loc", serious));
        options.setMaximumAllowableSeverity(RepairSeverity.MINOR);
        // With the cap at MINOR, a serious problem exceeds it and is left alone, while a minor
        // one, one with null consequences, and any problem under null options are repaired.
        assertEquals(RepairAction.NO_REPAIR, repairClassifier(null, options, "loc", serious));
        assertEquals(RepairAction.REPAIR, repairClassifier(null, options, "loc", minor));
        assertEquals(RepairAction.REPAIR, repairClassifier(null, options, "loc", structure("no consequences")));
        assertEquals(RepairAction.REPAIR, repairClassifier(null, null, "loc", serious));

        // The repair selector decides before severity: location "keep" repairs even a serious
        // problem, and any other location leaves even a minor one unrepaired.
        options.setRepairSelector((at, p) -> "keep".equals(at) ? RepairAction.REPAIR : RepairAction.NO_REPAIR);
        assertEquals(RepairAction.REPAIR, repairClassifier(null, options, "keep", serious));
        assertEquals(RepairAction.NO_REPAIR, repairClassifier(null, options, "other", minor));
    }
}
