package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.GC;

/** 
 Implements common methods for document page sources, which contain a set of pages.
*/
abstract class DocumentPageSourceBase implements ContentReader
{
	/**
	 * A null value means reading has not started, and reset restores that state.
	 */
	private IGenericEnumerator<String> pendingNames;
	private ContentReader currentChild;

	protected DocumentPageSourceBase()
	{
		pendingNames = null;
		currentChild = null;
	}

	/** 
	 Finalizer.
	*/
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			// The finalizer passes false, so reset and child disposal do not run here.
			dispose(false);
		}
		finally
		{
			super.finalize();
		}
	}

	/** 
	 Disposes all resources in the current instance.
	*/
	@Override
	public final void dispose()
	{
		dispose(true);
		// After explicit disposal the finalizer is not run again.
		GC.suppressFinalize(this);
	}

	/** 
	 Gets the next content token.

	 @return The document content token.
	*/
	@Override
	public final ContentToken getContent()
	{
		if (pendingNames == null)
		{
			// The first call only opens the single root element and prepares the page names.
			pendingNames = createNameEnumerator();
			return new ContentToken(1, "document");
		}
		ContentToken token = (currentChild != null ? currentChild.getContent() : null);
		// Tokens other than the child's root pass through unchanged.
		if (token != null && !"document".equals(token.getName()))
		{
			return token;
		}
		// Each child's own opening root is skipped so the output has one root.
		if (token != null && ("document".equals(token.getName()) && token.getType() == 1))
		{
			return getContent();  //Skip root element
		}
		
		// The child's closing root or a null token means the child is finished, so it is disposed
		// and the next name is tried.
		if (currentChild != null)
		{
			currentChild.dispose();
			currentChild = null;
		}
		if (pendingNames.hasNext())
		{
			currentChild = createChild(pendingNames.next());
			return getContent();
		}
		// Once names run out, the last child's closing root closes this source. Later calls, and
		// calls on a source with no pages, return null.
		return token;
	}

	/** 
	 Returns position to the beginning of the document.
	*/
	@Override
	public final void reset()
	{
		// Disposing both fields makes the next getContent start again with the opening root.
		if (pendingNames != null)
		{
			pendingNames.dispose();
			pendingNames = null;
		}
		if (currentChild != null)
		{
			currentChild.dispose();
			currentChild = null;
		}
	}

	/** 
	 Implements dispose pattern.

	 @param disposing Determines whether the method is called from Dispose().
	*/
	protected void dispose(boolean disposing)
	{
		if (disposing)
		{
			reset();
		}
	}

	/** 
	 Creates the document page element.

	 @param pageNumber The page number.
	 @return The created element.
	*/
	protected abstract ContentReader createChild(String pageNumber);

	/** 
	 Creates the enumerator of the page numbers.

	 @return The enumerator of the page numbers.
	*/
	protected abstract IGenericEnumerator<String> createNameEnumerator();
}
