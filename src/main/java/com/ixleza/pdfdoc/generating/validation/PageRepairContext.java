package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.validation.RepairContext;

/**
 * The context in which the problems of a page's annotations are found and repaired.
 */
public class PageRepairContext extends RepairContext {
}
