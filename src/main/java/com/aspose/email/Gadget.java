/*
 * Mutable holder for a gadget's type, title, links, size, display string and a string-to-string
 * preferences map. Preferences are changed through the map returned by getPreferences; there is no
 * setter for it.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;

public class Gadget
{
	private String type;

	private String title;

	private String link;

	private String iconLink;

	/**
	 * Width and height are plain ints with no range check and default to 0 until set.
	 */
	private int width;

	private int height;

	private String display;

	/**
	 * Final and created in the constructor, so getPreferences never returns null and always
	 * returns the same map.
	 */
	private final a_2<String, String> preferences;

	public Gadget()
	{
		preferences = new a_2<String, String>();
	}

	public final String getType()
	{
		return type;
	}

	public final void setType(String value)
	{
		type = value;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String value)
	{
		title = value;
	}

	public final String getLink()
	{
		return link;
	}

	public final void setLink(String value)
	{
		link = value;
	}

	public final String getIconLink()
	{
		return iconLink;
	}

	public final void setIconLink(String value)
	{
		iconLink = value;
	}

	public final int getWidth()
	{
		return width;
	}

	public final void setWidth(int value)
	{
		width = value;
	}

	public final int getHeight()
	{
		return height;
	}

	public final void setHeight(int value)
	{
		height = value;
	}

	public final String getDisplay()
	{
		return display;
	}

	public final void setDisplay(String value)
	{
		display = value;
	}

	public final a_2<String, String> getPreferences()
	{
		// Returns the live map; callers add or change preferences directly through it.
		return preferences;
	}
}
