package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes text to an image output stream and indents each new line. Only the low eight bits of each
 * char reach the stream, so text is expected to be single-byte.
 */
@AtalaInternal
public class IndentedPrinter {
    private int indentLevel = 0;
    private int indentSize = 3;
    ImageOutputStream stream;
    /**
     * Starts false, so the first printNewlineIfNotPrevious does write a break.
     */
    private boolean atLineStart = false;
    // atLineStart is true right after a line break was written

    private void writeChars(ImageOutputStream outputStream, String chars, int offset, int len) throws IOException {
        // Writes len chars starting at offset, one byte per char.
        while (len-- > 0) {            
            outputStream.write(chars.charAt(offset++));
        }
    }
    
    public IndentedPrinter(ImageOutputStream stream) {
        this.stream = stream;
    }

    public IndentedPrinter(ImageOutputStream stream, CharsetEncoder pdfEnc) {
        this.stream = stream;
    }

    public void flush() throws IOException {
    }

    /**
     * Print a boolean without a line break.
     *
     * @param b Boolean to print.
     */
    public void print(boolean b) throws IOException {
        String s = String.format(strings[1], b ? strings[2] : strings[0]);
        print(s);
        atLineStart = false;
    }

    /**
     * Print an array of characters without a line break.
     *
     * @param c An array of characters.
     */
    public void print(char[] c) throws IOException {
        print(new String(c));
        atLineStart = false;
    }

    /**
     * Print a char without a line break.
     *
     * @param c The char to print.
     */
    public void print(char c) throws IOException {
        String s = String.format(strings[11], c);
        print(s);
        atLineStart = false;
    }

    /**
     * Print a double without a line break.
     *
     * @param d The double to print.
     */
    public void print(double d) throws IOException {
        // Locale.ROOT keeps the decimal point a period in every default locale. %f gives six
        // decimals: 0.5 prints "0.500000".
        String s = String.format(Locale.ROOT, strings[10], d);
        print(s);
        atLineStart = false;
    }

    /**
     * Print a float without a line break.
     *
     * @param f The float to print.
     */
    public void print(float f) throws IOException {
        // 0.1f widens to about 0.1000000015 and prints "0.100000".
        print((double) f);
        atLineStart = false;
    }

    /**
     * Print a formatted string without a line break. String.format.
     *
     * @param s Format string.
     * @param args Arguments for the format string.
     */
    public void printf(String s, Object... args) throws IOException {
        // Formats with the default locale, unlike print(double), so %f here may not use a period.
        s = String.format(s, args);
        print(s);
        atLineStart = false;
    }

    /**
     * Print an integer without a line break.
     *
     * @param i The integer to print.
     */
    public void print(int i) throws IOException {
        String s = String.format(strings[9], i);
        print(s);
        atLineStart = false;
    }

    /**
     * Print a long without a line break.
     *
     * @param l The long to print.
     */
    public void print(long l) throws IOException {
        String s = String.format(strings[17], l);
        print(s);
        atLineStart = false;
    }

    /**
     * Print an object without a line break. Uses Object.toString.
     *
     * @param o Object to print.
     */
    public void print(Object o) throws IOException {
        // A null o throws NullPointerException.
        String s = String.format(strings[3],o.toString());
        print(s);
        atLineStart = false;
    }

    /**
     * Print a line break unless one was just written.
     */
    public void printNewlineIfNotPrevious() throws IOException {
        // Prevents blank lines when several writers each want to end the current line.
        if (atLineStart) {
            return;
        }
        println();
    }
    
    /**
     * Print a line break.
     */
    public void println() throws IOException {
        print(strings[15]);
        // The next line's indentation is written here at the current level. An indent or exdent
        // after this call only affects lines after the next break.
        writeIndent();
        atLineStart = true;
    }

    /**
     * Print a boolean followed by a line break.
     *
     * @param b Boolean to print.
     */
    public void println(boolean b) throws IOException {
        String s = String.format(strings[8], b ? strings[7] : strings[6]);
        print(s);
        atLineStart = true;
        writeIndent();
    }

    /**
     * Print an array of characters followed by a line break.
     *
     * @param c Array of characters.
     */
    public void println(char[] c) throws IOException {
        String s = new String(c);
        print(s);
        println();
        atLineStart = true;
        writeIndent();
    }
    /**
     * Print a char followed by a line break.
     *
     * @param c The char to print.
     */
    public void println(char c) throws IOException {
        String s = String.format(strings[13], c);
        print(s);
        atLineStart = true;
        writeIndent();
    }

    /**
     * Print a double followed by a line break.
     *
     * @param d The double to print.
     */
    public void println(double d) throws IOException {
        String s = String.format(Locale.ROOT, strings[18], d);
        print(s);
        atLineStart = true;
        writeIndent();
    }

    /**
     * Print a float followed by a line break.
     *
     * @param f The float to print.
     */
    public void println(float f) throws IOException {
        println((double) f);
        atLineStart = true;
    }

    /**
     * Print an integer followed by a line break.
     *
     * @param i The integer to print.
     */
    public void println(int i) throws IOException {
        // As in println(), the indent follows the break; print(strings[12]) ends with "\n".
        String s = String.format(strings[12], i);
        print(s);
        writeIndent();
        atLineStart = true;
    }

