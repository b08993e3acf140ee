package com.ixleza.pdfdoc.generating.validation;

/**
 * What repairing a problem does to a PDF document: how severe the change is, and a description of it.
 */
public class PdfRepairConsequences {
    private final RepairSeverity severity;
    private final String description;

    /**
     * Instances come only from minor and serious, so the severity is never null.
     */
    private PdfRepairConsequences(RepairSeverity severity, String description) {
        this.severity = severity;
        this.description = description;
    }

    public static PdfRepairConsequences minor(String description) {
        return new PdfRepairConsequences(RepairSeverity.MINOR, description);
    }

    public static PdfRepairConsequences serious(String description) {
        return new PdfRepairConsequences(RepairSeverity.SERIOUS, description);
    }

    public final RepairSeverity getSeverity() {
        return severity;
    }
}
