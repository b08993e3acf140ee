/*
 * Wraps a PDF name and keeps one shared instance per distinct string. fromString looks the text up
 * in a static map under a single lock and creates an entry only when none exists. Equality and
 * hashing use the wrapped string alone. toStream writes the name text, bracketing it with the
 * writer's reference definition whenever the writer holds a reference for this instance.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

/**
 * Wrap the notion of a PDF Name object.
 */
@AtalaInternal
public class PdfName2 implements PdfWritable {
	private String name;
	/*
	 * shared cache of name instances, guarded by a single lock
	 */
	static Object lock = new Object();
	/**
	 * Keyed by the raw name text; entries are only ever added, so the map grows with each distinct
	 * name requested.
	 */
	static HashMap<String, PdfName2> cache = new HashMap<String, PdfName2>();

	private PdfName2(String name) {
		setName(name);
	}

	@Override
	public void toStream(XrefEntry reference, PdfDocumentWriter writer)  {
		try {
			// When the writer has its own reference for this name, it replaces the one passed in,
			// and the same check later decides whether the end is written, keeping begin and end
			// paired.
			if (writer.hasReference(this)) {
				reference = writer.getReference(this);
				NumberUtil.writeReferenceDefinitionBegin(this, reference,
						writer);
			}
			NumberUtil.writeName(getName(), reference, writer);
			if (writer.hasReference(this))
				NumberUtil.writeReferenceDefinitionEnd(this, reference, writer);
		} catch (IOException io) {
			throw new PdfException(strings[1] + toString() + strings[0]
					+ io.getMessage());
		}
	}

	public String toString() {
		return getName();
	}

	public final String getName() {
		return name;
	}

	private final void setName(String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof PdfName2))
			return false;
		PdfName2 name2 = (PdfName2) obj;
		return getName().equals(name2.getName());
	}

	public static PdfName2 fromString(String pdfName) {
		// Lookup and insertion share one lock, so two threads asking for the same new name cannot
		// each create their own instance.
		synchronized (PdfName2.lock) {
			PdfName2 result = null;
			// first check the cache
			result = PdfName2.cache.get(pdfName);
			// if nothing, create a new one and stick it in the cache
			if (result == null) {
				result = new PdfName2(pdfName);
				PdfName2.cache.put(pdfName, result);
			}
			return result;
		}
	}

	private static final String[] strings;

	// the message table is stored XOR-encoded and decoded once on class load
	static {
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 24;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 26;
				break;
			default:
				key = 60;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Each table entry is interned, so equal messages share one String instance.
		return new String(chars).intern();
	}
}
