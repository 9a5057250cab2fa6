package com.belvovio.parser.legacy;

public abstract class ListFormatter extends DocumentPartFormatter<ListItem>
{
	protected ListFormatter()
	{
		super();
	}
	
	public String getText(String text, DocumentPartOptions options)
	{
		return super.getText(new ListItem(text, ListItemOptions.EMPTY), options);
	}
	
	public String getText(String part)
	{
		return super.getText(new ListItem(part, ListItemOptions.EMPTY));
	}
	
	public abstract String closeList();

	/**
	 * Returns null by default; subclasses may override it to supply a width.
	 */
	public Integer getItemMaxWidth(ListItemOptions options, DocumentPartOptions documentPartOptions){return null;}
}
