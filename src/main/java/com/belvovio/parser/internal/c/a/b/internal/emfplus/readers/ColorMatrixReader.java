/*
 * Reads four consecutive 256-byte blocks, 1024 bytes in all, in the order header, body, footer,
 * checksum.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Payload2;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ColorMatrixReader
{
	public static Payload2 readColorMatrix(ContextReader reader)
	{
		Payload2 matrix = new Payload2();
		matrix.setHeader(reader.readBytes(256));
		matrix.setBody(reader.readBytes(256));
		matrix.setFooter(reader.readBytes(256));
		matrix.setChecksum(reader.readBytes(256));

		return matrix;
	}
}
