/*
 * Prints PDF pages through JavaFX. startPrint counts a new active job, stores the decoder, gets an
 * FX print dialog listing printer names from findPrinterNames, and starts a daemon PrintThread.
 * runJob copies the dialog's printer, page range and page filter into the fields, calls printPage,
 * and lowers the static job counter in a finally block. printPage picks the printer paper closest
 * to the requested size, builds a layout with the dialog's margins, optionally centres and rotates
 * the decoder node, and prints the range once per copy.
 */
package org.jpedal.examples.viewer.utils;

import java.util.Iterator;

import javafx.collections.ObservableSet;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

import javax.print.PrintService;

import org.jpedal.examples.viewer.gui.popups.FXPrintDialog;
import org.jpedal.examples.viewer.gui.popups.PrintDialog;

public class PrintController implements PrintHandler {

	private static final String[] messages;

    /**
     * Both start at 1, but runJob replaces them with the dialog's range, and printPage swaps them
     * in place when reverse order is chosen.
     */
    private int startPage=1, endPage=1;

    //8 = all pages, 16 = odd pages only, 32 = even pages only
    private int pageFilter=8;

    private boolean aborted,finished;

    private PrinterJob printerJob;
    private PrintDialog dialog;
    private org.jpedal.Decoder decoder;

	public int copies = 1;

	/**
	 * Shared by every controller: raised in startPrint and lowered in runJob's finally, so it
	 * counts jobs started but not yet finished.
	 */
	private static int activeJobs;

	/**
     * @return the number of copies to print
     */
    public int getCopies() {
		return this.copies;
	}

    /** displays a dialog and prints the pages selected (ONLY for JavaFX)	*/
    @Override
    public void startPrint(org.jpedal.Decoder decode_pdf, org.jpedal.gui.ViewerGUI currentGUI,
                           final String printerSelected, final String printTitle) {

		final String title = decode_pdf.getTitle();

        // Raised before the thread starts, so hasActiveJobs already reports true while the job is
        // still pending.
        activeJobs++;
        this.decoder = decode_pdf;

		// The cast requires the GUI to return an FXPrintDialog; printPage casts again later to
		// read the margins.
		this.dialog = (FXPrintDialog) currentGUI.getPrintDialog(findPrinterNames(printerSelected), printTitle);

		//run in background
		Thread t=new PrintThread(this,title,currentGUI);
		// Being a daemon lets the JVM exit without waiting for a print in progress.
		t.setDaemon(true);
		t.start();
    }

