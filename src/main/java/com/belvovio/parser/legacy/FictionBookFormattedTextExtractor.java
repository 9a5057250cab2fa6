/*
 * Extracts FictionBook text rendered through a pluggable DocumentFormatter and serves it whole or
 * line by line. Lines come from a lazily built reader over FictionBookReader's formatted output.
 * Changing the formatter, or calling reset, disposes that reader so the next read rebuilds it.
 * When LicenseHelper reports no license, the formatted evaluation note follows the content, and
 * line reads return it once per pass. Highlights take a separate route: the stream is wrapped as a
 * structured source and handed to HighlightExtractionHelper with the current formatter.
 */
package com.belvovio.parser.legacy;

public final class FictionBookFormattedTextExtractor extends TextExtractor implements IHighlightExtractor, ITextExtractorWithFormatter
{
	public FictionBookFormattedTextExtractor(String filePath)
	{
		this(com.belvovio.parser.internal.core.compat.ms.System.IO.File.openRead(filePath));
	}
	
	FictionBookFormattedTextExtractor(com.belvovio.parser.internal.core.compat.ms.System.IO.Stream stream)
	{
		super(stream, null);
		
		// Highlight extraction gets the same quota as ExtractAll, read from the counter that the
		// base constructor set up.
		this.getOperationCounter().setQuota("ExtractHighlights", this.getOperationCounter().getQuota("ExtractAll"));

		this.trailerAppended = false;		
	}
	
	public FictionBookFormattedTextExtractor(java.io.InputStream inputStream)
	{
		this(com.belvovio.parser.internal.core.compat.ms.System.IO.Stream.fromJava(inputStream));
	}
	
	@Override
	public DocumentFormatter getDocumentFormatter()
	{
		// Falls back lazily to PlainDocumentFormatter, so callers never get null.
		if (this.formatter == null)
		{
			this.formatter = new PlainDocumentFormatter();
		}

		return this.formatter;
	}

	@Override
	public void setDocumentFormatter(DocumentFormatter value)
	{
		DocumentFormatter formatter = value;
		if (formatter == null)
		{
			// A null value means plain formatting, not the absence of formatting.
			formatter = new PlainDocumentFormatter();
		}

		this.formatter = formatter;
		
		// Recreate line reader for formatted content
		this.reset();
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
			// The replaced reader is disposed before it is dropped, so reset and formatter changes
			// release the previous one.
			this.lineReader.dispose();
		}
		
		this.lineReader = value;
	}
	
	private TextFormatter newTextFormatter()
	{
		return this.getDocumentFormatter().createTextFormatter();
	}
	
	@Override
	public java.util.List<String> extractHighlights(com.belvovio.parser.legacy.HighlightOptions... options)
	{
		this.getOperationCounter().consume("ExtractHighlights", 1);

		// The load options carry the extractor's media type, encoding and password into the
		// structured source.
		LoadOptions loadOptions = new LoadOptions(getMediaType(), getEncoding(), getPassword());
		IStructuredExtractor structuredExtractor = new StreamStructuredExtractor(this.getStream(), loadOptions);
		return HighlightExtractionHelper.extractHighlights(structuredExtractor, this.getDocumentFormatter(), options);
	}
	
	@Override
	public void reset()
	{
		super.reset();

		this.setLineReader(null);

		// Clearing the flag lets the next line-by-line pass emit the evaluation note again.
		this.trailerAppended = false;
	}
	
	@Override
	protected String extractText()
	{
		this.checkDisposed();
		
		com.belvovio.parser.internal.core.compat.ms.System.Text.StringBuilder textBuilder = new com.belvovio.parser.internal.core.compat.ms.System.Text.StringBuilder();
		
		String textLine = this.prepareLine();
		while(textLine != null)
		{
			// A break is added only once the builder already holds text, so lines are separated
			// with nothing before the first; an empty first line therefore adds no break before
			// the second.
			if(textBuilder.getLength() > 0)
			{
				textBuilder.appendLine();
			}
			
			textBuilder.append(textLine);
			
			textLine = this.prepareLine();
		}		
		
		if(!LicenseHelper.isLicensed())
		{
			// The note goes through the current formatter, so it is marked up like the content,
			// and is then trimmed.
			String note = this.newTextFormatter().getText(new String[]{LicenseHelper.evaluationNote});
			textBuilder.appendLine(com.belvovio.parser.internal.core.compat.ms.System.Strings.trim(note));
		}

		return textBuilder.toString();
	}
	
	@Override
	protected String extractTextLine()
	{
		String textLine = this.prepareLine();
		// Once the content is exhausted, an unlicensed extractor returns the note on the first
		// such call and null afterwards; a licensed one returns null at once.
		if(textLine == null && !LicenseHelper.isLicensed())
		{
			textLine = this.trailerAppended ? null : com.belvovio.parser.internal.core.compat.ms.System.Strings.trim(this.newTextFormatter().getText(new String[]{LicenseHelper.evaluationNote}));
			this.trailerAppended = true;
		}
		return textLine;
	}
	
	@Override
	protected String prepareLine()
	{
		return this.getLineReader() == null ? null : this.getLineReader().readLine();
	}
	
	private com.belvovio.parser.internal.core.compat.ms.System.IO.Lines createLineReader()
	{
		// Reads and formats the whole document from the stream with the current formatter, then
		// exposes the result line by line.
		return new com.belvovio.parser.internal.core.compat.ms.System.IO.LinesReader(FictionBookReader.readFormattedText(this.getStream(), getDocumentFormatter()));
	}
	
	/**
	 * Adapts the extractor's stream to IStructuredExtractor for highlight extraction; each
	 * extractStructured call parses the stream afresh.
	 */
	private final static class StreamStructuredExtractor  implements com.belvovio.parser.legacy.IStructuredExtractor
	{
		private final com.belvovio.parser.internal.core.compat.ms.System.IO.Stream stream;
		private final LoadOptions options;
		
		public StreamStructuredExtractor(com.belvovio.parser.internal.core.compat.ms.System.IO.Stream stream, LoadOptions options)
		{
			this.stream = stream;
			this.options = options;
		}
		
		@Override
		public void extractStructured(com.belvovio.parser.legacy.StructuredHandler handler)
		{
			FictionBookReader.extractStructured(this.stream, handler);
		}	
	}
	
	private DocumentFormatter formatter;
	private com.belvovio.parser.internal.core.compat.ms.System.IO.Lines lineReader;
	/**
	 * Set once extractTextLine has returned the evaluation note; reset clears it.
	 */
	private boolean trailerAppended;
}
