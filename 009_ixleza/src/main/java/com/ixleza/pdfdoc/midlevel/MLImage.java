package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * An image XObject stream.
 */
@AtalaInternal
public class MLImage extends PdfStream {
    private List<Object> filter;

    /** The filters of the data: names or {@link MLFilterType} values. */
    public final List<Object> getFilter() {
        return filter;
    }
}