	/**
	 * @throws Exception	if printing fails
     */
    private void printPage(final org.jpedal.FXDecoder decoder, final org.jpedal.gui.ViewerGUI currentGUI, final int currentPage) throws Exception{

		//workout which page in case decoder still using
		decoder.setPage(currentPage);

		// Waiting first lets any decode already running finish before this page is decoded.
		decoder.waitForDecoding();

		decoder.decodePage(currentPage);
		// Clearing removes the translate and rotate left by earlier prints, so they do not stack
		// on the node.
		decoder.getTransforms().clear();

		final Printer printer=printerJob.getPrinter();

		final Iterator i=printer.getPrinterAttributes().getSupportedPapers().iterator();

        Paper selectedSize = printer.getDefaultPageLayout().getPaper();

        // Starts from the dialog's chosen paper; when the dialog asks for paper size from the PDF,
        // this page's media box replaces it.
        final double defaultHeight=dialog.getSelectedPaper().getHeight();
		double bestHeight=defaultHeight;
		final double defaultWidth=dialog.getSelectedPaper().getWidth();
		double bestWidth=defaultWidth;

        if (dialog.isPaperSizeFromPdf()) {
            bestWidth = decoder.getPageData().getMediaBoxWidth(currentPage);
            bestHeight = decoder.getPageData().getMediaBoxHeight(currentPage);
        }

		try{

			/**step through all printer sizes and select nearest to requested
			* we could add a margin for error, but unlikely to get 2 of exactly same size
			* and can trust user chooses correctly in this case
			*/
			while(i.hasNext()){
				final Paper paper=(Paper) i.next();
				// A paper replaces the current choice only when it is closer in both width and
				// height. With a target of 595x842 and a current paper of 612x792 (off by 17 and
				// 50), a 595x842 paper (off by 0 and 0) wins, but a paper off by 5 and 60 does
				// not, because its height is worse.
				if(Math.abs(bestWidth-paper.getWidth())<Math.abs(bestWidth-selectedSize.getWidth()) &&
						Math.abs(bestHeight-paper.getHeight())<Math.abs(bestHeight-selectedSize.getHeight())){
						selectedSize=paper;
				}
			}
		}catch(final Exception e){
            throw e;
		}

		// Passed to createPageLayout as the left, right, top and bottom margins, in that order.
		final float[] margins=((FXPrintDialog)dialog).getMargins();

		final PageLayout pageLayout = printer.createPageLayout(selectedSize, PageOrientation.PORTRAIT, margins[0], margins[1], margins[2], margins[3]);

		boolean rotate=false;


		/** this code determines if the page will be rotated*/
		try{
			final boolean pageLandscape;
            if(dialog.isAutoRotateAndCenter()){
				pageLandscape=decoder.getBoundsInParent().getWidth() > decoder.getBoundsInParent().getHeight();

				final double paperWidth=selectedSize.getWidth();
				final double paperHeight=selectedSize.getHeight();

				final boolean isPageWider=paperHeight<paperWidth;

				// Rotate when the page and the paper disagree in orientation: an 842x595 landscape
				// page on 595x842 portrait paper gives true != false, so it rotates.
				if(pageLandscape != isPageWider){
					rotate=true;
				}
			}
		}catch(final Exception e){
            throw e;
		}

		double centreX=0,centreY=0;

		if(dialog.isAutoRotateAndCenter()){
			centreX=decoder.getBoundsInParent().getWidth()/2;
			centreY=decoder.getBoundsInParent().getHeight()/2;
		}

		try{
			if(dialog.isAutoRotateAndCenter()){
				// Shifts the node so it sits centred in the printable area: printable 540x720 with
				// a 500x700 page gives a shift of (20, 10). The optional 90 degree turn pivots on
				// the node's centre.
				final Translate trans = new Translate(
						(pageLayout.getPrintableWidth()-decoder.getBoundsInParent().getWidth())/2,
						(pageLayout.getPrintableHeight()-decoder.getBoundsInParent().getHeight())/2);

                decoder.getTransforms().add(trans);

				if(rotate) {
					decoder.getTransforms().add(new Rotate(90, centreX, centreY));
				}
			}
		}catch(final Exception e){
            throw e;
		}

		//find right layout to use
		printerJob.getJobSettings().setPageLayout(pageLayout);

		//reverse scan if asked
		if(dialog.isReverseOrder()){
			// Swapping makes the loop start at the old end page. Combined with i1 -= 2 and the
			// loop's i1++, each step moves back one page, so a range of 1..3 prints 3, 2, 1.
			final int temp=startPage;
			startPage=endPage;
			endPage=temp;
		}

		if(printerJob!=null){

			int nextPageToPrint;

			//loop extra times for copies
			for(int copy=dialog.getCopies(); copy>0; copy--){

				//step through range of pages, including the last one
				for(int i1=startPage;; i1++){

					try{
						nextPageToPrint=i1;

						// A pageFilter of 8 prints every page, 16 only odd page numbers and 32
						// only even ones. Pages that fail the filter are skipped but still reach
						// the endPage check below.
						if(pageFilter==8 ||
								(pageFilter==16 && nextPageToPrint%2==1) ||    //odd
										(pageFilter==32 && nextPageToPrint%2==0)){    //even
							// Scaling is set before the page is decoded, so the decode uses the
							// new scale.
							scalePage(decoder, pageLayout, nextPageToPrint);

							//force increased scaling
							decoder.setPage(nextPageToPrint);

							decoder.waitForDecoding();

							decoder.decodePage(nextPageToPrint);

							printerJob.printPage(decoder);
						}

						// The loop has no bound of its own and ends only on reaching endPage,
						// which is checked for every page, filtered or not.
						if(nextPageToPrint==endPage) {
							break;
						}
                    }catch(final Exception e){
                        throw e;
                    }

                    if(dialog.isReverseOrder()){
                        i1 -= 2;
                    }
                }
			}
            // The job is ended once after all copies, so every copy goes into a single job, each
            // printing the whole range before the next.
            printerJob.endJob();

        }

        try{
			//allow user to continue
            if (aborted) {
                return;
            }

            // messages[0] is passed as a key to Messages.getMessage, and the result is shown when
            // printing finishes without an abort.
            if (verbose) {
                currentGUI.showMessage(org.jpedal.utils.Messages.getMessage(messages[0]));
            }
        }catch(final Exception e){
            throw e;
        }
    }

	private void scalePage(final org.jpedal.Decoder decoder, final PageLayout pageLayout,
	                       final int currentPage) {

		double scaling=1;

		/**
		 * now check if scaled and scale as requested
		 */
		final double xRatio=pageLayout.getPrintableWidth()/decoder.getPageData().getCropBoxWidth(currentPage);
		// These are ratios of the printable area to the crop box; the smaller one fits the whole
		// page. Printable 540x720 with a 612x792 crop box gives about 0.882 and 0.909, so 0.882.
		final double yRatio=pageLayout.getPrintableHeight()/decoder.getPageData().getCropBoxHeight(currentPage);

        final int printScalingOption = dialog.getScalingMode();

        switch(printScalingOption){

		// Mode 2 never enlarges: a 300x400 crop box on the same layout gives 1.8 from both ratios,
		// which is capped to 1.
		case 2: //shrink only

            scaling=xRatio;

            if(yRatio<xRatio) {
                scaling=yRatio;
            }

            if(scaling>1) {
                scaling=1;
            }

            break;

		// Mode 1 keeps the smaller ratio even above 1, so the same 300x400 page prints at 1.8.
		case 1: //shrink or big

            scaling=xRatio;

            if(yRatio<xRatio) {
                scaling=yRatio;
            }

            break;

		// Any other mode prints at scale 1.
		default: //leave at 100%
            break;
        }

        //force increased scaling
        decoder.setPageScaling((float) scaling, currentPage);

	}

