package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * An image XObject stream.
 */
@AtalaInternal
public class MLImage extends PdfStream {
    private List<Object> filter = new ArrayList<Object>();

    /** The filters of the data: names or {@link MLFilterType} values. */
    @PdfProperty(flags = 4)
    public final List<Object> getFilter() {
        return filter;
    }

    /** No filter: the entry is left out. */
    public static List<Object> defaultFilter() {
        return new ArrayList<Object>();
    }
}
