package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.common.ported.ms.System.Environment;
import com.belvovio.parser.internal.common.ported.ms.System.Strings;
import com.belvovio.parser.internal.common.ported.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.common.ported.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.common.ported.ms.System.IO.File;
import com.belvovio.parser.internal.common.ported.ms.System.IO.Stream;
import com.belvovio.parser.internal.common.ported.ms.System.IO.TextReader;
import com.belvovio.parser.internal.common.ported.ms.System.Text.TextBuilder;
import com.belvovio.parser.internal.common.ported.words.Document;
import com.belvovio.parser.internal.common.ported.words.DocumentLoadOptions;
import com.belvovio.parser.internal.common.ported.words.Node;
import com.belvovio.parser.internal.common.ported.words.NodeFilter;

/// Represents the text extractor for CHM document format.
public final class ChmTextExtractor extends TextExtractor implements IHighlightExtractor, IPageTextExtractor, IRegexSearchable, ISearchable, IStructuredExtractor
{
	private String text;
	private IGenericList<String> pages;
	private java.util.List<TableOfContentsItem> tableOfContents;
	private TextReader lineReader;

	/// Initializes a new instance of the {@link ChmTextExtractor} class from file.
	/// @param {string} filePath The file path.
	public ChmTextExtractor(String filePath)
	{
		this(File.openRead(filePath));
	}

	ChmTextExtractor(Stream stream)
	{
		super(stream, null);
		// Page, highlight and search operations share the limit set for full extraction, because
		// each of them works on the whole loaded text.
		this.getQuotas().setQuota("ExtractPage", this.getQuotas().getQuota("ExtractAll"));
		this.getQuotas().setQuota("ExtractHighlights", this.getQuotas().getQuota("ExtractAll"));
		this.getQuotas().setQuota("Search", this.getQuotas().getQuota("ExtractAll"));
		this.getQuotas().setQuota("SearchWithRegex", this.getQuotas().getQuota("ExtractAll"));
		// A structured-extraction limit of -1 is set apart from the others.
		this.getQuotas().setQuota("ExtractStructured", -1);
	}

	/// Initializes a new instance of the {@link ChmTextExtractor} class from stream.
	/// @param {InputStream} stream The stream.
	public ChmTextExtractor(java.io.InputStream stream)
	{
		this(Stream.fromInputStream(stream));
	}

	/// Gets the number of document pages.
	@Override
	public int getPageCount()
	{
		this.ensureLoaded();
		return this.pages.size();
	}

	/// Gets the table of contents.
	public java.util.List<TableOfContentsItem> getTableOfContents()
	{
		this.ensureLoaded();
		return this.tableOfContents;
	}

	private TextReader getLineReader()
	{
		if (this.lineReader == null)
			this.lineReader = this.createTextReader();

		return this.lineReader;
	}

	private void setLineReader(TextReader value)
	{
		if (this.lineReader != null)
			this.lineReader.dispose();

		this.lineReader = value;
	}

	/// Searches for specified keywords. Options configure the search.
	/// The {@code handler} receives the search results.
	/// @param searchOptions The search options.
	/// @param handler the search result handler.
	/// @param keywords keywords to search for.
	@Override
	public void search(SearchOptions searchOptions, ISearchHandler handler, java.util.List<String> keywords)
	{
		this.search(searchOptions, handler, null, keywords);
	}

	/// Searches for specified keywords. Options configure the search.
	/// The {@code handler} receives the search results.
	/// @param searchOptions The search options.
	/// @param handler the search result handler.
	/// @param engine the search engine implementation
	/// @param keywords keywords to search for.
	@Override
	public void search(SearchOptions searchOptions, ISearchHandler handler, ISearchEngine engine, java.util.List<String> keywords)
	{
		this.getQuotas().consume("Search", 1);
		SearchHelper.prepareSearch(searchOptions, handler, keywords);
		// Search works on the whole concatenated text; reset afterwards means line reading starts
		// again from the beginning.
		SearchHelper.performSearch(searchOptions, handler, engine, keywords, this.extractText());
		this.reset();
	}

