/*
 * Models one entry of a PDF outline tree: its label, font style, colour, whether it starts
 * expanded, the actions run on click, and its child entries. fromMLPdfOutlineItem reads a
 * mid-level Bookmark chain recursively into this form. toMLPdfOutlineItem rebuilds the mid-level
 * chain, linking siblings and storing the open or closed state in the sign of the count.
 * Validation reaches only the click actions, through a repair context that makeRepairContext
 * reuses or creates.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.actions.PdfAction;
import com.ixleza.pdfdoc.actions.PdfActionList;
import com.ixleza.pdfdoc.midlevel.Bookmark;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.OutlineNode;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.Color;
import java.util.EnumSet;

public class PdfBookmark implements Validatable {
	/**
	 * Empty text, black, plain style, closed, and no click action.
	 */
	public PdfBookmark() {
		this("", (PdfAction) null);
	}
	
	public PdfBookmark(final String text, final PdfAction clickAction) {
		this(text, Color.BLACK, EnumSet.noneOf(FontStyle.class), clickAction, false);
	}
	
	/**
	 * Every bookmark gets its own new action list and child list here, so those getters never
	 * return null after construction; a null clickAction just leaves the action list empty.
	 */
	public PdfBookmark(final String text, final Color color, final EnumSet<FontStyle> style, final PdfAction clickAction, final boolean isOpen) {
		this.setClickAction(new PdfActionList());
		if (clickAction != null)
			this.getClickAction().add(clickAction);
		this.setText(text);
		this.setStyle(style);
		this.setColor(color);
		this.setIsOpen(isOpen);
		this.setChildren(new PdfBookmarkList());
	}
	
	public final String getText() {
		return this.text;
	}
	
	public final void setText(final String text) {
		this.text = text;
	}
	
	/**
	 * Returns the bookmark's own set, so edits made through it change the stored style.
	 */
	public final EnumSet<FontStyle> getStyle() {
		return this.style;
	}
	
	/**
	 * Copies into a new set, so later changes to the caller's set do not reach this bookmark; a
	 * null style makes addAll throw NullPointerException.
	 */
	public final void setStyle(final EnumSet<FontStyle> style) {
		this.style = EnumSet.noneOf(FontStyle.class);
		this.style.addAll(style);
	}
	
	public final Color getColor() {
		return this.color;
	}
	
	public final void setColor(final Color color) {
		this.color = color;
	}
	
	public final boolean getIsOpen() {
		return this.isOpen;
	}
	
	public final void setIsOpen(final boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	/**
	 * The list itself is fixed at construction, since its setter is private; callers add or remove
	 * actions on it directly.
	 */
	public final PdfActionList getClickAction() {
		return this.clickAction;
	}
	
	private final void setClickAction(final PdfActionList clickAction) {
		this.clickAction = clickAction;
	}
	
	public final PdfBookmarkList getChildren() {
		return this.children;
	}
	
	private final void setChildren(final PdfBookmarkList children) {
		this.children = children;
	}
	
	/**
	 * Outline flag bit 1 maps to ITALIC and bit 2 to BOLD, and other bits are ignored, so flags 3
	 * gives both styles and flags 4 gives none.
	 */
	@AtalaInternal
	public static EnumSet<FontStyle> fromOutlineFlags(final int flags) {
		final EnumSet<FontStyle> style = EnumSet.noneOf(FontStyle.class);
		if ((flags & 0x1) != 0x0)
			style.add(FontStyle.ITALIC);
		if ((flags & 0x2) != 0x0)
			style.add(FontStyle.BOLD);
		return style;
	}
	
	/**
	 * Inverse of fromOutlineFlags: BOLD sets 2 and ITALIC sets 1, so both give 3, and any other
	 * style value is dropped.
	 */
	@AtalaInternal
	public static int toOutlineFlags(final EnumSet<FontStyle> style) {
		int outlineFlags = 0;
		if (style.contains(FontStyle.BOLD))
			outlineFlags |= 0x2;
		if (style.contains(FontStyle.ITALIC))
			outlineFlags |= 0x1;
		return outlineFlags;
	}
	
	/**
	 * Recursively converts a mid-level outline item and all its descendants; a null item yields
	 * null, and a null title keeps the empty default text.
	 */
	@AtalaInternal
	public static PdfBookmark fromMLPdfOutlineItem(final PdfDocument doc, final Bookmark item) {
		if (item == null)
			return null;
		final PdfBookmark bookmark = new PdfBookmark();
		if (item.getTitle() != null)
			bookmark.setText(item.getTitle());
		bookmark.setStyle(fromOutlineFlags(item.getF()));
		bookmark.setColor(item.getC());
		// A positive count marks the item expanded; a zero or negative count loads as closed.
		final boolean isOpen = item.getCount() > 0;
		bookmark.setIsOpen(isOpen);
		final PdfActionList actions = PdfActionList.fromMLPdfOutlineItem(doc, item);
		if (actions != null)
			bookmark.getClickAction().addAll(actions);
		// Walks the First/Next sibling chain and stops after the item that matches Last, even if
		// Next continues, or at a null Next.
		for (Bookmark childItem = item.getFirst(); childItem != null; childItem = childItem.getNext()) {
			final PdfBookmark child = fromMLPdfOutlineItem(doc, childItem);
			if (child != null)
				bookmark.getChildren().add(child);
			if (childItem == item.getLast())
				break;
		}
		return bookmark;
	}
	
	/**
	 * Builds a mid-level item under parent, then recursively builds each child with this new item
	 * as its parent.
	 */
	@AtalaInternal
	public Bookmark toMLPdfOutlineItem(final PdfDocument2 doc, final OutlineNode parent, final PdfDocumentWriter docWriter) {
		final Bookmark result = new Bookmark();
		Bookmark firstItem = null;
		Bookmark lastItem = null;
		Bookmark prevItem = null;
		result.setTitle(this.getText());
		result.setParent(parent);
		result.setA(this.getClickAction().toMLPdfAction(doc, docWriter));
		result.setC(this.getColor());
		result.setF(toOutlineFlags(this.getStyle()));
		for (int i = 0; i < this.getChildren().size(); i++) {
			final PdfBookmark b = this.getChildren().get(i);
			// A null entry in the child list aborts the whole conversion with PdfException.
			if (b == null)
				throw new PdfException(strings[1]);
			final Bookmark next = b.toMLPdfOutlineItem(doc, result, docWriter);
			if (result == null)
				throw new PdfException(strings[0]);
			// With one child, that child is both first and last; with no children, First and Last
			// stay null.
			if (i == 0)
				firstItem = next;
			if (i == this.getChildren().size() - 1)
				lastItem = next;
			// Links each child to the one before it in both directions, so the sibling chain keeps
			// the list order.
			if (prevItem != null) {
				next.setPrev(prevItem);
				prevItem.setNext(next);
			}
			prevItem = next;
		}
		result.setFirst(firstItem);
		result.setLast(lastItem);
		// The count comes from the linked children and is negated for a closed bookmark, so a
		// closed item counting 3 stores -3, matching the count > 0 test used when reading.
		result.calculateCount();
		if (!this.getIsOpen())
			result.setCount(-result.getCount());
		return result;
	}
	
	/**
	 * An existing PdfRepairContext is reused as is; any other object is wrapped in a new
	 * BookmarkRepairContext.
	 */
	public RepairContext makeRepairContext(final Object doc) {
		if (doc instanceof PdfRepairContext)
			return (PdfRepairContext)doc;
		return new BookmarkRepairContext(doc);
	}
	
	/**
	 * Only the click actions are checked; child bookmarks are not visited by this method.
	 */
	public void validate(final ProblemList result, final RepairContext context) {
		final RepairContext actionContext = this.getClickAction().makeRepairContext(context);
		this.getClickAction().validate(result, actionContext);
	}
	
	private String text;
	private EnumSet<FontStyle> style;
	private Color color;
	private boolean isOpen;
	private PdfActionList clickAction;
	private PdfBookmarkList children;

	// Decodes the class's string table.
	private static final String[] strings;
	static {
		// Fills the slots in order, one per pass of the labelled loop: each pass XORs its encoded
		// text character by character with a key picked by position modulo 5, stores the result at
		// index, and the final step publishes the table.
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
							key = 127;
							break;
						case 1:
							key = 100;
							break;
						case 2:
							key = 18;
							break;
						case 3:
							key = 109;
							break;
						default:
							key = 109;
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