    /**
     * Print a long followed by a line break.
     *
     * @param l The long to print.
     */
    public void println(long l) throws IOException {
        String s = String.format(strings[5], l);
        print(s);
        writeIndent();
        atLineStart = true;
    }

    /**
     * Print an object followed by a line break. Uses Object.toString.
     *
     * @param o Print the string representation of o.
     */
    public void println(Object o) throws IOException {
        String s = String.format(strings[19],o.toString());
        print(s);
        writeIndent();
        atLineStart = true;
    }

    /**
     * Print a string followed by a line break.
     *
     * @param s String to write
     */
    public void println(String s) throws IOException {
        print(s);
        print(strings[14]);
        writeIndent();
        atLineStart = true;
    }

    /**
     * Exdent then print a println().
     */
    public void printlnExdent() throws IOException {
        // Exdent comes first, so the indentation written after the break is already one level
        // lower. With the level at zero this throws before anything is printed.
        exdent();
        println();
        atLineStart = true;
    }

    /**
     * Exdent then print a println(boolean).
     */
    public void printlnExdent(boolean b) throws IOException {
        exdent();
        println(b);
        atLineStart = true;
    }

    /**
     * Exdent then print a println(char[]).
     */
    public void printlnExdent(char[] c) throws IOException {
        exdent();
        println(c);
        atLineStart = true;
    }

    /**
     * Exdent then print a println(char).
     */
    public void printlnExdent(char c) throws IOException {
        exdent();
        println(c);
        atLineStart = true;
    }

    /**
     * Exdent then print a println(double).
     */
    public void printlnExdent(double d) throws IOException {
        exdent();
        println(d);
        atLineStart = true;
    }

    /**
     * Exdent then print a println(float).
     */
    public void printlnExdent(float f) throws IOException {
        exdent();
        println(f);
        atLineStart = true;
    }

    /**
     * Exdent then print a println(int).
     */
    public void printlnExdent(int i) throws IOException {
        exdent();
        println(i);
        atLineStart = true;
    }

    /**
     * Exdent then print a println(long).
     */
    public void printlnExdent(long l) throws IOException {
        exdent();
        println(l);
        atLineStart = true;
    }

    /**
     * Exdent then print a println(Object).
     */
    public void printlnExdent(Object o) throws IOException {
        exdent();
        println(o);
        atLineStart = true;
    }

    /**
     * Exdent then print a println(String).
     */
    public void printlnExdent(String s) throws IOException {
        exdent();
        println(s);
        atLineStart = true;
    }

    /**
     * Print a string.
     *
     * @param s String to write
     */
    public void print(String s) throws IOException {
        writeChars(stream, s, 0, s.length());
    }

    /**
     * <p>
     * Called internally whenever the automatic indentation feature needs to
     * write indentation spaces to the output stream. It writes
     * 'indentLevel*indentSize' spaces at the current position of the output
     * stream.
     * </p>
     */
    private void writeIndent() throws IOException {
        // indentSize × indentLevel spaces: the default size 3 at level 2 writes 6.
        StringBuilder s = new StringBuilder(indentSize * indentLevel);
        for (int i = 0; i < indentSize * indentLevel; i++) {
            s.append(' ');
        }
        try {
            String spaces = s.toString();
            writeChars(stream, spaces, 0, spaces.length());
        } catch (CharacterCodingException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * <p>
     * This causes all strings to be indented indentSize spaces from the given
     * left margin until exdent is called. Calls can be nested.
     * </p>
     */
    public void indent() {
        indentLevel++;
    }

    /**
     * <p>
     * This decrements the automatic indentation level. When it has recorded an
     * equal number of indent calls to exdent calls subsequent to those indent
     * calls, indentation will no long occur.
     * </p>
     */
    public void exdent() {
        indentLevel--;
        // More exdents than indents throw.
        if (indentLevel < 0) {
            throw new PdfException(strings[16]);
        }
    }

    /**
     * <p>
     * Gets the expected indentation level (how many spaces to add) for each
     * nested call to <code>indent</code>.
     * </p>
     */
    public final int getIndentSize() {
        return indentSize;
    }

    /**
     * <p>
     * Sets the expected indentation level (how many spaces to add) for each
     * nested call to <code>indent</code>. The value defaults to three.
     * Invariant is that the value be >= 0.
     * </p>
     */
    public final void setIndentSize(int value) {
        // Zero is allowed and turns indentation off.
        if (value < 0) {
            throw new IllegalArgumentException(strings[4]);
        }
        indentSize = value;
    }
    
    public ImageOutputStream getBaseStream() {
        return stream;
    }
    private static final String[] strings;
    static {
    	// The print methods look these formats up by index. Several entries are equal, but moving
    	// any of them changes what those methods write.
    	String [] ss = new String[20];
    	ss[0] = "false";
    	ss[1] = "%s";
    	ss[2] = "true";
    	ss[3] = "%s";
    	ss[4] = "";
    	ss[5] = "%d\n";
    	ss[6] = "false";
    	ss[7] = "true";
    	ss[8] = "%s\n";
    	ss[9] = "%d";
    	ss[10] = "%f";
    	ss[11] = "%c";
    	ss[12] = "%d\n";
    	ss[13] = "%c\n";
    	ss[14] = "\n";
    	ss[15] = "\n";
    	ss[16] = "";
    	ss[17] = "%d";
    	ss[18] = "%f\n";
    	ss[19] = "%s\n";
    	strings = ss;
    }
}
