/*
 * Collects the database-range children of one element into a list of DatabaseRange3, each of which
 * parses its own subtree. write puts them back under the given element name as
 * table:database-range children, in list order. Both constructors create the list first, because
 * the reading handler appends to it. An element with no matching children is written as an empty
 * element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/// <summary>
/// Element holding a list of table:database-range children.
/// </summary>
public class DatabaseRanges extends ElementBase
{
	private List<DatabaseRange3> ranges;

	public DatabaseRanges(final XmlReader2 reader)
	{
		{
			final DatabaseRanges self = this;

			initialize();
			readChildren(reader, new ElementHandler()
			{
				@Override
				@SuppressWarnings("ControlFlowStatementWithoutBraces")
				public boolean handle(XmlReader2 current)
				{
					// The table holds one name, at index 0. Any other child name returns false and
					// is not stored in ranges.
					switch (DatabaseRanges.attributeNames.indexOf(reader.getLocalName()))
					{
						case 0:
						{
							DatabaseRange3 range = new DatabaseRange3(reader);
							self.ranges.addItem(range);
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
	}

	private static final NameTable attributeNames = new NameTable("database-range");

	/// <summary>
	/// Initializes a new instance of the DatabaseRanges class. 
	/// </summary>
	public DatabaseRanges()
	{
		initialize();
	}

	private void initialize()
	{
		this.ranges = new List<DatabaseRange3>();
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		Iterator<DatabaseRange3> iterator = this.ranges.iterator();
		try
		{
			while (iterator.hasNext())
			{
				DatabaseRange3 range = iterator.next();
				range.write("table", writer, "database-range");
			}
		}
		finally
		{
			// The iterator is disposed in finally, and only when it implements IDisposable, so it
			// is released even if a range's write throws.
			if (ObjectCasts.isInstance(iterator, IDisposable.class))
			{
				((IDisposable) (iterator)).dispose();
			}
		}
		writer.endElement();
	}
}