	/**
	 * returns the names of the available print services, leaving out those matched by printerName
	 */
	public static String[] findPrinterNames(final String printerName) {

		// Service names come from the AWT print system, while the printing itself uses JavaFX
		// Printer objects.
		final PrintService[] printers=java.awt.print.PrinterJob.lookupPrintServices();
		final int printerCount=printers.length;
		final String[] printerNames=new String[printerCount];

		if(printerName!=null){
			// printerName is read as a comma-separated list of names to exclude.
			final String[] match= printerName.split(",");
			int index=0;
			for (final PrintService printer : printers) {
				  boolean keep=true;
                  final String name = printer.getName();

				  for (final String aMatch : match) {
					  // An entry containing * excludes any name that contains the entry with its
					  // stars removed and trimmed. Any other entry excludes only a name equal to
					  // it ignoring case, without trimming. For example, "PDF*,Fax" drops "Office
					  // PDF" and "FAX".
					  if (aMatch.contains("*")) {
						  keep = keep & !name.contains(aMatch.replace("*", "").trim());
					  } else {
						  keep = keep & !name.equalsIgnoreCase(aMatch.toLowerCase());
					  }
				  }
                  if(keep){
					  printerNames[index]= name;
					  index++;
				  }
			}

			// The array was sized for all services, so it is cut down to the kept count.
			final String[] capped=new String[index];
			System.arraycopy(printerNames,0,capped, 0,index);
			return capped;
		}else{
			// With no exclusion list, every service name is returned in lookup order.
			int index=0;
			for (final PrintService printer : printers) {
                printerNames[index] = printer.getName();
				index++;
			}

		}

        return printerNames;
    }

	/** prints the pages chosen in the dialog (run by PrintThread); the job ends even if printing fails */
	static void runJob(final PrintController c, final String title, final org.jpedal.gui.ViewerGUI currentGUI) throws Exception {
		try {
			// Throws if no JavaFX printer name contains the dialog's printer; that skips the rest
			// of the job but still reaches the finally block.
			c.selectPrinter(c.dialog.getPrinter());
			if (title != null) {
				c.printerJob.getJobSettings().setJobName(title);
			}
			c.startPage = c.dialog.getStartPage();
			c.endPage = c.dialog.getEndPage();
			c.pageFilter = c.dialog.getPageFilter();
			// printPage is given startPage as its current page, but it reads the range from the
			// fields.
			c.printPage((org.jpedal.FXDecoder) c.decoder, currentGUI, c.startPage);
		} finally {
			// Runs on success or failure, so the job count cannot stay raised.
			activeJobs--;
		}
	}

	public static boolean hasActiveJobs() {
		return (activeJobs >0);
	}

    /**
     * selects the first printer whose name contains printerName
     */
    private void selectPrinter(final String printerName) throws org.jpedal.exception.JPedalException {

        // The first matching printer in the set's iteration order wins, using a case-sensitive
        // substring test; null entries are skipped.
        final ObservableSet<Printer> printers= Printer.getAllPrinters();

		boolean found=false;

        for (final Printer printer : printers) {
            if (printer != null) {

                if (printer.getName().contains(printerName)) {
                    printerJob = PrinterJob.createPrinterJob(printer);
                    found = true;
                    break;
                }
            }
        }

        //fail if no printer matched
        try {
            if (!found){
                // The error message is messages[1] followed by the requested printer name.
                throw new org.jpedal.exception.JPedalException(messages[1] + printerName);
            }
        }catch (final org.jpedal.exception.JPedalException j){
            throw j;
        }

    }

	/**
	 * Set to true in the static block; when true, a completion message is shown after printing.
	 */
	public static boolean verbose;

	/** reverses the XOR masking of the stored strings */
	private static String decode(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			final int mask;
			// Uses the same five-position repeating XOR scheme with different key values; for
			// example, index 3 uses 35.
			switch (pos % 5) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 72;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 35;
					break;
				default:
					mask = 13;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}

	static{
		// There are two entries: index 0 is the completion message key and index 1 is the prefix
		// of the no-printer error.
		messages=new String[2];
		messages[0]=decode("-,\042ud\030?!Q]\017!*Wd\023/\002Jc\024;,Fi");
		messages[1]=decode("");
		verbose=true;
	}

}
