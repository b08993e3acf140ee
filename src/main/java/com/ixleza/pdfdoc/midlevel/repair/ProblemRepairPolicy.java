/*
 * Decides how the repair pipeline treats a validation problem: isProblemAllowable answers whether
 * a problem is accepted or rejected, and repairClassifier answers whether it is repaired. Both
 * first ask a caller-supplied selector from RepairOptions and use its answer unless it is DEFAULT.
 * Otherwise isProblemAllowable dispatches on the problem's runtime type to a helper that reads the
 * matching sub-options. repairClassifier instead compares the problem's severity with a configured
 * maximum. Problem names are matched against entries of STRINGS, which the static initializer
 * fills once when the class loads.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.ArrayProblem;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PropertyProblem;
import com.ixleza.pdfdoc.midlevel.PropertyValueProblem;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.repair.ArrayRepairOptions;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.PropertyRepairOptions;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.StructureRepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

@AtalaInternal
public class ProblemRepairPolicy {
    /**
     * Filled once at class initialisation; methods read it by fixed index and compare problem
     * names with equals, so reordering entries changes which option governs which problem.
     */
    private static final String[] STRINGS;

    public static ProblemAction isProblemAllowable(PdfDocument pdfDocument,
                                                     RepairOptions options,
                                                     Object location,
                                                     BaseProblem problem) {
        // With no options every problem is rejected, unlike repairClassifier, which repairs when
        // options are null.
        if (options == null) return ProblemAction.REJECT;
        ProblemAction action = ProblemAction.DEFAULT;
        // The selector gets the first say: any answer other than DEFAULT is returned as is and
        // skips every type check below.
        if (options.getProblemSelector() != null) {
            action = options.getProblemSelector().select(location, problem);
        }
        if (action != ProblemAction.DEFAULT) return action;

        // Types are tried in this fixed order and the first match wins, so a problem matching
        // several types is judged only by the earliest branch; each branch passes the sub-options
        // for that kind of problem.
        PropertyValueProblem pvp = ReflectionHelper.as(problem, PropertyValueProblem.class);
        if (pvp != null)
            return propertyValueAction(pdfDocument, options.getPropertyOptions(), location, pvp);

        PropertyProblem pp = ReflectionHelper.as(problem, PropertyProblem.class);
        if (pp != null)
            return propertyProblemAction(pdfDocument, options.getPropertyOptions(), location, pp);

        StructureProblem sp = ReflectionHelper.as(problem, StructureProblem.class);
        if (sp != null)
            return structureProblemAction(pdfDocument, options.getStructureOptions(), location, sp);

        ArrayProblem ap = ReflectionHelper.as(problem, ArrayProblem.class);
        if (ap != null)
            return arrayProblemAction(pdfDocument, options.getArrayOptions(), location, ap);

        // A problem of none of the four types is judged only if its class's fully qualified name
        // contains STRINGS[0], using the structure options; every other problem falls through to
        // REJECT.
        if (problem.getClass().getName().contains(STRINGS[0]))
            return baseProblemAction(pdfDocument, options.getStructureOptions(), location, problem);

        return ProblemAction.REJECT;
    }

    static {
        String[] encoded = { "O\036N ]s\032F", "H\021U$eh\033`7fr\014q od\015F+jd+B'ed",
                "H\021U$eh\033g$}`,W7l`\022o gf\013K", "N\015S-ho\032G\025hf\032P", "",
                "L\026P6`o\030m$dd+Q lO\020G ", "Q\036Q1``\023m$dd+Q l", "E\036N$nd\033m$dd+Q l", "",
                "E\036N$nd\033b7{`\006f)ll\032M1" };
        // Each entry is decoded independently, so the array keeps the same length and index order
        // as the literal list.
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        STRINGS = decoded;
    }

    // Decodes an obfuscated string literal with a rotating five-value XOR key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the character's position modulo 5; for example, index 7
            // gives 7 % 5 = 2 and key 35. Applying the same XOR again restores the input.
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded names share one String instance.
        return new String(chars).intern();
    }

    /**
     * Turns an option flag into an action: true accepts, false rejects.
     */
    private static ProblemAction actionForFlag(boolean b) {
        if (b) return ProblemAction.ACCEPT;
        return ProblemAction.REJECT;
    }

    private static ProblemAction baseProblemAction(PdfDocument pdfDocument,
                                                     StructureRepairOptions options,
                                                     Object location,
                                                     BaseProblem problem) {
        // Three names are tied to two flags, with the last two sharing one flag; a name matching
        // none of them is accepted.
        if (problem.getName().equals(STRINGS[7]))
            return actionForFlag(options.getRepairNameTrees());
        if (problem.getName().equals(STRINGS[6]) || problem.getName().equals(STRINGS[5]))
            return actionForFlag(options.getAllowPartialNameTrees());
        return ProblemAction.ACCEPT;
    }

    private static ProblemAction arrayProblemAction(PdfDocument pdfDocument,
                                                    ArrayRepairOptions options,
                                                    Object location,
                                                    ArrayProblem problem) {
        // Only one array problem name is recognised; any other name throws PdfException instead of
        // returning an action.
        if (problem.getName().equals(STRINGS[9]))
            return actionForFlag(options.getRepairDamagedElements());
        throw new PdfException(STRINGS[8]);
    }

    private static ProblemAction structureProblemAction(PdfDocument pdfDocument,
                                                    StructureRepairOptions options,
                                                    Object location,
                                                    StructureProblem problem) {
        // Three names each map to their own flag; an unrecognised name throws PdfException, so
        // this method never falls back to a default action.
        if (problem.getName().equals(STRINGS[3]))
            return actionForFlag(options.getRestoreOrphanedPages());
        if (problem.getName().equals(STRINGS[1]))
            return actionForFlag(options.getRebuildCrossReferenceTable());
        if (problem.getName().equals(STRINGS[2]))
            return actionForFlag(options.getCorrectInvalidDataStreamLengths());

        throw new PdfException(STRINGS[4]);
    }

    private static ProblemAction propertyProblemAction(PdfDocument pdfDocument,
                                                       PropertyRepairOptions options,
                                                       Object location,
                                                       PropertyProblem problem) {
        // The property options are ignored here; every property problem is accepted.
        return ProblemAction.ACCEPT;
    }

    private static ProblemAction propertyValueAction(PdfDocument pdfDocument,
                                                     PropertyRepairOptions options,
                                                     Object location,
                                                     PropertyValueProblem problem) {
        // As with plain property problems, value problems are always accepted regardless of
        // options.
        return ProblemAction.ACCEPT;
    }

    public static RepairAction repairClassifier(PdfDocument pdfDocument, RepairOptions options, Object transformed, BaseProblem problem) {
        // Null options mean "repair", the opposite of the reject default in isProblemAllowable.
        if (options == null) return RepairAction.REPAIR;
        RepairAction action = RepairAction.DEFAULT;
        if (options.getRepairSelector() != null) {
            action = options.getRepairSelector().select(transformed, problem);
        }
        if (action != RepairAction.DEFAULT) return action;

        // Consequences that are not PdfRepairConsequences carry no severity to compare, so such
        // problems are always repaired.
        PdfRepairConsequences rc = ReflectionHelper.as(problem.getConsequences(), PdfRepairConsequences.class);
        if (rc == null) return RepairAction.REPAIR;
        // Only a strictly higher severity than the configured maximum blocks repair; a problem
        // exactly at the maximum is still repaired.
        if (rc.getSeverity().isMoreSevereThan(options.getMaximumAllowableSeverity())) return RepairAction.NO_REPAIR;
        return RepairAction.REPAIR;
    }
}
