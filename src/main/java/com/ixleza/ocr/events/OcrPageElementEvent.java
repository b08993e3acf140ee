/*
 * Carries one change to a collection of page elements: the action, the index it happened at, and
 * the values before and after.
 */
package com.ixleza.ocr.events;

import com.ixleza.ocr.OcrPageElementAction;

import java.util.EventObject;

/**
 * Tells that an element of an OCR page collection was inserted, removed, replaced or that the collection was cleared.
 */
@SuppressWarnings("serial")
public class OcrPageElementEvent extends EventObject {

	private Object oldValue;
	private Object newValue;
	private int index;
	private OcrPageElementAction action;

	/**
	 * For a change with one item, the item becomes the new value and the old value stays null.
	 */
	public OcrPageElementEvent(Object source, Object item, int index, OcrPageElementAction action) {
		this(source, null, item, index, action);
	}

	public OcrPageElementEvent(Object source, Object oldValue, Object newValue, int index, OcrPageElementAction action) {
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.index = index;
		this.action = action;
	}

	public final Object getOldValue() {
		return oldValue;
	}

	public final Object getNewValue() {
		return newValue;
	}

	public final int getIndex() {
		return index;
	}

	public final OcrPageElementAction getAction() {
		return action;
	}
}
