/*
 * Ties problem reporting during validation to one document. The constructor picks a RepairImpl by
 * testing the document against PdfDocument, PdfGeneratedDocument and PdfDocumentSigner, in that
 * order. Page count and repair options are then read through that impl. reportProblem asks the
 * repair options and the subclass's repairThisProblem whether to act, and only then fires the
 * problem event and records the problem.
 */
package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

@AtalaInternal
public abstract class PdfRepairContext extends RepairContext {
	
	/**
	 * The first type for which ReflectionHelper.as returns non-null wins and returns early. A null
	 * document, or one matching none of the three types, throws IllegalArgumentException, the
	 * latter with the class name appended to the message.
	 */
	public PdfRepairContext(final Object doc) {
		if (doc == null)
			throw new IllegalArgumentException(strings[1]);
		this.document = doc;
		final PdfDocument pdfDoc = ReflectionHelper.as(doc, PdfDocument.class);
		if (pdfDoc != null) {
			this.impl = new PdfDocumentImpl(pdfDoc);
			return;
		}
		final PdfGeneratedDocument genDoc = ReflectionHelper.as(doc, PdfGeneratedDocument.class);
		if (genDoc != null) {
			this.impl = new GeneratedDocumentImpl(genDoc);
			return;
		}
		final PdfDocumentSigner signDoc = ReflectionHelper.as(doc, PdfDocumentSigner.class);
		if (signDoc != null) {
			this.impl = new SignerImpl(signDoc);
			return;
		}
		throw new IllegalArgumentException(strings[0] + doc.getClass().getName());
	}
	
	public final int getPageCount() {
		return this.impl.getPageCount();
	}
	
	public final Object getDoc() {
		return this.document;
	}
	
	public final RepairOptions getRepairOptions() {
		return this.impl.getRepairOptions();
	}
	
	/**
	 * Returns true only when the problem was accepted and recorded. A null ref or problem throws
	 * IllegalArgumentException, while missing repair options or a false from repairThisProblem
	 * returns false with no event fired and nothing added.
	 */
	public final boolean reportProblem(final Object ref, final BaseProblem problem, final ProblemList result) {
		if (ref == null)
			throw new IllegalArgumentException(strings[3]);
		if (problem == null)
			throw new IllegalArgumentException(strings[2]);
		final ProblemEvent e = new ProblemEvent((RepairContext)this, problem);
		if (this.getRepairOptions() == null)
			return false;
		if (!this.repairThisProblem(ref, problem, this.getRepairOptions()))
			return false;
		// The event fires before the problem is added, so listeners run while result does not yet
		// hold it; a null result throws only after the event has gone out.
		this.getRepairOptions().fireProblemEncountered(e);
		result.add(problem);
		return true;
	}
	
	/**
	 * Subclasses decide for each reference and problem whether to report it, given the current
	 * options.
	 */
	protected abstract boolean repairThisProblem(final Object p0, final BaseProblem p1, final RepairOptions p2);
	
	private Object document;
	/**
	 * Package-visible and set once by the constructor.
	 */
	RepairImpl impl;

	// Decodes the class's string table.
	private static final String[] strings;
	static {
		// Four slots are filled in order 0 to 3, one per pass, with each character XORed by a key
		// picked by its position modulo 5; the step that stores slot 3 publishes the table.
		final String[] table = new String[4];
		int index = 0;
		String encoded = "";
		int nextStep = -1;
		decode: while (true) {
			final int step = nextStep;
			final char[] buffer = encoded.toCharArray();
			final int length = buffer.length;
			int pos = 0;
			final int limit = length;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0 && pos < limit) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						final char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 13;
							break;
						case 1:
							key = 102;
							break;
						case 2:
							key = 33;
							break;
						case 3:
							key = 127;
							break;
						default:
							key = 103;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= pos) {
					final String decoded = new String(buffer).intern();
					switch (step) {
					case 0:
						table[index] = decoded;
						index = 2;
						encoded = "";
						nextStep = 1;
						continue decode;
					case 1:
						table[index] = decoded;
						index = 3;
						encoded = "";
						nextStep = 2;
						continue decode;
					case 2:
						table[index] = decoded;
						strings = table;
						break decode;
					default:
						table[index] = decoded;
						index = 1;
						encoded = "";
						nextStep = 0;
						continue decode;
					}
				}
				phase = 0;
			}
		}
	}
}
