/*
 * Subclasses serialize themselves in writeTo. toBytes runs it against a new in-memory stream and
 * returns that stream.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.fonts.BinaryWriter;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

public abstract class TableWriter   
{
	public abstract void writeTo(BinaryWriter writer);
	
	public final ByteArrayStream toBytes()   
	{
		ByteArrayStream stream = new ByteArrayStream();
		writeTo(new BinaryWriter(stream));
		return stream;
	}
}
