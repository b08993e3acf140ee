/*
 * Pairs a bookmark with the list that holds it and with that list's owning bookmark. The
 * constructor rejects a null bookmark or a null list with IllegalArgumentException but accepts a
 * null parent. Because every setter is private, none of the three values can change after
 * construction.
 */
package com.ixleza.pdfdoc;

public class PdfBookmarkResult {
	
	/**
	 * The bookmark is checked first, so when both arguments are null the message from slot 0 is
	 * the one thrown.
	 */
	public PdfBookmarkResult(final PdfBookmark bookmark, final PdfBookmarkList parentList, final PdfBookmark parent) {
		if (bookmark == null)
			throw new IllegalArgumentException(strings[0]);
		if (parentList == null)
			throw new IllegalArgumentException(strings[1]);
		this.setBookmark(bookmark);
		this.setParentList(parentList);
		this.setParent(parent);
	}
	
	public final PdfBookmark getBookmark() {
		return this.bookmark;
	}
	
	private final void setBookmark(final PdfBookmark bookmark) {
		this.bookmark = bookmark;
	}
	
	public final PdfBookmarkList getParentList() {
		return this.parentList;
	}
	
	private final void setParentList(final PdfBookmarkList parentList) {
		this.parentList = parentList;
	}
	
	public final PdfBookmark getParent() {
		return this.parent;
	}
	
	private final void setParent(final PdfBookmark parent) {
		this.parent = parent;
	}
	
	/**
	 * parent may be null; bookmark and parentList never are once construction succeeds.
	 */
	private PdfBookmark bookmark;
	private PdfBookmarkList parentList;
	private PdfBookmark parent;

	// Decodes the class's string table.
	private static final String[] strings;
	static {
		// Two slots: slot 0 on the first pass and slot 1 on the second, after which the table is
		// published.
		final String[] table = new String[2];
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
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						final char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 56;
							break;
						case 1:
							key = 121;
							break;
						case 2:
							key = 37;
							break;
						case 3:
							key = 103;
							break;
						default:
							key = 81;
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
