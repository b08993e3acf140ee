package com.ixleza.pdfdoc;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Turns I/O failures into the unchecked PdfException, so callers need no throws clause.
 */
@AtalaInternal
public class PdfErrors {
    /**
     * Throw a PdfException based on an IOException, and a message
     */
    public static void exception(String message, IOException ioe) {
        // Always throws even though declared void. Only the IOException's message text is carried
        // into the new exception, not the exception itself.
        throw new PdfException(strings[1] + message + strings[0] + ioe.getMessage());
    }

    /**
     * Throw a PdfException based on an IOException
     */
    public static void exception(IOException ioe) {
        // Supplies strings[2] as the message for callers that have none of their own.
        exception(strings[2], ioe);
    }
    
    private static final String[] strings;
    /**
     * Runs once at class load, so the table is filled before either method can read it.
     */
    static
    {
        String[] t = new String[3];
        t[0] = unmask("");
        t[1] = unmask("");
        t[2] = unmask("");
        strings = t;
    }

    // Each character is XOR-ed with a key that repeats every five positions.
    private static String unmask(String masked)
    {
        char[] c = masked.toCharArray();
        int l = 0;
        while(l < c.length)
        {
            int key;
            switch(l % 5)
            {
            case 0:
                key = 105;
                break;
            case 1:
                key = 69;
                break;
            case 2:
                key = 62;
                break;
            case 3:
                key = 104;
                break;
            default:
                key = 46;
                break;
            }
            // XOR with the same key reverses itself, so one routine serves both directions.
            c[l] = (char)(c[l] ^ key);
            l++;
        }
        return new String(c).intern();
    }
}
