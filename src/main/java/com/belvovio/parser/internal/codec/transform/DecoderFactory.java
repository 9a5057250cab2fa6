/*
 * Supplies the transform decoder for a component: every call returns a new BlockDecoder bound to
 * the given context, whatever component info is passed.
 */
package com.belvovio.parser.internal.codec.transform;

import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegDecodeContext;

public class DecoderFactory
{
	private static final int blockSize = 8;
	private static final int limitLow = 4112;
	private static final int limitHigh = 2056;

	public static Decoder create( JpegDecodeContext context, ComponentInfo componentInfo )
	{
		return new BlockDecoder( context );
	}
}
