package com.belvovio.parser.legacy;

public final class HyperlinkProperties extends StructuredElementProperties
{
	public HyperlinkProperties()
	{
		this(com.belvovio.parser.internal.common.port.ms.System.StringHelper.Empty);
	}
	
	public HyperlinkProperties(String link)
	{
		super(4);
		// A null link is stored as empty, so getLink never returns null.
		if (link == null)
		{
			link = com.belvovio.parser.internal.common.port.ms.System.StringHelper.Empty;
		}
		
		setLink(link);
	}
	
	private String link;
	
	public String getLink()
	{
		return link;
	}
	
	private void setLink(String value)
	{
		link = value;
	}
}
