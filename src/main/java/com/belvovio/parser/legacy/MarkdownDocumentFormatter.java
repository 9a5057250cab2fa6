package com.belvovio.parser.legacy;

/**
 * Creates Markdown formatters for text, tables and lists.
 */
public final class MarkdownDocumentFormatter extends DocumentFormatter
{
	public MarkdownDocumentFormatter()
	{
		// Calls the base constructor with false.
		super(false);
	}
	
	@Override
	public TextFormatter createTextFormatter()
	{
		return new MarkdownTextFormatter();
	}
	
	@Override
	public TableFormatter createTableFormatter()
	{
		return new MarkdownTableFormatter();	
	}
	
	@Override
	public ListFormatter createListFormatter()
	{
		return new MarkdownListFormatter();
	}	
}
