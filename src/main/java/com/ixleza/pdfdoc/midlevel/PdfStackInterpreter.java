/*
 * Reads tokens from an image input stream and evaluates them on an operand stack: ordinary objects
 * are pushed, while procedure objects are either executed against this interpreter or, inside a
 * procedure body, pushed as data. run returns true when a procedure is terminal or raised the flag
 * through setIsTerminal, and false when tokens run out or reading fails. load and loadFromSpecific
 * resolve indirect objects through cross-reference entries, either from an object stream or by
 * running a nested interpreter at the entry's offset, and cache the result on the entry. Resource
 * lookups try the given lookup first, then the current page.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.stream.ImageInputStream;

/**
 * Interprets a PDF token stream on an operand stack.
 * 
 */
@AtalaInternal
public class PdfStackInterpreter {

	private ArrayList<PdfObject> operandStack;
	/**
	 * Nesting count kept by execProcBegin and execProcEnd; any value above zero makes run push
	 * procedure tokens instead of executing them.
	 */
	int procDepth;
	ImageInputStream inputStream;
	PdfCharUtil scanner;
	ObjectResolver procs = DocumentContext.getProcs();
	PdfDocument document = null;
	PdfPage page = null;
	/**
	 * Raised by a procedure through setIsTerminal and cleared by run as it returns, so the next
	 * run starts unset.
	 */
	boolean terminalFlag = false;

	public PdfStackInterpreter(PdfDocument document, ImageInputStream stream) {
		this.document = document;
		this.operandStack = new ArrayList<PdfObject>();
		this.procDepth = 0;
		this.inputStream = stream;
		this.scanner = new PdfCharUtil(stream);
	}

	public final boolean run() {
		try {
			Token t = null;
			while ((t = scanner.getToken()) != null) {
				if (t.getTokenType() == TokenType.COMMENT)
					continue;
				// note that an object can be null
				PdfObject obj = getObjectFromToken(t);
				if (obj == null && propagateError())
					return false;
				if (obj.getType() == PdfObjectType.PROCEDURE) {
					ProcedureObject proc = (ProcedureObject) obj;
					// inside a procedure body, a procedure token with
					// non-empty text is pushed rather than executed
					boolean push = false;
					// While procDepth is above zero only a closing brace is executed, so a body's
					// procedures collect on the stack until its end.
					if (inExecProc() && !t.getText().equals("}")) {
						push = true;
					}
					if (push) {
						push(obj);
					} else {
						proc.execute(this);
					}
					// A terminal procedure ends the run without touching the flag; otherwise a
					// flag raised during execute ends it and is reset.
					if (proc.isTerminal()) {
						return true;
					}
					else if (terminalFlag) {
						terminalFlag = false;
						return true;
					}
				} else {
					push(obj);
				}
			}
		} catch (IOException e) {
			return false;
		}
		return false;
	}

	/**
	 * Subclasses can return false to go on past a token that yields no object; the default makes
	 * run stop with false.
	 */
	protected boolean propagateError() {
		return true;
	}

	protected final PdfObject getObjectFromToken(Token t) {
		PdfObject obj = PdfObject.fromToken(t, procs);

		return obj;
	}

	public final void setIsTerminal() {
		terminalFlag = true;
	}


	public int depth() {
		return this.operandStack.size();
	}

	public final PdfObject pop() {
		int depth = depth();
		if (depth == 0)
			throw new PdfParseException(strings[4]);
		return operandStack.remove(depth - 1);
	}

	/**
	 * The type is checked on the top object before removal, so a mismatch leaves the stack
	 * unchanged.
	 */
	public final PdfObject popAs(PdfObjectType t) {
		PdfObject obj = index(0);
		if (obj.getType() != t)
			throw new PdfException(strings[2] + t.toString() + strings[1]
					+ obj.getType().toString());
		return pop();
	}

	public final void push(PdfObject obj) {
		operandStack.add(obj);
	}

	/**
	 * index(0) is the top: after pushing A, B, C, index(0) is C and index(2) is A; any i at or
	 * above the depth fails.
	 */
	public PdfObject index(int i) {
		int depth = depth();
		if (i >= depth) {
			throw new PdfParseException(strings[0]);
		}
		return operandStack.get(depth - i - 1);
	}

	public final void dup() {
		PdfObject top = index(0);
		push(top);
	}

	public final void exch() {
		int depth = depth();
		if (depth < 2)
			throw new PdfParseException(strings[11]);
		// Popping a then b and pushing a then b swaps the top two: stack x y becomes y x.
		PdfObject a = pop();
		PdfObject b = pop();
		push(a);
		push(b);
	}

	/**
	 * Scans from the top down and returns how many objects lie above the nearest mark of the given
	 * kind, counting marks of other kinds as plain objects; for stack M a b it gives 2, and -1
	 * when no such mark exists.
	 */
	public final int countToMark(MarkType markType) {
		int count = depth();
		for (int i = 0; i < count; ++i) {
			PdfObject obj = this.operandStack.get(count - i - 1);
			if (obj.getType() == PdfObjectType.MARK) {
				PdfMark mark = (PdfMark) obj;
				if (mark.getMarkType() == markType) {
					return i;
				}
			}
		}
		return -1;
	}

	public final PdfObject[] popThroughMark(MarkType markType) {
		int count = countToMark(markType);
		if (count < 0)
			throw new PdfParseException(strings[18] + markType.toString());
		// Filling from the end while popping keeps pushed order, so M a b yields [a, b]; the last
		// pop removes the mark.
		PdfObject[] objs = new PdfObject[count];
		for (int i = count - 1; i >= 0; --i)
			objs[i] = pop();
		pop();
		return objs;
	}

	public final void execProcBegin() {
		++procDepth;
	}

