/*
 * Prints a PDF, given as a file path or a byte array, to a named printer using JPedal's PdfDecoder
 * and the Java Print Service. Callers construct the printer, optionally set a password, call
 * openFile, then print either every page or one page, and finally close. Each print call first
 * finds the printer by name, which stores the DocPrintJob that attribute checks and printing rely
 * on, then builds a request attribute set and submits a PdfBook as a Pageable document.
 * User-facing text comes from a table that is decoded once when the class loads.
 */
package org.jpedal.examples.printing;

import java.awt.print.PrinterJob;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.SheetCollate;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.JPedalException;
import org.jpedal.parser.DecoderOptions;

public class PdfPrinter
{

    /**
     * Created in init by both constructors, so it is never null after construction.
     */
    PdfDecoder decoder;
    /**
     * Read only by openFile, so it must be set before that call to have any effect.
     */
    String password;
    /**
     * When both this and pdfData are set, openFile opens the file and ignores the array.
     */
    String fileName;
    byte[] pdfData;
    boolean opened;
    /**
     * Set by findPrinter; buildAttributes and isSupported dereference it, so findPrinter must run
     * first.
     */
    DocPrintJob printJob;


    public static void main (String[] args)
    {

        // With fewer than two arguments, prints usage text and echoes back whatever arguments were
        // given.
        if ((args==null)||(args.length<=1)) {
            System.out.println(messages[13]);

            StringBuilder argsString=new StringBuilder();
            for(String arg:args)
                argsString.append(arg).append('\n');

            System.out.println(messages[9]+argsString+messages[12]);
            return;
        }

        // Three or more arguments mean file, printer name and one page number; exactly two mean
        // file and printer, printing the whole document.
        if (args.length > 2) {
            //single page
            try {
                PdfPrinter printer = new PdfPrinter(args[0]);

                if (printer.openFile()) {
                    // A non-numeric third argument throws NumberFormatException, which the catch
                    // below wraps with the page and file in the message.
                    int pageNum = Integer.parseInt(args[2]);
                    printer.printPages(args[1], pageNum);
                }

                // Passing DecoderOptions.exitOnClose lets a global option decide whether the JVM
                // exits after printing.
                printer.close(DecoderOptions.exitOnClose);
            } catch (Exception e) {
                throw (new RuntimeException(
                        messages[10]+ e.getMessage() +messages[6]+ args[2]+ messages[7]+ args[0]));
            }
        } else {
            try {
                PdfPrinter printer = new PdfPrinter(args[0]);

                if (printer.openFile()) {
                    printer.printToPrinter(args[1]);
                }

                printer.close(DecoderOptions.exitOnClose);
            } catch (Exception e) {
                throw (new RuntimeException(
                        messages[11]+ e.getMessage() +messages[8]+ args[0]));
            }
        }

    }

    public PdfPrinter(String fileName)
    {
        this.fileName=fileName;
        init();
    }

    public PdfPrinter(byte[] pdfData)
    {
        this.pdfData=pdfData;
        init();
    }

    /**
     * set password if needed
     */
    public void setPassword(String password)
    {
        this.password=password;
    }

    private void init()
    {
        //enable fonts in lib
        org.jpedal.fonts.FontMappings.setFontReplacements();

        //create decoder to open PDF files
        decoder=new PdfDecoder();

    }

    /**
     * open a pdf file or stream of data
     */
    public boolean openFile() throws JPedalException
    {
        opened=false;

        try {

            //open the File or stream
            if (fileName!=null) {
                // The two-argument open is used only when a password was supplied through
                // setPassword.
                if (password==null)
                    decoder.openPdfFile(fileName);
                else
                    decoder.openPdfFile(fileName, password);
            } else if (pdfData!=null) {
                if (password!=null)
                    decoder.openPdfArray(pdfData, password);
                else
                    decoder.openPdfArray(pdfData);
            }

            //check file can be used
            if (decoder.isEncrypted() && (!decoder.isPasswordSupplied()) && (!decoder.isFileViewable())) {

                //throw exception if password
                if (decoder.isFileViewable()) {
                    if (password==null)
                        throw new JPedalException(messages[2]);
                    else
                        throw new JPedalException(messages[0]+ password);
                }

                throw new JPedalException(messages[1]);
            }

            // Reached only when opening succeeded and no check threw, so a normal return is always
            // true.
            opened=true;
        } catch (Exception e) {
            // Any failure, including the JPedalExceptions thrown above, is rethrown as a new
            // JPedalException that carries only the original message.
            throw new JPedalException(e.getMessage());
        }

        return opened;
    }

    /**
     * send pages to the printer requested
     */
    public void printToPrinter(String printerName) throws PrintException
    {
        findPrinter(printerName);

        // Requests pages 1 through the page count with a single copy; buildAttributes clamps and
        // orders the range.
        PrintRequestAttributeSet aset = buildAttributes(1, decoder.getPageCount(), 1);

        decoder.setPrintAutoRotateAndCenter(true);
        decoder.setPrintPageScalingMode(2);

        // PdfBook takes the attribute set as well, so it sees the same job settings that are
        // passed to print.
        org.jpedal.utils.PdfBook pageable = new org.jpedal.utils.PdfBook(decoder, printJob.getPrintService(),
                                                             aset);
        pageable.setChooseSourceByPdfPageSize(false);

        // SERVICE_FORMATTED.PAGEABLE lets the print service lay out pages by calling back into the
        // Pageable.
        SimpleDoc doc =
                new SimpleDoc(pageable, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);

        try {
            printJob.print(doc, aset);

            // Page rendering problems do not throw; the decoder collects them, and they are
            // printed after the job is submitted.
            if (!decoder.getPageFailureMessage().isEmpty())
                System.out.println(messages[15]+ decoder.getPageFailureMessage());

        } catch (PrintException e) {
            throw e;
        }
    }

