package com.belvovio.parser.internal.c.a.i.imageoptions;

import com.belvovio.parser.internal.c.a.i.ImageOptionsBase;

/**
 * Stand-in for the imaging engine's JpegOptions: Image.save writes JPEG through javax.imageio.
 */
public class JpegOptions extends ImageOptionsBase
{
	public JpegOptions()
	{
		super("jpeg");
	}
}
