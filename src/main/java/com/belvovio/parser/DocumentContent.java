package com.belvovio.parser;

/**
 * The class represents text and image contents of the file split into pages. 
 */
public abstract class DocumentContent implements java.lang.AutoCloseable
{
	private int pageCount;
	
	/**
	 * Gets the number of pages in the file.
     */
	public int getPageCount()
	{
		return this.pageCount;
	}
	
	/**
	  Sets the number of pages in the file.  This property is set in a derived class.
	 */
	protected void setPageCount(int value)
	{
		this.pageCount = value;
	}
	
	protected DocumentContent()
	{
	}
	
	/**
	  Performs application-defined tasks associated with freeing, releasing, or
	 * resetting unmanaged resources.
	 */
	protected void dispose(boolean isDisposing)
	{ 
	}
	
	/**
	  Returns a page of the file.
	  The first page has [0] index.
	 */
	public abstract DocumentPage getPage(int pageIndex);
	
	 /**
	   Returns a size of a document page specified by the index. 
	 */
	public Size getPageSize(int pageIndex)
	{
		DocumentPage page = this.getPage(pageIndex);
		// Fetches the whole page just to read its dimensions.
		return new Size(page.getWidth(), page.getHeight());
	}
	
	/**
	  Returns all text blocks for the page specified by the index.
	 */
	public java.util.List<TextArea> getTextAreas(int pageIndex)
	{
		return this.getTextAreas(pageIndex, null);
	}

	/**
	  Returns text blocks specified by search options for the page specified by the index.
	 */
	public abstract java.util.List<TextArea> getTextAreas(int pageIndex, TextAreaSearchOptions options);

	/**
	  Returns all image blocks for the page specified by the index.
	 */
	public java.util.List<ImageArea> getImageAreas(int pageIndex)
	{
		// The cast picks the overload taking search options, so null means no filtering.
		return this.getImageAreas(pageIndex, (ImageAreaSearchOptions)null);
	}
	
	/**
	  Returns image blocks specified by search options for the page specified by the index.
	 */
	public abstract java.util.List<ImageArea> getImageAreas(int pageIndex, ImageAreaSearchOptions options);
	
	/**
	  Releases all resources used by this object.
	 */
	public void dispose()
	{
		this.dispose(true);
		// Unlike close, this also suppresses finalization of the object.
		com.belvovio.parser.internal.c.a.ms.System.x.suppressFinalize(this);
	}
	
	/**
	  Releases all resources used by this object.  
	 */
	@Override
	public void close()
	{
		// close does not suppress finalization, unlike dispose.
		this.dispose(true);
	}
}
