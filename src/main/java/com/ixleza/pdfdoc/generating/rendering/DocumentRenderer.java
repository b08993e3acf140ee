/*
 * Renders a document's pages in order and reports progress to registered listeners. render runs
 * the document-begin hook, then, for each page, the begin hook, a page renderer from the subclass
 * factory passed to the generate hook, and the end hook. The document-end hook comes last. Each
 * stage fires a progress event before its hook. The ll-prefixed methods are no-op extension
 * points. Each render call resets pageCount, pageIndex and the error flag, so concurrent calls on
 * one instance share them.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;

import java.util.Collection;

import javax.swing.event.EventListenerList;

public abstract class DocumentRenderer
{
	/**
	 * Holds class/listener pairs; only RenderProgressEventListener entries are added through this
	 * class.
	 */
	private EventListenerList listeners = new EventListenerList();
	private boolean errorOccurred;
	private int pageCount = 0;
	private int pageIndex = 0;
	private static final String[] messages = { "", "", "", "", "", "", "" };
	
	protected void fireDocumentProgress(RenderProgressEvent eventArgs)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = this.listeners.getListenerList();

		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == RenderProgressEventListener.class)
			{
				((RenderProgressEventListener)listeners[i+1]).renderProgressOccurred(eventArgs);
			}
		}
	}

	public final void addDocumentProgressListener(RenderProgressEventListener listener)
	{
		this.listeners.add(RenderProgressEventListener.class, listener);
	}

	public final void removeDocumentProgressListener(RenderProgressEventListener listener)
	{
		this.listeners.remove(RenderProgressEventListener.class, listener);
	}

	protected final boolean getErrorOccurred()
	{
		return this.errorOccurred;
		
	}

 protected final void setErrorOccurred(boolean value)
	{
 		this.errorOccurred = value;
		
	}
	
	private void startDocument(PdfGeneratedDocument document)
	{
		// Cleared at the start so a flag left by an earlier failed run does not carry into this
		// one.
		setErrorOccurred(false);
		fireDocumentProgress(new RenderProgressEvent(this,pageIndex,pageCount,messages[4]));
		llBeginDoc(document);
	}
	
	private void endDocument(PdfGeneratedDocument document)
	{
		fireDocumentProgress(new RenderProgressEvent(this, pageCount, pageCount,messages[1]));
		llEndDoc(document);
	}

	/**
	 * Renders the document.
	 * <P>
	 */
	public void render(PdfGeneratedDocument document)
	{
		render(document, document.getPages());
	}
	
	/**
	 * Renders the colection of pages.
	 * <P>
	 */
	public void render(PdfGeneratedDocument document, Collection<BasePage> pages)
	{
		pageCount = pages.size();
		pageIndex = 0;
		// With no pages, a single event with index and count both 1 is fired and no hook runs, so
		// llBeginDoc and llEndDoc are skipped.
		if (pageCount == 0)
		{
			setErrorOccurred(false);
			fireDocumentProgress(new RenderProgressEvent(this, 1, 1, messages[0]));
			return;
		}
		startDocument(document);
		try
		{
			for (BasePage page : pages)
			{
				renderPage(document, page);
				// Incremented only after the page finishes, so endPage reports the zero-based
				// index of the page just rendered; for 3 pages it reports 0, 1, 2, and endDocument
				// then reports 3 of 3.
				pageIndex++;
			}
		}
		catch (RuntimeException eT)
		{
			// Set before rethrowing so that llEndDoc, run from the finally block, can see the
			// failure through getErrorOccurred.
			setErrorOccurred(true);
			throw eT;
		}
		finally
		{
			// Runs on success and on a RuntimeException alike, so once pages exist llEndDoc always
			// follows llBeginDoc.
			endDocument(document);
		}
	}
	
	private void renderPage(PdfGeneratedDocument document, BasePage page)
	{
		beginPage(document, page);
		// The factory is called once per page, just before llGenerate receives its result.
		generatePage(document, page, makePageRenderer(document, page));
		endPage(document, page);
	}

	private void endPage(PdfGeneratedDocument document, BasePage page)
	{
		fireDocumentProgress(new RenderProgressEvent(this, pageIndex, pageCount,messages[5] + pageIndex + messages[6]));
		llEndPage(document, page);
	}
	
 protected void llEndPage(PdfGeneratedDocument document, BasePage page)
	{
		;
	}

	private void beginPage(PdfGeneratedDocument document, BasePage page)
	{
		// This local shadows the field, and both numbers come from the document's full page list
		// rather than the collection being rendered. Rendering a subset therefore reports
		// positions within the document, and a page that is not in the document gives -1.
		int pageIndex = document.getPages().indexOf(page);
		fireDocumentProgress(new RenderProgressEvent(this, pageIndex, document.getPages().size(),messages[3] + pageIndex + messages[2]));
		llBeginPage(document, page);
	}
	
 protected void llBeginPage(PdfGeneratedDocument document, BasePage page)
	{
		;
	}
	
 private void generatePage(PdfGeneratedDocument document, BasePage page, PdfPageRenderer pageRenderer)
	{
		llGenerate(document, page, pageRenderer);
	}

	/**
	 * This is the factory method that creates the corresponding PdfPageRenderer.
	 * <P>
	 * @return The renderer for this page.
	 */
 protected abstract PdfPageRenderer makePageRenderer(PdfGeneratedDocument document, BasePage page);
	
 protected void llBeginDoc(PdfGeneratedDocument document)
	{
		;
	}
	
 protected void llGenerate(PdfGeneratedDocument document, BasePage page, PdfPageRenderer pageRenderer)
	{
		;
	}
	
 protected void llEndDoc(PdfGeneratedDocument document)
	{
		;
	}
}
