/*
 * Parses a palette record: a 16-bit count, a 16-bit entry total, then that many 4-byte colors.
 */
package com.belvovio.parser.internal.fontdata;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;

import java.awt.Color;

public final class ColorPalette2 
{
	int count;
    Color[] colors;

    /**
     * Returns the bytes consumed, 4 plus 4 per color, so three colors give 16.
     */
    public int readFrom(final byte[] data, int index) 
    {
    	int start = index;

    	count = BinaryReader.readShort(data, index);
    	index += 2;

    	short size = BinaryReader.readShort(data, index);
    	index += 2;

    	colors = new Color[size];
    	for (int i = 0; i < size; i++, index += 4)
    	{
    		colors[i] = BinaryReader.readColor(data, index);
    	}

    	return index - start;
    }
}
