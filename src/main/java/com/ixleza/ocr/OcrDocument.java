package com.ixleza.ocr;

import java.util.HashMap;
import java.util.Iterator;

import org.joda.time.DateTime;

//======================================================================
/// <summary>
/// An OCR document made of pages and document metadata.
/// </summary>
public class OcrDocument 
{
	/// <summary>The document's pages</summary> 
	private OcrPageCollection pages;
	/**
	 * Each metadata key maps to its own map. DOCUMENT_INFO maps OcrDocumentInfoKey values to their
	 * data and is created by the constructor.
	 */
	private HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> metadata;

	//======================================================================
/// <summary>
/// Constructs a new, empty document.
/// </summary>
   public OcrDocument() throws OcrException
   {
      this.pages = new OcrPageCollection();
      this.metadata = new HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>>();
      // Must run after metadata is created, or initDocumentInfo throws OcrException.
      initDocumentInfo();
   }

	/**
	 * Adds the DOCUMENT_INFO map holding the creation time. The info getters and setters below
	 * throw OcrException when that map is missing.
	 */
	private void initDocumentInfo() throws OcrException {
		if (this.metadata == null) {
			throw new OcrException(st[1]);
		} else {
			HashMap<Object, Object> docInfo = createDocumentInfo();
			if (docInfo == null) {
				throw new OcrException(st[0]);
			}
			this.metadata.put(OcrDocumentMetadataKey.DOCUMENT_INFO, docInfo);
		}
	}

	private HashMap<Object, Object> createDocumentInfo() {
		HashMap<Object, Object> docInfo  = new HashMap<Object, Object>();
		// Joda DateTime.now() uses the default time zone, so the creation date is the construction
		// time in that zone.
		DateTime curTime = DateTime.now();
		docInfo.put(OcrDocumentInfoKey.CREATION_DATE, curTime);
		return docInfo;
	}

	protected HashMap<Object, Object> getDocumentInfo() throws OcrException 
	{
		// Returns null rather than throwing when the entry is absent, for example after a caller
		// removes it through getMetadata().
		HashMap<Object, Object> docInfo = metadata.get(OcrDocumentMetadataKey.DOCUMENT_INFO);
		if (docInfo == null) 
		{
			return null;
		}
		else 
		{
			return docInfo;
		}
	}

	protected Object getDocumentInfoValue(OcrDocumentInfoKey key) throws OcrException 
	{
		HashMap<Object, Object> docInfo = getDocumentInfo();
		if (docInfo == null) {
			throw new OcrException(st[2]);
		}
		return docInfo.get(key);
	}

	protected void setDocumentInfoValue(OcrDocumentInfoKey key, Object value) throws OcrException 
	{
		HashMap<Object, Object> docInfo = getDocumentInfo();
		if (docInfo == null) {
			throw new OcrException(st[3]);
		}
		// A null value removes the key, so containsKey reports false for it afterwards.
		if (value == null) {
			docInfo.remove(key);
		}
		else { 
			docInfo.put(key, value);
		}
	}

	/**
	 * This property returns the entire text of the document without formatting
	 * (except space between words if necessary)
	 */
	public final String getTextString(boolean includeWhitespace) 
	{
		// An empty document gives an empty string.
		if (pages == null || pages.size() == 0) 
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		Iterator<OcrPage> i = pages.iterator();
		while(i.hasNext()) {
			
			OcrPage page =i.next();
			// Page texts are joined with no separator between pages, so any spacing has to come
			// from the pages themselves.
			sb.append(page.getTextString(includeWhitespace));
		}

		return sb.toString();
	}

	/**
	 * The read-only pages collection for this document.
	 */
	public final OcrPageCollection getPages() {
		return this.pages;
	}

	/**
	 * Accessor for the document metadata map
	 */
	public final HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> getMetadata() {
		// Returns the live map, so changes made through it, including removing DOCUMENT_INFO,
		// affect this document.
		return this.metadata;
	}

	/**
	 * Convenience property for getting the document's
	 * title stored in the document info metadata.
	 */
	public final String getTitle() throws OcrException {
		// The cast throws ClassCastException if a non-String was stored under this key through
		// getMetadata().
		return (String) getDocumentInfoValue(OcrDocumentInfoKey.TITLE);
	}

	public final void setTitle(String value) throws OcrException {
		setDocumentInfoValue(OcrDocumentInfoKey.TITLE, value);
	}

	/**
	 * Convenience property for getting the document's
	 * subject stored in the document info metadata.
	 */
	public final String getSubject() throws OcrException {
		return (String) getDocumentInfoValue(OcrDocumentInfoKey.SUBJECT);
	}

	public final void setSubject(String value) throws OcrException {
		setDocumentInfoValue(OcrDocumentInfoKey.SUBJECT, value);
	}

	/**
	 * Convenience property for getting the document's
	 * author stored in the document info metadata.
	 */
	public final String getAuthor() throws OcrException {
		return (String) getDocumentInfoValue(OcrDocumentInfoKey.AUTHOR);
	}

	public final void setAuthor(String value) throws OcrException {
		setDocumentInfoValue(OcrDocumentInfoKey.AUTHOR, value);
	}

	/**
	 * Convenience property for getting the document's
	 * creator stored in the document info metadata.
	 */
	public final String getCreator() throws OcrException {
		return (String) getDocumentInfoValue(OcrDocumentInfoKey.CREATOR);
	}

	public final void setCreator(String value) throws OcrException {
		setDocumentInfoValue(OcrDocumentInfoKey.CREATOR, value);
	}

	/**
	 * Convenience property for getting the document's
	 * producer stored in the document info metadata.
	 */
	public final String getProducer() throws OcrException {
		return (String) getDocumentInfoValue(OcrDocumentInfoKey.PRODUCER);
	}

	public final void setProducer(String value) throws OcrException {
		setDocumentInfoValue(OcrDocumentInfoKey.PRODUCER, value);
	}

	/**
	 * Convenience property for getting the document's
	 * keywords stored in the document info metadata.
	 */
	public final String getKeywords() throws OcrException {
		return (String) getDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS);
	}

	public final void setKeywords(String value) throws OcrException {
		setDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS, value);
	}

	/**
	 * Convenience property for getting the document's
	 * creation date stored in the document info metadata.
	 */
	public final DateTime getCreationDate() throws OcrException {
		return (DateTime) getDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE);
	}

	public final void setCreationDate(DateTime value) throws OcrException {
		// Passing null removes the creation date, and getCreationDate then returns null.
		setDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE, value);
	}

	/**
	 * Exception messages, filled once when the class loads.
	 */
	private static final String[] st;
	static {
		st = new String[4];
		st[0] = decode("");
		st[1] = decode("");
		st[2] = decode("");
		st[3] = decode("");
	}

	// XOR-decodes an obfuscated string with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 21;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
