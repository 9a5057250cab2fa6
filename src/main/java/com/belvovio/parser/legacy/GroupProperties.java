package com.belvovio.parser.legacy;

/**
 * Represents group properties.
 */
public final class GroupProperties extends StructuredElementProperties 
{
    /**
     * Initializes a new instance of the {@code GroupProperties} class.
     */
    public GroupProperties()
    {
        this(null);
    }

    /**
     * Initializes a new instance of the {@code GroupProperties} class.
     */
    public GroupProperties(String style)
    {
        super(11);
		String text = style;
		// A null style is stored as empty, so getStyle never returns null.
		if (text == null)
		{
			text = com.belvovio.parser.internal.core.compat.ms.System.Strings.Empty;
		}

		this.setStyle(text);
    }

    /**
     * Gets style name.
     */
    public String getStyle() 
	{
        return style;
    }

    private void setStyle(String value) 
	{
        this.style = value;
    }

    private String style;
}
