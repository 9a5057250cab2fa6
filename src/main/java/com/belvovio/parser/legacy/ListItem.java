package com.belvovio.parser.legacy;

/**
 * List item text with options that are never null.
 */
public final class ListItem
{
	private final String text;
	private final ListItemOptions options;
	
    public ListItem(String text, ListItemOptions options)
	{
        this.text = text;
        // Null options fall back to default style 0.
        this.options = options == null ? new ListItemOptions(0) : options;
	}
	
	public String getText()
	{
		return text;
	}
	
	public ListItemOptions getOptions()
	{
		return options;
	}
}
