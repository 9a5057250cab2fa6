/*
 * Keeps a list of TableStyle members read from "data-pilot-member" child elements. It writes them
 * back as table:data-pilot-member children inside an element whose prefix and name the caller
 * supplies. The reading constructor fills the list through readChildren, and the no-argument
 * constructor starts with an empty list.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class DataPilotTable2 extends ElementBase
{
	private List<TableStyle> members;

	/**
	 * A single-entry table, so index 0 is the only case the child switch handles.
	 */
	private static final NameTable memberKeys = new NameTable("data-pilot-member");

	public DataPilotTable2(final XmlReader2 reader)
	{
		this.initMembers();
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(final XmlReader2 child)
			{
				// The name is taken from the constructor's reader. Any other child name returns
				// false, which leaves that element to readChildren.
				switch (DataPilotTable2.memberKeys.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						TableStyle member = new TableStyle(reader);
						DataPilotTable2.this.members.addItem(member);
						return true;
					}
					default:
						return false;
				}
			}
		});
	}

	public DataPilotTable2()
	{
		this.initMembers();
	}

	private void initMembers()
	{
		this.members = new List<TableStyle>();
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		// Every member is written with the fixed prefix "table" and name "data-pilot-member",
		// whatever names the caller passed for this element.
		writer.writeStartElement(prefix, name, null);
		Iterator iterator = this.members.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((TableStyle) iterator.next()).writeElement("table", writer, "data-pilot-member");
			}
		}
		finally
		{
			// Runs even when a member's write throws, so an iterator that implements IDisposable
			// is always released.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}
}
