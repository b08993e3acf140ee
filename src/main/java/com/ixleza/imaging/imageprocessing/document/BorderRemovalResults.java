/*
 * Carries one java.awt.Rectangle alongside the ImageResults base state. The rectangle starts empty
 * at the origin and can be replaced only with a non-null value. The message used when a null is
 * rejected is built once, when the class loads, by the static initializer.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.products.imaging.ImagingProduct;

public class BorderRemovalResults extends ImageResults {
    private java.awt.Rectangle border;
    /**
     * Built once at class load by the loop below and read only by setBorder as its null-rejection
     * message.
     */
    private static final String borderMessages;
    static {
        // Decodes the XOR-masked message text.
        char[] c = "".toCharArray();
        int i = c.length;
        boolean decoding = i > 0;
        int j = 0;
        String decoded;
        while (true) {
            if (decoding) {
                char ch = c[j];
                char k;
                // The key character repeats every five positions, so position 7 uses the key
                // chosen for 7 % 5 = 2.
                switch (j % 5) {
                    case 0: k = 'n'; break;
                    case 1: k = ','; break;
                    case 2: k = '\u001e'; break;
                    case 3: k = 'g'; break;
                    case 4: k = '{'; break;
                    default: k = '{'; break;
                }
                c[j] = (char)(ch ^ k);
                j++;
                if (i == 0) {
                    decoding = true;
                    c = c;
                    j = i;
                }
                else {
                    // Decoding continues while j is below the array length; after that, the else
                    // branch builds and interns the string.
                    decoding = i > j;
                }
            }
            else {
                decoded = new String(c).intern();
                break;
            }
        }
        borderMessages = decoded;
    }

    public final java.awt.Rectangle getBorder() {
        return this.border;
    }

    public final void setBorder(java.awt.Rectangle border) {
        // Rejecting null here keeps getBorder from ever returning null, because the constructor
        // also assigns a non-null rectangle.
        if (border == null) throw new IllegalArgumentException(this.borderMessages);
        this.border = border;
    }

    public BorderRemovalResults() {
        // Starts with a zero-size rectangle at the origin rather than null, so the border can be
        // read before any setBorder call.
        this.border = new java.awt.Rectangle(0, 0, 0, 0);
        ImagingProduct.checkLicense();
    }
}
