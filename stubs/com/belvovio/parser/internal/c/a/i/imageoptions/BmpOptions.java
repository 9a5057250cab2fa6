package com.belvovio.parser.internal.c.a.i.imageoptions;

import com.belvovio.parser.internal.c.a.i.ImageOptionsBase;

/**
 * Stand-in for the imaging engine's BmpOptions: Image.save writes BMP through javax.imageio.
 */
public class BmpOptions extends ImageOptionsBase
{
	public BmpOptions()
	{
		super("bmp");
	}
}
