/*
 * Plain data holder that carries image bytes, a width, a height and three text fields. Each
 * property is a field with a getter and setter and no checks, so the byte array is stored and
 * returned as the same reference, without copying.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds image data together with its size and descriptive strings.
 */
class KeyParams
{
	private byte[] data;

	public final byte[] getData()
	{
		return data;
	}

	public final void setData(byte[] value)
	{
		data = value;
	}

	private int width;

	public final int getWidth()
	{
		return width;
	}

	public final void setWidth(int value)
	{
		width = value;
	}

	private int height;

	public final int getHeight()
	{
		return height;
	}

	public final void setHeight(int value)
	{
		height = value;
	}

	private String title;

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String value)
	{
		title = value;
	}

	private String description;

	public final String getDescription()
	{
		return description;
	}

	public final void setDescription(String value)
	{
		description = value;
	}

	private String link;

	public final String getLink()
	{
		return link;
	}

	public final void setLink(String value)
	{
		link = value;
	}
}
