/*
 * Keeps an ordered list of TabStop2 entries, filled from "tab-stop" children when read or by
 * addTabStop when built in code. writeTo writes the caller-named element and, inside it, each
 * entry as a style:tab-stop element in list order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TabStopList extends OoxmlHelper
{
	private List<TabStop2> tabStops;

	private static final NameTable TAB_STOP_NAME = new NameTable("tab-stop");

	public TabStopList(XmlReader2 reader)
	{
		initialize();

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 child)
			{
				// Only "tab-stop" children are kept; the handler returns false for any other name.
				switch (TAB_STOP_NAME.indexOf(reader.getLocalName()))
				{
					case 0: // tab-stop
						TabStop2 tabStop = new TabStop2(reader);
						tabStops.addItem(tabStop);
						return true;

					default:
						return false;
				}
			}
		});
	}

	public TabStopList()
	{
		initialize();
	}

	private void initialize()
	{
		tabStops = new List<TabStop2>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);

		// The iterator is disposed in the finally block if it is disposable, so this also happens
		// when a tab stop's writeTo throws.
		Iterator<TabStop2> iterator = tabStops.iterator();
		try
		{
			while (iterator.hasNext())
			{
				TabStop2 tabStop = iterator.next();
				tabStop.writeTo("style", writer, "tab-stop");
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		writer.writeEndElement();
	}

	/**
	 * Appends without checking for null or duplicates; the order of calls is the output order.
	 */
	public final void addTabStop(TabStop2 tabStop)
	{
		tabStops.addItem(tabStop);
	}
}
