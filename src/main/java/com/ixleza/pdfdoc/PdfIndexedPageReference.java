/*
 * Holds a page reference expressed as a numeric page index, with a setter check that keeps the
 * index from ever being negative; getReferenceType returns INDEXED for every instance.
 */
package com.ixleza.pdfdoc;

public class PdfIndexedPageReference extends PdfPageReference {

    @Override
    public PdfPageReferenceType getReferenceType() {
        return PdfPageReferenceType.INDEXED;
    }

    private int pageIndex;
    public final int getPageIndex() {
        return pageIndex;
    }
    public final void setPageIndex(int value) {
        // Zero is accepted and only values below zero throw, so setPageIndex(-1) raises
        // IllegalArgumentException and leaves the previously stored index unchanged.
        if (value < 0)
            throw new IllegalArgumentException(strings);
        pageIndex = value;
    }

    public PdfIndexedPageReference(int pageIndex) {
        super();
        // Going through the setter instead of assigning the field applies the same negative check
        // at construction, so no instance starts with an invalid index.
        setPageIndex(pageIndex);
    }

    private static final String strings;
    // decodes the message; each character is XORed with a five-value rolling key
    static {
        char[] data;
        int limit;
        char c;
        String s = "";
        data = s.toCharArray();
        limit = data.length;
        int pos = 0;
        while (pos < limit) {
            c = data[pos];
            int key;
            switch (pos % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 13;
                    break;
            }
            data[pos] = (char)(c ^ key);
            pos++;
        }
        strings = new String(data).intern();
    }
}
