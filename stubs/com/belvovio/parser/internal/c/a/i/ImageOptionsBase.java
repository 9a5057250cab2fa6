package com.belvovio.parser.internal.c.a.i;

/**
 * Stand-in for the imaging engine's ImageOptionsBase: names the javax.imageio format that
 * Image.save writes.
 */
public abstract class ImageOptionsBase
{
	final String formatName;

	protected ImageOptionsBase(String formatName)
	{
		this.formatName = formatName;
	}
}
