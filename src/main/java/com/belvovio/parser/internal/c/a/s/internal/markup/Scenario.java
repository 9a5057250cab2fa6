/*
 * Models an element with a name, two flags, a count, optional user and comment text, and a list of
 * inputCells children. resetDefaults clears the flags, sets count to the 4294967295 marker and
 * creates the list, all before attributes and children are read. write emits name on every call
 * and each other attribute only when it differs from its default. It then writes every cell in
 * read order under the "ssml" prefix and the name "inputCells".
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

public class Scenario extends ElementBase
{
	private String name;
	private boolean locked;
	private boolean hidden;
	private long count;
	private String user;
	private String comment;
	private List<CellChange> inputCells;

	public Scenario(XmlReader2 reader)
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
						name = value;
						return true;
					}
					case 1:
					{
						locked = XmlConvert.toBoolean(value);
						return true;
					}
					case 2:
					{
						hidden = XmlConvert.toBoolean(value);
						return true;
					}
					case 3:
					{
						// Storing the result in a long keeps the whole unsigned 32-bit range
						// non-negative.
						count = parseUnsignedInt(value);
						return true;
					}
					case 4:
					{
						user = value;
						return true;
					}
					case 5:
					{
						comment = value;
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
				// Children share the attribute NameTable; index 6, "inputCells", is the only child
				// name taken here.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 6:
					{
						CellChange cell = new CellChange(reader);
						inputCells.addItem(cell);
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

	public Scenario()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		locked = false;
		hidden = false;
		count = 4294967295L;
		inputCells = new List<CellChange>();
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("name", name);
		// Each flag is written only when true, where it appears as "1". A false flag never appears
		// and reads back as false through resetDefaults.
		if (locked)
		{
			writer.writeMappedAttribute("locked", (locked ? "1" : "0"));
		}
		if (hidden)
		{
			writer.writeMappedAttribute("hidden", (hidden ? "1" : "0"));
		}
		// The low 32 bits are compared with the marker: for example, a count of 3 is written,
		// while the default 4294967295 is not.
		if ((count & 4294967295L) != 4294967295L)
		{
			writer.writeMappedAttribute("count", XmlConvert.toString(count));
		}
		// resetDefaults gives user and comment no default, so each is omitted while null.
		if (user != null)
		{
			writer.writeMappedAttribute("user", user);
		}
		if (comment != null)
		{
			writer.writeMappedAttribute("comment", comment);
		}
		Iterator<CellChange> iterator = inputCells.iterator();
		try
		{
			while (iterator.hasNext())
			{
				CellChange cell = iterator.next();
				cell.write("ssml", writer, "inputCells");
			}
		}
		finally
		{
			// This runs in finally, so the iterator is disposed even if a cell's write throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	private static final NameTable ATTRIBUTE_NAMES = new NameTable("name", "locked", "hidden", "count", "user","comment", "inputCells");
}
