package com.ixleza.pdfdoc;

import java.util.ArrayList;

/**
 * A list of bookmarks.
 */
public class PdfBookmarkList extends ArrayList<PdfBookmark> {
    /**
     * ArrayList is Serializable, so a fixed version id keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1L;
}
