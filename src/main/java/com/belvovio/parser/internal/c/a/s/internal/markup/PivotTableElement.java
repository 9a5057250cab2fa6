/*
 * Reads and writes an element with a table:name attribute and an ordered list of
 * data-pilot-group-member children, each parsed into a TableSource3 from the shared reader.
 * writeElement emits the name and then every member, in stored order, under the fixed prefix
 * "table".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class PivotTableElement extends OoxmlHelper
{
	private String name;
	private List<TableSource3> members;
	/**
	 * Index 0 is the only attribute and index 1 the only child read. The child is matched by its
	 * local name "data-pilot-group-member".
	 */
	private static final NameTable ATTRIBUTES = new NameTable("table:name", "data-pilot-group-member");
	
	public PivotTableElement(final XmlReader2 reader)
	{
		// Must run before readChildren, whose handler adds to members.
		initDefaults();
		readAttributes(reader, (name, value) ->
		{
			// The attribute must match the full qualified name "table:name".
			switch (ATTRIBUTES.indexOf(name))
			{
				case 0:
				{
					this.name = value;
					return true;
				}
				default:
				{
					return false;
				}
			}
		});
		
		readChildren(reader, element ->
		{
			{
				switch (ATTRIBUTES.indexOf(reader.getLocalName()))
				{
					case 1:
					{
						// The member is built from the same reader while it stands on the member
						// element, and is appended in document order.
						TableSource3 member = new TableSource3(reader);
						members.addItem(member);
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
	
	public PivotTableElement()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		members = new List<TableSource3>();
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Always written; name is null when the attribute was missing or the no-argument
		// constructor was used.
		writer.writeMappedAttribute("table:name", this.name);
		// Members use the prefix "table" whatever prefix this element was given.
		Iterator iterator = members.iterator();
		try
		{
			while (iterator.hasNext())
			{
				( (TableSource3) iterator.next() ).writeElement("table", writer, "data-pilot-group-member");
			}
		}
		finally
		{
			// Disposed only when the iterator implements IDisposable.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				( (IDisposable) iterator ).dispose();
			}
		}
		writer.writeEndElement();
	}
}