	public final void execProcEnd() {
		--procDepth;
		// The decrement comes first, so an end without a begin leaves procDepth at -1 when this
		// throws.
		if (procDepth < 0)
			throw new PdfParseException(strings[3]);
	}

	public final boolean inExecProc() {
		return procDepth > 0;
	}

	/**
	 * Unlike load, a missing or free entry is an argument error rather than a null result, and the
	 * object ID is taken from the entry itself.
	 */
	public PdfObject loadFromSpecific(XrefEntry xref, boolean cacheObj)
			throws IOException {
		if (xref == null || xref.getIsFree())
			throw new IllegalArgumentException(strings[12]);
		ImageInputStream stream = this.inputStream;
		// The position is saved so the nested parse can seek away and the stream is put back where
		// the caller's scanner left it.
		long origPosition = this.inputStream.getStreamPosition();


		// An object already cached on the entry returns at once, before any seeking.
		if (xref.getObj() != null)
			return xref.getObj();

		PdfCharUtil sc = new PdfCharUtil(stream);
		PdfObject objDef = null;
		// A stream ID other than -1 means the object lives inside an object stream, which is
		// fetched from the document and asked for this ID.
		if (xref.getStreamID() != -1) {
			XRefStream xrs = (XRefStream) this.document.getObject(xref.getStreamID(), xref.getGeneration(), XRefStream.class);
			objDef = xrs.getObjectById(xref.getID(), this.document);
		} else {
			// The nested interpreter shares this stream; once positioned at the entry's offset,
			// its run should leave the parsed indirect object definition on top of its stack.
			PdfStackInterpreter psi = new PdfStackInterpreter(this.document, stream);
			sc.seekTo(xref.getOffset());
			// the object definition will be a PdfIndirectObject
			try {
				psi.run();
				objDef = psi.pop();
			} catch (Exception e) {
				throw new PdfParseException(strings[13]);
			}
			if (objDef.getType() != PdfObjectType.OBJECT_DEF)
				throw new PdfException(strings[14] + objDef + strings[16]
						+ xref.getID() + strings[17]);
			PdfIndirectObject indob = (PdfIndirectObject) objDef;
			if (indob.getId() != xref.getID())
				throw new PdfParseException(
						String
								.format(
										strings[15],
										xref
												.getID(),
										indob.getId()));
		}
		// cache the object on the XrefEntry
		xref.setObj(((PdfIndirectObject) objDef).getObject(null));

		sc.seekTo(origPosition);
		return xref.getObj();
	}

	public final PdfObject load(int objID, int generation, boolean cacheObj)
			throws IOException {
		ImageInputStream stream = this.inputStream;
		long origPosition = this.inputStream.getStreamPosition();

		// get the xref
		XrefEntry xref = this.document.getXrefTable().get(objID, generation);
		// ensure that it is something real
		if (xref == null || xref.getIsFree())
			return null;
		if (xref.getObj() != null)
			return xref.getObj();
		PdfCharUtil sc = new PdfCharUtil(stream);
		// the object definition will be a PdfIndirectObject
		PdfObject objDef = null;
		if (xref.getStreamID() != -1) {
			XRefStream xrs = (XRefStream) this.document.getObject(xref.getStreamID(), xref.getGeneration(), XRefStream.class);
			objDef = xrs.getObjectById(objID, this.document);
		} else {
			PdfStackInterpreter psi = new PdfStackInterpreter(this.document, stream);
			sc.seekTo(xref.getOffset());
			try {
				psi.run();
				objDef = psi.pop();
			} catch (Exception e) {
				throw new PdfParseException(strings[10] + e.getMessage());
			}

			if (objDef.getType() != PdfObjectType.OBJECT_DEF)
				throw new PdfException(strings[6]+ objDef + strings[5] + objID
						+ strings[7]);
			// make sure that our object ID matches the parsed one
			PdfIndirectObject indob = (PdfIndirectObject) objDef;
			// The parsed ID must equal the entry's ID, which catches an offset that points at a
			// different object.
			if (indob.getId() != xref.getID())
				throw new PdfParseException(strings[8] + xref.getID()
						+ strings[9] + indob.getId() + "");
		}
		// cache the object on the XrefEntry
		xref.setObj(((PdfIndirectObject) objDef).getObject(null));

		sc.seekTo(origPosition);
		return xref.getObj();
	}

	public PdfCharUtil getScanner() {
		return this.scanner;
	}

	public ObjectResolver getProcs() {
		return this.procs;
	}

	public final void setProcs(ObjectResolver resolver) {
		this.procs = resolver;
	}

	public final PdfPage getPage() {
		return this.page;
	}

	public final void setPage(PdfPage page) {
		this.page = page;
	}

	public final PdfDocument getDocument() {
		return this.document;
	}

	public final void setDocument(PdfDocument doc) {
		this.document = doc;
	}

	/**
	 * The given lookup wins; the page is asked only when that lookup is null or finds nothing, and
	 * null results when neither has the resource.
	 */
	public Object getResource(ResourceLookup r, ResourceType t, String name) {
		Object obj = null;
		if (r != null) {
			obj = r.getResource(t, name);
		}
		if (obj == null && page != null) {
			obj = page.getResource(t, name);
		}
		return obj;
	}

	public Object getResourceClass(ResourceLookup r, ResourceType t) {
		Object obj = null;
		if (r != null) {
			obj = r.getResourceClass(t);
		}
		if (obj == null && page != null) {
			obj = page.getResourceClass(t);
		}
		return obj;
	}

	private static final String[] strings;

	// the message table is stored XOR-encoded and decoded once on class load
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	/**
	 * Each character is combined with a key that cycles every five positions, and the result is
	 * interned.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 21;
				break;
			case 2:
				key = 103;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
