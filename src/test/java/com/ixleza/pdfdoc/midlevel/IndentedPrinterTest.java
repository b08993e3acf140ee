/*
 * Checks IndentedPrinter's output for each print overload and its indentation: lines started after
 * indent() get three leading spaces until printlnExdent() ends a line and drops the indent.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.io.MemoryImageOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class IndentedPrinterTest {

    @Test
    void printsValuesAndIndentsTheLinesBetweenIndentAndExdent() throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        IndentedPrinter p = new IndentedPrinter(out);
        // The indent takes effect from the next line, so "<<" itself is printed flush left.
        p.indent();
        p.println("<<");
        p.print("/Count ");
        p.println(3);
        p.print("/Open ");
        p.println(true);
        p.print("/W ");
        // A double prints with six decimals, so 1.5 becomes 1.500000.
        p.print(1.5);
        p.print(' ');
        p.print(7L);
        p.print(' ');
        p.println((Object) "/Name");
        p.printf("/F %d", 4);
        // This ends the "/F 4" line and removes the indent, so ">>" starts at column zero.
        p.printlnExdent();
        p.println(">>");

        byte[] written = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(written);
        assertEquals("<<\n   /Count 3\n   /Open true\n   /W 1.500000 7 /Name\n   /F 4\n>>\n",
                new String(written, StandardCharsets.ISO_8859_1));
    }
}
