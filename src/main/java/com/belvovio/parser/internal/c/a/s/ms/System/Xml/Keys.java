/*
 * Brings an XML reader to the end of a pass. While state is nonzero, finish skips trailing
 * text-like, comment and processing nodes. When state is 2 it requires an end node (type 15) and
 * reads past it, otherwise it throws. It then calls reset, which clears state, pending and depth.
 */
package com.belvovio.parser.internal.c.a.s.ms.System.Xml;

import com.belvovio.parser.internal.c.a.s.exceptions.XmlException;

public class Keys
{
	private XmlReader2 reader;
	private int state;
	private int depth;
	private boolean pending;

	public final void finish()
	{
		if (state != 0)
		{
			// Each call moves past the current node and returns true only if it stops on a later
			// text, CDATA, whitespace or attribute node.
			while (skipTrivia(true))
				;
			if (state == 2)
			{
				if (reader.getNodeType() == 15)
					reader.read();
				else
					throw new XmlException("'{0}' is an invalid XmlNodeType.",
						com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper.format(Pcl6PdfComposer.class, reader.getNodeType()),
						com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(reader, XmlReaderAdapter.class));
			}
		}
		reset();
	}

	public final void reset()
	{
		state = 0;
		pending = false;
		depth = 0;
	}

	private boolean skipTrivia(boolean skipCurrent)
	{
		do
		{
			switch (reader.getNodeType())
			{
				case 2:
					return (!skipCurrent);
				case 3:
				case 4:
				case 13:
				case 14:
					if (!skipCurrent)
						return true;
					break;
				case 5:
					if (reader.canResolveEntity())
					{
						reader.resolveEntity();
						break;
					}
					return false;
				case 7:
				case 8:
				case 16:
					break;
				default:
					return false;
			}
			// Only the first node examined is skipped whatever its type; later nodes decide where
			// to stop.
			skipCurrent = false;
		} while (reader.read());
		return false;
	}
}
