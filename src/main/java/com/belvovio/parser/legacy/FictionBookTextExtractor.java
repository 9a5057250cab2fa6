/*
 * Extracts plain text from a FictionBook document and offers highlight, search, regex search and
 * structured extraction on top of it. The constructor reads the whole text into memory once. Line
 * reads walk a lazily created reader over that string, and reset disposes the reader so reading
 * restarts at the first line. Each public operation first consumes one unit of its own quota on
 * the operation counter.
 */
package com.belvovio.parser.legacy;

public final class FictionBookTextExtractor extends TextExtractor implements 
	IHighlightExtractor, IRegexSearchable, ISearchable, IStructuredExtractor
{
	public FictionBookTextExtractor(String filePath)
	{
		this(com.belvovio.parser.internal.core.compat.ms.System.IO.File.openRead(filePath));
	}
	
	FictionBookTextExtractor(com.belvovio.parser.internal.core.compat.ms.System.IO.Stream stream)
	{
		super(stream, null);
		
		// The highlight, search and regex search quotas are copied from ExtractAll, and
		// ExtractStructured is set to -1.
		this.getOperationCounter().setQuota("ExtractHighlights", this.getOperationCounter().getQuota("ExtractAll"));
		this.getOperationCounter().setQuota("Search", this.getOperationCounter().getQuota("ExtractAll"));
		this.getOperationCounter().setQuota("SearchWithRegex", this.getOperationCounter().getQuota("ExtractAll"));
		this.getOperationCounter().setQuota("ExtractStructured", -1);

		try
		{
			// The text is read eagerly, so a corrupted document fails here in the constructor, as
			// UnsupportedDocumentFormatException, rather than on the first read.
			this.content = FictionBookReader.readText(this.getStream());
		}
		catch (CorruptedDocumentException e)
		{
			throw new com.belvovio.parser.legacy.UnsupportedDocumentFormatException();
		}
	}
	
	public FictionBookTextExtractor(java.io.InputStream inputStream)
	{
		this(com.belvovio.parser.internal.core.compat.ms.System.IO.Stream.fromJava(inputStream));
	}
	
	private com.belvovio.parser.internal.core.compat.ms.System.IO.Lines getLineReader()
	{
		if (this.lineReader == null)
		{
			this.lineReader = this.createLineReader();
		}
		
		return this.lineReader;
	}
	
	private void setLineReader(com.belvovio.parser.internal.core.compat.ms.System.IO.Lines value)
	{
		if (this.lineReader != null)
		{
			this.lineReader.dispose();
		}
		
		this.lineReader = value;
	}
	
	@Override
	public void extractStructured(StructuredHandler handler)
	{
		this.getOperationCounter().consume("ExtractStructured", 1);
        // Parses the stream again rather than using the cached text.
        FictionBookReader.extractStructured(this.getStream(), handler);		
	}
	
	@Override
	public java.util.List<String> extractHighlights(com.belvovio.parser.legacy.HighlightOptions... options)
	{
		this.getOperationCounter().consume("ExtractHighlights", 1);

        // Highlights are computed over the full extracted text, not over a single line.
        String text = this.extractText();
        return HighlightExtractor.extractHighlights(text, options);
	}
	
	@Override
	public void search(SearchOptions options, com.belvovio.parser.legacy.ISearchHandler handler, java.util.List<String> searchPhrases)
	{
		// Passing a null engine leaves the choice of search engine to SearchHelper.
		this.search(options, handler, null, searchPhrases);
	}

	@Override
	public void search(SearchOptions options, com.belvovio.parser.legacy.ISearchHandler handler, com.belvovio.parser.legacy.ISearchEngine searchEngine, java.util.List<String> searchPhrases)
	{
		this.getOperationCounter().consume("Search", 1);

		SearchHelper.checkArguments(options, handler, searchPhrases);

		String text = this.extractText();
		// reset discards the line reader after the text is captured, so later line reads start
		// again from the first line.
		this.reset();

		SearchHelper.search(options, handler, searchEngine, searchPhrases, text);
	}
	
	@Override
	public void searchWithRegex(String expression, com.belvovio.parser.legacy.ISearchHandler handler, com.belvovio.parser.legacy.RegexSearchOptions options)
	{
		this.getOperationCounter().consume("SearchWithRegex", 1);

		RegexSearchExecutor.search(this, expression, handler, options);
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		this.setLineReader(null);
	}
	
	@Override
	protected void dispose(boolean disposing)
	{
		// The line reader is disposed and cleared before the base class disposes.
		if(this.lineReader != null) 
		{
			this.lineReader.dispose();
			this.lineReader = null;
		}
		
		super.dispose(disposing);	
	}
	
	@Override
	protected String prepareLine()
	{
		return this.getLineReader().readLine();
	}
	
	private com.belvovio.parser.internal.core.compat.ms.System.IO.Lines createLineReader()
	{
		return new com.belvovio.parser.internal.core.compat.ms.System.IO.LinesReader(this.content);
	}
	
	private final String content;
	private com.belvovio.parser.internal.core.compat.ms.System.IO.Lines lineReader;
}
