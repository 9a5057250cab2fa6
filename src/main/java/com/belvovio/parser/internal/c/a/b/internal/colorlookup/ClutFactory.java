/*
 * Builds the lookup table for a given input count: three inputs use ColorLookupTable itself, four
 * use Clut4D, and any other count throws NotSupportedException2.
 */
package com.belvovio.parser.internal.c.a.b.internal.colorlookup;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;

class ClutFactory
{
    public static ColorLookupTable create(byte inputChannels, byte outputChannels, byte gridPoints, byte precision)
    {
	switch (inputChannels)
	{
	case 3:
	    return new ColorLookupTable(inputChannels, outputChannels, gridPoints, precision);
	case 4:
	    return new Clut4D(inputChannels, outputChannels, gridPoints, precision);
	default:
	    throw new NotSupportedException2("Only 3D and 4D CLUT are supported");
	}
    }
}
