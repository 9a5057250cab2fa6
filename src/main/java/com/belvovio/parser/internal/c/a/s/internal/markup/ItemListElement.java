/*
 * Collects every "h" child into an ordered list of ChartAxisSettings and writes them back inside
 * an element named by the caller. addNewItem appends an empty entry for callers building output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ItemListElement
	extends ElementBase
{
	/**
	 * Created by initItems in both constructors, so it is never null when parsing, adding or
	 * writing.
	 */
	private List<ChartAxisSettings> items;
	private static final NameTable childNames = new NameTable("h");

	public ItemListElement(final XmlReader2 reader)
	{
		initItems();
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Only a child whose reader.getName() equals "h" is taken; any other name returns
				// false to readChildren.
				switch (childNames.indexOf(reader.getName()))
				{
					case 0:
					{
						ChartAxisSettings item = new ChartAxisSettings(reader);
						items.addItem(item);
						return true;
					}
					default:
						break;
				}
				return false;
			}
		});
	}

	public ItemListElement()
	{
		initItems();
	}

	private void initItems()
	{
		items = new List<ChartAxisSettings>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter wr, String name)
	{
		wr.writeStartElement(prefix, name, null);
		Iterator iterator = items.iterator();
		try
		{
			// Each item is written as "h" with prefix "v", in list order, whatever prefix the
			// input used.
			while (iterator.hasNext())
			{
				((ChartAxisSettings)iterator.next()).writeTo("v", wr, "h");
			}
		}
		finally
		{
			// release the iterator if it holds resources
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		wr.writeEndElement();
	}

	public final ChartAxisSettings addNewItem()
	{
		ChartAxisSettings item = new ChartAxisSettings();
		items.addItem(item);
		return item;
	}
}
