/*
 * Holds an ordered list of cut-off entries that it reads from child elements and writes back under
 * one element. The reading constructor turns each insertion-cut-off child into a TableReference
 * and each movement-cut-off child into a TablePosition. It wraps each one in a NamedObject under
 * its element name and appends it. writeTo walks the list in the same order and picks the writer
 * by that stored name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ChangeCutOffs extends ElementBase
{
	/**
	 * Entries keep their document order, and each NamedObject name tells whether its value is a
	 * TableReference or a TablePosition.
	 */
	private List<NamedObject> cutOffs;
	
	public ChangeCutOffs(XmlReader2 reader)
	{
		initList();

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				NamedObject cutOff;

				switch (cutOffKeys.indexOf(reader.getLocalName()))
				{
					case 0:
						TableReference tbl1 = new TableReference(reader);
						cutOff = new NamedObject("insertion-cut-off", tbl1);
						ChangeCutOffs.this.cutOffs.addItem(cutOff);
						break;
						
					case 1:
						TablePosition tbl2 = new TablePosition(reader);
						cutOff = new NamedObject("movement-cut-off", tbl2);
						ChangeCutOffs.this.cutOffs.addItem(cutOff);
						break;
						
					// Any other child name returns false, which marks it as not handled here.
					default:
						return false;
				}

				return true;
			}
		});
	}
	
	public ChangeCutOffs()
	{
		initList();
	}

	private void initList()
	{
		this.cutOffs = new List<NamedObject>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		Iterator iterator = this.cutOffs.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject cutOff = (NamedObject) iterator.next();
				// The stored name is also the local name written, with the prefix table.
				switch (cutOffKeys.indexOf(cutOff.getName()))
				{
					case 0:
						((TableReference)(cutOff.getValue())).writeTo("table", writer, cutOff.getName());
						break;
					case 1:
						((TablePosition)(cutOff.getValue())).writeTo("table", writer, cutOff.getName());
						break;
				}
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable, and this still runs if
			// writing throws.
			if (TypeHelper.isInstance(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}

		writer.writeEndElement();
	}
	
	private static final NameTable cutOffKeys = new NameTable("insertion-cut-off", "movement-cut-off");
}
