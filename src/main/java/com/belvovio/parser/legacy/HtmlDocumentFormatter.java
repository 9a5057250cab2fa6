package com.belvovio.parser.legacy;

/**
 * Provides methods to format parser output using HTML elements.
 * <b>The {@link HtmlDocumentFormatter} formatter uses some HTML elements without proper encoding of text required to avoid XSS code injection. If you
 * would like to encode texts on your code or you would like to add your own elements please use {@link PlainDocumentFormatter} formatter.</b>
 */
public final class HtmlDocumentFormatter extends DocumentFormatter 
{
    /**
     * Initializes a new instance of the {@link HtmlDocumentFormatter} class.
     */
    public HtmlDocumentFormatter() 
	{
		super(false);
    }
	
	/**
	* Returns instance of the formatter to format lists according with formatter options.
	*/
	@Override
	public ListFormatter createListFormatter()
	{
		// Each call returns a new instance. The list and table formatters keep open-tag state, so
		// sharing one instance would mix documents.
		return new HtmlListFormatter();
	}
	
	/**
	* Returns instance of the formatter to format tables according with formatter options.
	*/
	@Override
	public TableFormatter createTableFormatter()
	{
		return new HtmlTableFormatter();
	}
	
	/**
	* Returns instance of the formatter to format text fragments and paragraphs according with formatter options.
	*/
	@Override
	public TextFormatter createTextFormatter()
	{
		return new HtmlTextFormatter();
	}
}
