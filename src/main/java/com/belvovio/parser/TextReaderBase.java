package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.TextOptions;

/**
 * Reads the selected pages one after another as a single stream. moveToNextPage only advances the
 * page index, so an override must open the page with openPage, or the next read hits a null
 * reader.
 */
abstract class TextReaderBase extends TextReader
{
	private final FormattedTextOptions options;
	private final IndexRange pageIndexes;
	private final IGenericList<String> pages;
	private TextReader currentReader;

	//
	// <summary>
	// Initializes a new instance of the {see cref="TextReaderBase"/> class.</summary>
	// <param name="pageIndex">
	// Index of the page.
	// Null to get all pages.</param>
	// <param name="pages">
	// Document pages.</param>
	//
	protected TextReaderBase(Nullable<Integer> pageIndex, IGenericList<String> pages, FormattedTextOptions options)
	{
		// A given index must lie in 0..pages.size() - 1; null selects all pages.
		if (pageIndex.hasValue() && ((pageIndex.getValue() < 0) || (pageIndex.getValue() >= pages.size())))
		{
			throw new IllegalArgumentException("pageIndex");
		}

		this.options = options;
		this.pages = pages;
		this.pageIndexes = new IndexRange((!pageIndex.hasValue()) ? 0 : pageIndex.getValue(),
				(!pageIndex.hasValue()) ? (pages.size() - 1) : pageIndex.getValue());
		this.currentReader = null;
	}

	//
	// <summary>
	// Gets the current page text.</summary>
	// <value>
	// The current page text.</value>
	//
	public final String getCurrentPageText()
	{
		// Valid only after a page has been moved to.
		return this.pages.get_Item(this.pageIndexes.getCurrent().getValue());
	}

	//
	// <summary>
	// Reads the next character without changing the state of the reader or the character source.
	// Returns the next available character without actually reading it from the input stream.</summary>
	// <returns>
	// An integer representing the next character to be read, or -1 if no more characters are available
	// or the stream does not support seeking.</returns>
	//
	@Override
	public int peek()
	{
		if ((this.currentReader == null) && !this.moveToNextPage())
		{
			return -1;
		}

		// When the current page is exhausted, its reader is dropped and the call repeats on the
		// next page, so -1 comes only after the last page. Each consecutive empty page adds one
		// level of recursion.
		int result = this.currentReader.peek();

		if (result == -1)
		{
			this.currentReader = null;
			return this.peek();
		}

		return result;
	}

	//
	// <summary>
	// Reads the next character from the input stream and advances the character position by one character.</summary>
	// <returns>
	// The next character from the input stream represented as an integer or -1 if no more
	// characters are available.</returns>
	//
	@Override
	public int read()
	{
		if ((this.currentReader == null) && !this.moveToNextPage())
		{
			return -1;
		}

		// Same page-advance rule as peek; no separator character is inserted between pages.
		int result = this.currentReader.read();

		if (result == -1)
		{
			this.currentReader = null;
			return this.read();
		}

		return result;
	}

	//
	// <summary>
	// Reads a line of characters from the current stream and returns the data as a string.</summary>
	// <returns>
	// The next line from the input stream or null if all characters have been read.</returns>
	//
	@Override
	public String readLine()
	{
		if ((this.currentReader == null) && !this.moveToNextPage())
		{
			return null;
		}

		// A line never spans two pages: the last line of one page and the first line of the next
		// come back separately.
		String result = this.currentReader.readLine();

		if (result == null)
		{
			this.currentReader = null;
			return this.readLine();
		}

		return result;
	}

	//
	// <summary>
	// Releases the unmanaged resources used by the {see cref="T:System.IO.TextReader"/> and
	// optionally releases the managed resources.</summary>
	// <param name="disposing">
	// true to release both managed and unmanaged resources;
	// false to release only unmanaged resources.</param>
	//
	@Override
	protected void dispose(boolean disposing)
	{
		if (disposing && (this.currentReader != null))
		{
			this.currentReader.dispose();
			this.currentReader = null;
		}

		super.dispose(disposing);
	}

	//
	// <summary>
	// Moves to next page.</summary>
	// <returns>
	// True if next page is available; otherwise, false.</returns>
	//
	protected boolean moveToNextPage()
	{
		// The finished page reader is released before the index advances.
		if (this.currentReader != null)
		{
			this.currentReader.dispose();
			this.currentReader = null;
		}

		if (!this.pageIndexes.moveNext())
		{
			return false;
		}

		return true;
	}

	//
	// <summary>
	// Opens current page.</summary>
	// <param name="document">
	// The document.</param>
	//
	protected final void openPage(AbstractDocumentHandler document)
	{
		// The cast selects the TextOptions overload when no options were given.
		this.currentReader = (this.options == null) ?
				document.extractText(new Nullable<Integer>(), (TextOptions)null) :
				document.extractFormattedText(new Nullable<Integer>(), this.options);
	}
}
