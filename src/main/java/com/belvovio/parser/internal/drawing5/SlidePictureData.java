/*
 * Holds the data for one picture: image bytes, a thumbnail, a format string, a name, a linked flag
 * and a source extension. Each value is set through a plain setter and returned unchanged by its
 * getter.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;

class SlidePictureData extends XmlNodeListIterator
{
	private byte[] thumbnail;
	private byte[] imageBytes;
	private ExtensionBase source;
	private String format;
	private String name;
	private boolean linked;
	private ISlidesPicture picture;

	/**
	 * Only the picture is set here; the other fields stay null or false until their setters are
	 * called.
	 */
	public SlidePictureData(ISlidesPicture picture)
	{
		this.picture = picture;
	}

	public final ExtensionBase getSource()
	{
		return source;
	}
	public final void setSource(ExtensionBase value)
	{
		source = value;
	}

	/**
	 Picture's thumbnail.
	*/
	public final void setThumbnail(byte[] value)
	{
		thumbnail = value;
	}

	/**
	 Picture's format.
	*/
	public final String getFormat()
	{
		return format;
	}
	public final void setFormat(String value)
	{
		format = value;
	}

	/**
	 Picture's bytes.
	*/
	public final byte[] getImageBytes()
	{
		return imageBytes;
	}
	public final void setImageBytes(byte[] value)
	{
		imageBytes = value;
	}

	/**
	 Name.
	*/
	public final String getName()
	{
		return name;
	}
	public final void setName(String value)
	{
		name = value;
	}

	public final boolean isLinked()
	{
		return linked;
	}
	public final void setLinked(boolean value)
	{
		linked = value;
	}
}
