/*
 * Writes a layer as its int kind followed by its path payload through PathWriter.
 */
package com.belvovio.parser.internal.c.a.e.internal.writer;

import com.belvovio.parser.internal.vendor.graphics.metafile.internal.io.BinaryDataWriter;
import com.belvovio.parser.internal.document.model.PayloadEntry;

public class LayerWriter
{

	static public void write(PayloadEntry layer, BinaryDataWriter writer)
	{
		writer.writeInt(layer.getKind());
		PathWriter.write(layer.getPayload(), writer);
	}
}
