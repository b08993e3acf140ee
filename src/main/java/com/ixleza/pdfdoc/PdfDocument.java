package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A PDF document made of pages from source files, with the passwords and repair options its sources are
 * opened with.
 */
public class PdfDocument {
    private final String userPassword;
    private final String ownerPassword;
    private final RepairOptions repairOptions;
    /**
     * Pages start empty and are changed through the live list that getPages returns.
     */
    private final ArrayList<PdfPage> pages = new ArrayList<PdfPage>();

    /**
     * Passwords and repair options are stored as given, with no null check.
     */
    public PdfDocument(String userPassword, String ownerPassword, RepairOptions repairOptions) {
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.repairOptions = repairOptions;
    }

    public final String getUserPassword() {
        return userPassword;
    }

    public final String getOwnerPassword() {
        return ownerPassword;
    }

    public final RepairOptions getRepairOptions() {
        return repairOptions;
    }

    public final List<PdfPage> getPages() {
        return pages;
    }
}
