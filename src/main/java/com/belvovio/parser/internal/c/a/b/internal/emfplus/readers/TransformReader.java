/*
 * Reads an int size, then a full path, padding included, through PathReader.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Attachment;
import com.belvovio.parser.internal.io.streams.ContextReader;

class TransformReader
{
	public static Attachment readTransform(ContextReader reader)
	{
		Attachment transform = new Attachment();

		transform.setSize(reader.readInt());
		transform.setOwner(PathReader.readPath(reader));

		return transform;
	}
}
