package com.ixleza.pdfdoc.repair;

/**
 * Options for repairing the properties of PDF objects.
 */
public class PropertyRepairOptions {
}
