package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.common.ported.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.common.ported.ms.System.IO.File;
import com.belvovio.parser.internal.common.ported.ms.System.IO.Stream;
import com.belvovio.parser.internal.common.ported.ms.System.IO.TextReader;

/// Represents the text extractor for CHM document format.
public final class ChmFormattedTextExtractor extends TextExtractor implements IPageTextExtractor, ITextExtractorWithFormatter
{
	/**
	 * Built once in the constructor from the CHM reader; reset never rebuilds it.
	 */
	private java.util.List<TableOfContentsItem> tableOfContents;
	private ChmReader chmReader;
	private int currentPage;
	private TextReader lineReader;
	private DocumentFormatter documentFormatter;
	private int totalLength;

	/// Initializes a new instance of the {@link ChmFormattedTextExtractor} class from file.
	/// @param {string} filePath The file path.
	public ChmFormattedTextExtractor(String filePath)
	{
		this(File.openRead(filePath));
	}

	ChmFormattedTextExtractor(Stream stream)
	{
		super(stream, null);
		// Page extraction draws on the same limit as full extraction, because prepareLine reads
		// the document page by page through extractPage.
		this.getQuotas().setQuota("ExtractPage", this.getQuotas().getQuota("ExtractAll"));

		this.chmReader = new ChmReader(stream);
		// The table of contents is read eagerly, so a malformed CHM fails at construction rather
		// than on first read.
		this.tableOfContents = GenericList.toJavaList(this.chmReader.readTableOfContents(this));
		this.currentPage = 0;
		this.totalLength = 0;
	}

	/// Initializes a new instance of the {@link ChmFormattedTextExtractor} class from stream.
	/// @param {InputStream} stream The stream.
	public ChmFormattedTextExtractor(java.io.InputStream stream)
	{
		this(Stream.fromInputStream(stream));
	}

	/// Gets the number of document pages.
	@Override
	public int getPageCount()
	{
		// One page per CHM entry name, counted straight from the reader on every call.
		return this.chmReader.getEntryNames().size();
	}

	/// Gets the table of contents.
	public java.util.List<TableOfContentsItem> getTableOfContents()
	{
		return this.tableOfContents;
	}


	/// Gets the document formatter. If property is not set plain document formatter is used.
	@Override
	public DocumentFormatter getDocumentFormatter()
	{
		if (this.documentFormatter == null)
			this.documentFormatter = new PlainDocumentFormatter();

		return this.documentFormatter;
	}
	/// Sets the document formatter. If property is not set plain document formatter is used.
	@Override
	public void setDocumentFormatter(DocumentFormatter value)
	{
		DocumentFormatter docformatter = value;
		if (docformatter == null)
			docformatter = new PlainDocumentFormatter();

		this.documentFormatter = docformatter;
		// Dropping the current page reader and running offset forces text already read to be
		// produced again with the new formatter.
		this.reset();
	}


	/// Extracts formatted text content of specified page.
	/// @param {int} pageIndex The page index.
	/// @return {string} The document text content.
	@Override
	public String extractPage(int pageIndex)
	{
		this.getQuotas().consume("ExtractPage", 1);

		// The range check runs before the entry lookup, so a rejected index never touches the CHM
		// reader.
		if (!LicenseHelper.isPageInRange(this.getStream2(), pageIndex))
			throw new BelvoVioParserException(LicenseHelper.pageOutOfRangeMessage);

		Stream pageStream = this.chmReader.openEntry((String)this.chmReader.getEntryNames().get_Item(pageIndex));
		try
		{
			// The running total is passed in so offsets inside this page continue from where the
			// previous pages ended.
			WordsFormattedTextExtractor extractor = new WordsFormattedTextExtractor(pageStream, null, this.totalLength);
			extractor.setDocumentFormatter(this.getDocumentFormatter());
			String result = extractor.extractAll();

			// The total only grows, so calling extractPage out of order or twice skews later
			// offsets until reset sets it back to zero.
			this.totalLength += extractor.getTotalLength();

			return result;
		}
		finally
		{
			if (pageStream != null)
				pageStream.dispose();
		}
	}


	/// Resets this instance and prepares it for reuse.
	@Override
	public void reset()
	{
		super.reset();
		this.totalLength = 0;
		// Reset returns to the first page and drops the page reader; the next prepareLine extracts
		// page 0 again.
		this.seekPage(0);
	}

	/// Releases managed resources used.
	///
	/// @param disposing Indicates if this method was called by {@code dispose()} method (i.e. from managed resources).
	@Override
	protected void dispose(boolean disposing)
	{
		super.dispose(disposing);

		if (this.chmReader != null)
		{
			this.chmReader.dispose();
			this.chmReader = null;
		}

		if (this.lineReader != null)
		{
			this.lineReader.dispose();
			this.lineReader = null;
		}
	}

	/// Prepares next line for reading.
	@Override
	protected String prepareLine()
	{
		// The line from next page will be returned if page is empty.
		String result = null;
		// Empty pages are skipped: a null line moves on to the next page until one yields text or
		// no pages remain, and only then is null returned.
		while ((result = this.getLineReader().readLine()) == null && this.nextPage())
		{
		}
		return result;
	}


	private boolean nextPage()
	{
		int nextPage = this.currentPage + 1;
		if (nextPage < this.getPageCount())
		{
			// Seeking only disposes the old reader; the new page is extracted lazily by
			// getLineReader.
			this.seekPage(nextPage);
			return true;
		}

		return false;
	}

	private void seekPage(int pageIndex)
	{
		this.currentPage = pageIndex;

		if (this.lineReader != null)
		{
			this.lineReader.dispose();
			this.lineReader = null;
		}
	}

	private TextReader getLineReader()
	{
		if (this.lineReader == null)
			this.lineReader = this.createPageReader(this.currentPage);

		return this.lineReader;
	}


	private TextReader createPageReader(int pageIndex)

	{
		// Each page is extracted in full into memory and read line by line; this goes through
		// extractPage, so every page read consumes the ExtractPage quota.
		return new com.belvovio.parser.internal.common.ported.ms.System.IO.StringReader(this.extractPage(pageIndex));
	}
}