    /**
     * send page list to the printer requested
     */
    public void printPages(String printerName, int pageNum) throws PrintException
    {
        findPrinter(printerName);

        // Start and end are the same page, so a single page is requested; out-of-range numbers are
        // clamped in buildAttributes.
        PrintRequestAttributeSet aset = buildAttributes(pageNum, pageNum, 1);

        decoder.setPrintAutoRotateAndCenter(true);
        decoder.setPrintPageScalingMode(2);

        org.jpedal.utils.PdfBook pageable = new org.jpedal.utils.PdfBook(decoder, printJob.getPrintService(),
                                                             aset);
        pageable.setChooseSourceByPdfPageSize(false);

        SimpleDoc doc = new SimpleDoc(pageable, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);

        try {
            printJob.print(doc, aset);

            if (!decoder.getPageFailureMessage().isEmpty())
                System.out.println(messages[14]+ decoder.getPageFailureMessage());

        } catch (PrintException e) {
            throw e;
        }
    }

    /**
     * build attributes needed
     */
    private PrintRequestAttributeSet buildAttributes(int page1, int page2,
                                                     int copies)
    {
        // Each attribute below is added only if the current print service reports it supported, so
        // a service can silently drop the job name, copies or page range.
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();

        //set name to last part of filename
        String[] filename = decoder.getFileName().split("/");

        // Uses the text after the last '/' as the job name, so "docs/report.pdf" becomes
        // "report.pdf"; a path with no '/' is used whole.
        JobName jobname = new JobName(filename[filename.length - 1], null);

        if (isSupported(jobname, aset))
            aset.add(jobname);

        //add copies
        if (copies > 1) {
            Copies setCopies = new Copies(copies);

            SheetCollate setCollate = SheetCollate.COLLATED;

            // Copies and collation are added together or not at all.
            if (isSupported(setCopies, aset) && isSupported(setCollate, aset)) {
                aset.add(setCopies);
                aset.add(setCollate);
            }

        }

        //check in range
        if (page1 < 1)
            page1 = 1;

        if (page2 < 1)
            page2 = 1;

        if (page1 > decoder.getPageCount())
            page1 = decoder.getPageCount();

        if (page2 > decoder.getPageCount())
            page2 = decoder.getPageCount();

        if (page1 > page2) {
            int tmp = page1;

            page1 = page2;
            page2 = tmp;
        }

        //set page range
        PageRanges pages = new PageRanges(page1, page2);

        if (isSupported(pages, aset))
            aset.add(pages);

        return aset;
    }

    /**
     * check if supported
     */
    private boolean isSupported(Attribute key, PrintRequestAttributeSet aset)
    {
        // The check passes the set built so far, so support is judged alongside attributes already
        // added.
        return (printJob.getPrintService().isAttributeValueSupported(key,
                                                                     DocFlavor.SERVICE_FORMATTED.PAGEABLE, aset));
    }

    /**
     * read list of printers and set current printer
     */
    private void findPrinter(String printerName) throws PrintException
    {
        boolean printerNotFound=true;

        //get printer
        PrintService[] printServices = PrinterJob.lookupPrintServices();

        for (PrintService printService : printServices) {
            // Matches by substring, so "HP" selects the first service whose name contains it, in
            // the order lookupPrintServices returns.
            if (printService.getName().contains(printerName)) {
                printJob = (printService.createPrintJob());
                printerNotFound = false;
                break;
            }
        }

        //check printer present
        if (printerNotFound) {

            StringBuilder names = new StringBuilder();

            // On failure, the exception message lists every available service name so the caller
            // can pick a valid one.
            for (PrintService printService : printServices)
                names.append('"').append(printService.getName()).append(messages[3]);

            throw new PrintException(messages[5]+printerName+messages[4]+ names);
        }

    }

    /**
     * close the file if open and exit if requested
     */
    public void close(boolean exitWhenFinished)
    {

        if (decoder!=null) {
            if (decoder.isOpen()) {
                // Marks the decoder as closing before it releases the file.
                decoder.setClosing(true);
                decoder.closePdfFile();
            }

        }

        // System.exit ends the JVM, so nothing after close runs when this is true.
        if(exitWhenFinished)
            System.exit(0);

    }
    /**
     * Filled once by the static initializer and shared read-only by all instances and by main.
     */
    private static final String[] messages;
    static {
        //strings are stored xor-encoded and decoded here
        String[] encoded = {
                "", "", "", "\014$", "\014$\022\033\014\016b\023\001\026J*\1345\016Om\020\025\032BaFT", "~v\025\032\014Kv\134V", "", "",
                "", "ov\033\001\025Kj\010\007X\134a\037\021\021Xa\030Nr", "", "", "{w\035\023\035\024$,\020\036~v\025\032\014Kv\134H\010Jb\134\022\021BaBTD^v\025\032\014Kv\134\032\031CaBT#^e\033\021X@q\021\026\035\134Y", "~`\032$\012Gj\010\021\012\016j\031\021\034]$NT\027\134$OT\031\134c\011\031\035@p\017", "", ""
        };
        String[] table=new String[encoded.length];
        // Each character is XORed with one of five fixed keys, chosen by its position modulo 5,
        // which cycles the keys along the string.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 124;
                        break;
                    case 3:
                        key = 116;
                        break;
                    default:
                        key = 120;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes repeated identical decoded strings share one instance.
            table[index] = new String(chars).intern();
        }
        messages = table;
    }

}