	/// Searches for specified regular expression. Options configure the search.
	/// The {@code handler} receives the search results.
	/// @param expression The regular expression string.
	/// @param handler The search handler.
	/// @param searchOptions The regular expression search options.
	@Override
	public void searchWithRegex(String expression, ISearchHandler handler, RegexSearchOptions searchOptions)
	{
		this.getQuotas().consume("SearchWithRegex", 1);
		RegexSearchExecutor.execute(this, expression, handler, searchOptions);
	}

	/// Extracts highlighted text according to highlight options.
	/// @param options The highlight options.
	/// @return {java.util.List<String>} The collection of the highlighted text.
	@Override
	public java.util.List<String> extractHighlights(HighlightOptions... options)
    {
		this.getQuotas().consume("ExtractHighlights", 1);
		return HighlightExtractor.extractHighlights(this.extractText(), options);
	}

    /// Extracts structured text content.
    @Override
    public void extractStructured(StructuredHandler handler)
    {
		this.getQuotas().consume("ExtractStructured", 1);

        if (handler == null)
            throw new ArgumentNullException("handler");

        // The filter hides element types 0 and 1 coming from each entry, so the per-entry document
        // wrappers do not nest inside the outer document and section elements.
        StructuredHandler filter = new StructuredHandlerFilter(handler);

        ChmReader reader = new ChmReader(this.getStream2());
		try
		{
			IGenericList entires = reader.getEntryNames();
			handler.startElement(new DocumentProperties());

			// The number of sections emitted may be capped below the number of entries.
			int limit = LicenseHelper.getSectionLimit(entires.size());
			for (int i = 0; i < limit; i++)
			{
				String uri = (String)entires.get_Item(i);
				handler.startElement(new SectionProperties(uri));

				Stream itemStream = reader.openEntry(uri);
				try
				{
					StructuredReader.read(itemStream, filter, null);
				}
				finally
				{
					if (itemStream != null)
						itemStream.dispose();
				}

				handler.endElement();
			}

			LicenseHelper.addEvaluationElements(handler);
			handler.endElement();
		}
		finally
		{
			if (reader != null)
				reader.dispose();
		}
    }

    /// Resets this instance and prepares it for reuse.
	@Override
	public void reset()
	{
		super.reset();
		this.setLineReader(null);
	}

	/// Extracts text content of specified page.
	/// @param {int} pageIndex The page index.
	/// @return {string} The document text content.
	@Override
	public String extractPage(int pageIndex)
	{
		this.getQuotas().consume("ExtractPage", 1);

		if (!LicenseHelper.isPageInRange(this.getStream2(), pageIndex))
			throw new BelvoVioParserException(LicenseHelper.pageOutOfRangeMessage);

		this.ensureLoaded();
		return this.pages.get_Item(pageIndex);
	}

	/// Prepares next line for reading.
	@Override
	protected String prepareLine()
	{
		return this.getLineReader().readLine();
	}

	/// Extracts the text document content.
	@Override
	protected String extractText()
	{
		this.ensureLoaded();
		return this.text;
	}

	/// Releases managed resources used.
	///
	/// @param disposing Indicates if this method was called by {@code dispose()} method (i.e. from managed resources).
	@Override
	protected void dispose(boolean disposing)
	{
		if (this.lineReader != null)
		{
			this.lineReader.dispose();
			this.lineReader = null;
		}

		super.dispose(disposing);
	}

