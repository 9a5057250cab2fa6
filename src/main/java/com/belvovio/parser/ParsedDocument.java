package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;

//
// <summary>
// Represents parsed document which can be used to extract text from it.</summary>
//
abstract class ParsedDocument
{
	/**
	 * Stays null until setPages runs, so subclasses must call setPages before any page count, page
	 * text or reader is requested.
	 */
	private IGenericList<String> pages;

	//
	// <summary>
	// Initializes a new instance of the {see cref="#ParsedDocument"} class with no pages.</summary>
	//
	protected ParsedDocument()
	{
	}

	//
	// <summary>
	// Gets number of pages.</summary>
	// <value>
	// Number of pages.</value>
	//
	public final int getPageCount()
	{
		return this.pages.size();
	}

	//
	// <summary>
	// Gets text of the page.</summary>
	// <value>
	// Text of the page.</value>
	// <param name="pageIndex">
	// Index of the page to get the text of.</param>
	//
	public final String get_Item(int pageIndex)
	{
		return this.pages.get_Item(pageIndex);
	}

	//
	// <summary>
	// Opens text reader for the document.</summary>
	// <returns>
	// Instance of the {see cref="TextReader"/> class or null if parsed document is empty.</returns>
	// <param name="pageIndex">
	// Index of the page to extract text from.
	// If this value is null, text from all pages will be extracted.</param>
	//
	public final TextReader openReader(Nullable<Integer> pageIndex)
	{
		// An empty document yields null rather than a reader, so PageTextReader2 never builds a
		// page range ending at -1.
		return this.pages.size() == 0 ? (TextReader)null : new PageTextReader2(this, pageIndex);
	}

	//
	// <summary>
	// Sets pages for the document.</summary>
	// <param name="pages">
	// The pages to set.</param>
	//
	protected final void setPages(IGenericEnumerable<String> pages)
	{
		if (pages == null)
		{
			throw new IllegalArgumentException("pages");
		}

		// The sequence is enumerated once into a list so that page count and indexed access are
		// available.
		this.pages = new List<String>(pages);
	}
}
