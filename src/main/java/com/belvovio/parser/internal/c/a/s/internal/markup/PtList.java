/*
 * Wraps a single Point2 child named "pt" and writes it back under prefix "a". When the input holds
 * several "pt" children, the last one wins.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PtList
	extends ElementBase
{
	private Point2 pt;
	private static final NameTable ptName = new NameTable("pt");

	public PtList(final XmlReader2 reader)
	{
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Matched by local name, so any prefix on "pt" is accepted.
				switch (ptName.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						PtList.this.pt = new Point2(reader);
						return true;
					}
					default:
						break;
				}
				return false;
			}
		});
	}

	public PtList()
	{
		// Creates an empty Point2 up front, so getPt returns an object the caller can set up
		// before writeTo.
		pt = new Point2();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter wr, String name)
	{
		wr.writeStartElement(prefix, name, null);
		pt.writeTo("a", wr, "pt");
		wr.writeEndElement();
	}

	public final Point2 getPt()
	{
		return pt;
	}
}
