package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

/**
 * Enumerates the pages of a ParsedDocument line by line and trims trailing whitespace from each
 * line.
 */
final class PageTextReader2 extends TextEnumeratorBase
{
	private final IndexRange pageIndexes;
	private final ParsedDocument source;
	private TextReader currentReader;

	//
	// <summary>
	// Initializes a new instance of the {see cref="PageTextReader2"/> class.</summary>
	// <param name="parsedDocument">
	// The parsed document.</param>
	// <param name="pageIndex">
	// Index of the page to extract text from.
	// If this value is null, text from all pages will be extracted.</param>
	//
	public PageTextReader2(ParsedDocument parsedDocument, Nullable<Integer> pageIndex)
	{
		this.source = parsedDocument;
		this.currentReader = null;
		// A null index covers every page from 0 to count - 1. No range check is done here, so an
		// out-of-range index surfaces only when that page is read.
		this.pageIndexes = new IndexRange(
				(!pageIndex.hasValue()) ? 0 : pageIndex.getValue(),
				(!pageIndex.hasValue()) ? (parsedDocument.getPageCount() - 1) : pageIndex.getValue());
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
	// Loads the next chunk.</summary>
	// <returns>
	// True if next chunk is loaded, false otherwise.</returns>
	//
	@Override
	protected boolean loadNextChunk()
	{
		// Lines left on the current page are used before moving on to the next page.
		if (this.readNextLine())
		{
			return true;
		}

		if (!this.pageIndexes.moveNext())
		{
			return false;
		}

		String text = this.source.get_Item(this.pageIndexes.getCurrent().getValue());

		// An empty page would give a reader with no lines, and the false result would end the
		// whole enumeration early; a single newline makes it yield one empty line instead.
		if (StringExtensions.isNullOrEmpty(text))
		{
			text = Environment.get_NewLine();
		}

		// The previous page reader is released before it is replaced, so only one page reader is
		// open at a time.
		if (this.currentReader != null)
		{
			this.currentReader.dispose();
		}

		this.currentReader = new StringReader(text);

		return this.readNextLine();
	}

	private boolean readNextLine()
	{
		String line = null;

		if (this.currentReader != null)
		{
			line = this.currentReader.readLine();
		}

		if (line == null)
		{
			return false;
		}

		this.loadText(StringExtensions.trimEnd(line));

		return true;
	}
}
