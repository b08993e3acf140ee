/*
 * Holds five independent switches for structural repair, each read and set through its own getter
 * and setter; all of them start on, so only a repair that should be skipped needs a setter call.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Options for repairing the structure of a PDF file: its pages, cross reference table, streams and name trees.
 */
public class StructureRepairOptions {
    /**
     * Every default is true, so a new instance restores orphaned pages, rebuilds the cross
     * reference table, corrects stream lengths, repairs name trees and allows partial name trees.
     */
    private boolean restoreOrphanedPages = true;
    private boolean rebuildCrossReferenceTable = true;
    private boolean correctInvalidDataStreamLengths = true;
    private boolean repairNameTrees = true;
    private boolean allowPartialNameTrees = true;

    public boolean getRestoreOrphanedPages() {
        return restoreOrphanedPages;
    }

    public void setRestoreOrphanedPages(boolean value) {
        restoreOrphanedPages = value;
    }

    public boolean getRebuildCrossReferenceTable() {
        return rebuildCrossReferenceTable;
    }

    public void setRebuildCrossReferenceTable(boolean value) {
        rebuildCrossReferenceTable = value;
    }

    public boolean getCorrectInvalidDataStreamLengths() {
        return correctInvalidDataStreamLengths;
    }

    public void setCorrectInvalidDataStreamLengths(boolean value) {
        correctInvalidDataStreamLengths = value;
    }

    public boolean getRepairNameTrees() {
        return repairNameTrees;
    }

    public void setRepairNameTrees(boolean value) {
        repairNameTrees = value;
    }

    public boolean getAllowPartialNameTrees() {
        return allowPartialNameTrees;
    }

    public void setAllowPartialNameTrees(boolean value) {
        allowPartialNameTrees = value;
    }
}
