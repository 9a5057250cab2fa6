/*
 * Holds an optional count attribute and an ordered list of border child elements. Both
 * constructors run resetDefaults first, so the list exists before readChildren appends to it and
 * count starts at 4294967295, the largest unsigned 32-bit value. That value serves as the "not
 * set" marker. write emits count only when it differs from that marker, then writes every border
 * in list order under the "ssml" prefix and the name "border".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class BorderCollection extends ElementBase
{
	private long count;
	private List<BorderElement2> borders;

	public BorderCollection(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(localName))
				{
					case 0:
					{
						// parseUnsignedInt returns a long, so values across the full unsigned
						// 32-bit range fit without turning negative.
						count = parseUnsignedInt(value);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// Attributes and children share one NameTable: index 0 is the count attribute and
				// index 1 is the border element, so only case 1 applies to children.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 1:
					{
						BorderElement2 border = new BorderElement2(reader);
						// Borders are appended in document order, and write replays them in that
						// same order.
						borders.addItem(border);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
	}

	public BorderCollection()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		count = 4294967295L;
		borders = new List<BorderElement2>();
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Only the low 32 bits are compared with the marker. For example, a parsed count of 4
		// passes the test and is written, while the default 4294967295 is left out.
		if ((count & 4294967295L) != 4294967295L)
		{
			writer.writeMappedAttribute("count", XmlConvert.toString(count));
		}
		Iterator<BorderElement2> iterator = borders.iterator();
		try
		{
			while (iterator.hasNext())
			{
				BorderElement2 border = iterator.next();
				border.write("ssml", writer, "border");
			}
		}
		finally
		{
			// This runs in finally, so the iterator is disposed even if a border's write throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	private static final NameTable ATTRIBUTE_NAMES = new NameTable("count", "border");
}
