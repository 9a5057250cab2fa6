package com.belvovio.parser.internal.c.a.i.imageoptions;

import com.belvovio.parser.internal.c.a.i.ImageOptionsBase;

/**
 * Stand-in for the imaging engine's PngOptions: Image.save writes PNG through javax.imageio.
 */
public class PngOptions extends ImageOptionsBase
{
	public PngOptions()
	{
		super("png");
	}
}
