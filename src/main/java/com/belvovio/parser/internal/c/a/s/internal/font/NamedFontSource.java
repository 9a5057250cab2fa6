package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.imaging.io.CffValueFactory;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

/// <summary>
/// Provides named stream as a font source.
/// </summary>

public class NamedFontSource extends FontOwner
{
	private final String name;
	public final String getName()
	{
		return name;
	}

	/**
	 Initializes a new instance of the <see cref="T:NamedFontSource" /> class.

	 @param name The name.
	*/
	public NamedFontSource(String name)
	{
		this.name = name;
	}

	/**
	 Opens a stream to extract the font (or family) from.

	 @return The opened stream.
	 */
	@Override
	public SeekableStream openStream()
	{
		// The stored name is used directly as the file path.
		return CffValueFactory.openFile(getName());
	}

	/**
	 Gets whether the file is a static file on disk.

	 @return true if the file is on disk;false otherwise.
	 */
	@Override
	public boolean exists()
	{
		// A source without a name never counts as existing, so the file is not probed.
		if (getName() == null)
			return false;
		if (CffValueFactory.fileExists(getName()))
			return true;
		return false;
	}
}
