/*
 * Drives page output for subclasses, which report the page count and write one page's bytes to a
 * stream. generatePages picks which pages to produce, and generatePage passes each one through the
 * callbacks held in PreviewOptions: render notice, stream creation, writing, then release or
 * close.
 */
package com.belvovio.parser;

import com.belvovio.parser.options.PageRenderInfo;
import com.belvovio.parser.options.PreviewOptions;

import java.io.IOException;
import java.io.OutputStream;

abstract class PagePreviewer
{	
	private PreviewOptions options;
	
	protected PagePreviewer(PreviewOptions options)
	{
		setOptions(options);
	}
		
	protected final PreviewOptions getOptions()
	{
		return options;
	}
	
	protected void setOptions(PreviewOptions options)
	{
		this.options = options;
	}
	
	protected abstract int getPageCount();
		
	public void generatePages()
	{
		try 
		{
			// Listed page numbers are used in their given order, and any above the page count is
			// skipped, e.g. {2, 9} with 5 pages writes only page 2.
			if (getOptions().getPageNumbers() != null)
			{
				for (int p : getOptions().getPageNumbers() )
				{
					if (p <= getPageCount())
					{
						generatePage(p);
					}
				}
			}
			else
			{
				// Without a list, every page from 1 up to the count is written.
				for (int p = 1; p <= getPageCount(); p++)
				{
					generatePage(p);
				}
			}
		} 
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	private void generatePage(int p) throws IOException
	{
		OutputStream s = null;
		try 
		{		
			if (getOptions().getPreviewPageRender() != null)
			{
				PageRenderInfo info = new PageRenderInfo(p, 1, 1);
				getOptions().getPreviewPageRender().previewPageRender(info);							
			}
			
			s = getOptions().getCreatePageStream().createPageStream(p);
			writePage(p, s);
			// A release callback takes over the stream; only when none is set does the finally
			// block close it.
			if (getOptions().getReleasePageStream() != null)
				getOptions().getReleasePageStream().releasePageStream(p, s);
		}
		finally
		{
			if 	(getOptions().getReleasePageStream() == null && s != null)
			{
				s.close();
			}
		}
	}
		
	protected boolean isValidSize(PreviewOptions options)
	{
		return options.getWidth() > 0 && options.getHeight() > 0;
	}
	
	protected abstract void writePage(int p, OutputStream s);	
}
