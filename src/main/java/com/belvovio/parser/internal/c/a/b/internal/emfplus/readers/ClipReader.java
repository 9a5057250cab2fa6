/*
 * Reads an int count and then, only when that count is positive, that many points through
 * PointFReader.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.GroupSegment;
import com.belvovio.parser.internal.io.streams.ContextReader;

class ClipReader
{
	public static GroupSegment readClip(ContextReader reader)
	{
		GroupSegment clip = new GroupSegment();

		clip.setCount(reader.readInt());
		// A zero or negative count reads nothing more and leaves the items unset.
		if (clip.getCount() > 0)
		{
			clip.setItems(PointFReader.readPointArray(clip.getCount(), reader));
		}

		return clip;
	}
}
