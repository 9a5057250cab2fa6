/*
 * Writes a pair as its first entry and then its second, each through ContainerWriter, so nested
 * pairs recurse in order.
 */
package com.belvovio.parser.internal.c.a.e.internal.writer;

import com.belvovio.parser.internal.vendor.graphics.metafile.internal.io.BinaryDataWriter;
import com.belvovio.parser.internal.document.model.Pair;

public class GroupWriter
{

	static public void write(Pair group, BinaryDataWriter writer)
	{
		ContainerWriter.write(group.getFirst(), writer);
		ContainerWriter.write(group.getSecond(), writer);
	}
}