	/**
	 * Returns one text per entry. When unlicensed, the total text including line breaks is limited
	 * to 1600 characters.
	 */
	private static IGenericList<String> loadPages(ChmReader reader, boolean isLicensed)
	{
		IGenericList<String> result = new GenericList<String>();

		IGenericList entires = reader.getEntryNames();
		int targetIndex = 0;
		int pageStartPosition = 0;
		while (targetIndex < entires.size())
		{
			Stream itemStream = reader.openEntry((String)entires.get_Item(targetIndex));
			try
			{
				itemStream.setPosition(0L);

				DocumentLoadOptions loadOptions = new DocumentLoadOptions();
				loadOptions.setNodeFilter(new AcceptAllElementFilter());
				Document cell = new Document(itemStream.toInputStream(), loadOptions);

				if (isLicensed)
				{
					result.addItem(cell.getText());
				}
				else
				{
					String content = cell.getText();
					// Once the limit has been reached, the remaining entries are not even added as
					// empty pages, so the page count shrinks.
					if (pageStartPosition >= 1600)
						break;

					if (pageStartPosition + content.length() + Environment.get_NewLine().length() < 1600)
						result.addItem(cell.getText());
					else
						result.addItem(Strings.substring(cell.getText(), 0, 1600 - pageStartPosition - Environment.get_NewLine().length()));
				}

				// Uses the stored text, which may be truncated, so pageStartPosition tracks the
				// characters actually kept.
				pageStartPosition += result.get_Item(targetIndex).length() + Environment.get_NewLine().length();

			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
			finally
			{
				if (itemStream != null)
					itemStream.dispose();
			}

			targetIndex++;
		}

		return result;
	}

	private void ensureLoaded()
	{
		// text doubles as the loaded flag; pages and the table of contents are set in the same
		// pass.
		if (this.text != null)
			return;

		ChmReader reader = new ChmReader(this.getStream2());

		boolean isLicensed = LicenseHelper.isLicensed();
		this.pages = loadPages(reader, isLicensed);
		this.tableOfContents = GenericList.toJavaList(reader.readTableOfContents(this));

		if (!isLicensed)
		{
			String lastPage = this.pages.size() == 0 ? Strings.Empty : this.pages.get_Item(this.pages.size() - 1);
			// The evaluation message is appended to the last page, or becomes the only page when
			// the document has none, so pages is never empty below.
			lastPage = Strings.plusEqOperator(lastPage, Strings.concat(new String[]{Environment.get_NewLine(), LicenseHelper.evaluationMessage}));
			if (this.pages.size() > 0)
				this.pages.set_Item(this.pages.size() - 1, lastPage);
			else
				this.pages.addItem(lastPage);
		}

		TextBuilder builder = new TextBuilder();
		int targetIndex = 0;
		// Every page but the last is followed by a newline, so the text has no trailing break.
		while (targetIndex < this.pages.size() - 1)
		{
			builder.appendLine(this.pages.get_Item(targetIndex));
			targetIndex++;
		}

		if (this.pages.size() > 0)
			builder.append(this.pages.get_Item(this.pages.size() - 1));
		this.text = builder.toString();
	}

	private TextReader createTextReader()
	{
		return new com.belvovio.parser.internal.common.ported.ms.System.IO.StringReader(this.extractText());
	}

	private static final class AcceptAllElementFilter implements NodeFilter
	{
		@Override
		public int acceptNode(Node node)
		{
			return 1;
		}
	}

	private static final class StructuredHandlerFilter extends StructuredHandler
	{
		private final StructuredHandler target;

		public StructuredHandlerFilter(StructuredHandler target)
		{
			this.target = target;
		}

		@Override
		protected void onStartElement(StructuredElementProperties properties)
		{
			// Types 0 and 1 are dropped at start; onEndElement drops the matching ends so that
			// start and end calls stay paired.
			switch (properties.getElementType())
			{
				case 0:
				case 1:
					break;

				default:
					this.target.startElement(properties);
					break;

			}
		}

		@Override
		protected void onEndElement()
		{
			// The element now closing is looked up so the same type test can be applied to its
			// end.
			StructuredElementProperties properties = this.get_Item(0);
			if (properties == null)
				return;

			switch (properties.getElementType())
			{
				case 0:
				case 1:
					break;

				default:
					this.target.endElement();
					break;

			}
		}

		@Override
		protected void onText(TextProperties properties, String text)
		{
			this.target.text(properties, text);
		}
	}
}
