package com.belvovio.parser.legacy;

import java.util.List;

/**
 * Provides access to content of a text document.
 */
public abstract class DocumentContent implements AutoCloseable
{
	
	/**
	 * Stays 0 unless a subclass calls setPageCount.
	 */
	private int pageCount;
	
	/**
 * Initializes a new instance of the DocumentContent class.
 */
	protected DocumentContent()
	{
	}
	
	/**
 * Gets the page count.
 */
    public int getPageCount()
	{
		return pageCount;
	}
	protected void setPageCount(int value)
	{
		pageCount = value;
	}
	
	/**
 * Gets the document page by index.
 * @param index The page index. Index enumeration starts with 0.
 * @return An instance of the DocumentPage that represent the document page object.
 */
	public abstract DocumentPage getPage(int index);
	
	/**
 * Gets the page size.
 * @param pageIndex The page index.
 * @return Size of the page.
 */
	public Size getPageSize(int pageIndex)
	{
		// The page is not null-checked, so getPage must return a page for every index passed here.
		DocumentPage page = getPage(pageIndex);
		
		return new Size(page.getWidth(), page.getHeight());
	}
	
	/**
 * Gets the text areas list.
 * @param pageIndex The page index.
 * @return A generic list of instances that represent text areas.
 */
	public List<TextArea> getTextAreas(int pageIndex)
	{
		// Passes null options, so subclasses must accept null in the two-argument overload.
		return getTextAreas(pageIndex, null);
	}
	
	/**
 * Gets the text areas list.
 * @param pageIndex The page index.
 * @param options The options for search of text areas by condition.
 * @return A generic list of instances that represent found text areas.
 */
	public abstract List<TextArea> getTextAreas(int pageIndex, TextAreaSearchOptions options);
	
	/**
 * Gets the image areas list.
 * @param pageIndex The page index.
 * @return A generic list of instances that represent image areas.
 */
	public List<ImageArea> getImageAreas(int pageIndex)
	{
		// Passes null options, so subclasses must accept null in the two-argument overload.
		return getImageAreas(pageIndex, null);
	}
	
	/**
 * Gets the image areas list.
 * @param pageIndex The page index.
 * @param options The options for search of image areas by condition.
 * @return A generic list of instances that represent image areas.
 */
	public abstract List<ImageArea> getImageAreas(int pageIndex, ImageAreaSearchOptions options);

	/**
	 * Both dispose and close call dispose(true) and neither guards against repeat calls, so
	 * overrides must tolerate running more than once.
	 */
	public void dispose()
	{
        dispose(true);
		com.belvovio.parser.internal.compat.dotnet.ms.System.GarbageCollector.suppressFinalize( this);
	}

    @Override
    public void close() {
        dispose(true);
    }

    /**
 * Disposes the object resources.
 * @param disposing Indicates where managed resources and unmanaged resources should be released or only unmanaged.
 */
	protected void dispose(boolean disposing)
	{
	}
}
