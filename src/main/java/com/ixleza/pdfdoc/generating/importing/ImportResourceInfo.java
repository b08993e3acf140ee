package com.ixleza.pdfdoc.generating.importing;

/**
 * Describes the resources a page or template brought with it from an imported PDF; generated content has none.
 */
public class ImportResourceInfo {
}
