/*
 * Collects the ext children of a list element into an ordered List and writes them back in the
 * same order. The reader constructor walks the child nodes until it reaches the matching end tag.
 * It builds an ExtElement for each ext child and skips any other element. Writing opens the named
 * element, lets each item write itself, and closes the element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ExtListElement extends OoxmlHelper
{
	/**
	 * Never null, because both constructors create it first. An empty or childless element leaves
	 * an empty list.
	 */
	private List<ExtElement> items;
	
	private static final NameTable extNames = new NameTable(
		"ext" 		// 0
	);

	public ExtListElement()
	{
		this.initItems ();
	}

	private void initItems()
	{
		this.items = new List<ExtElement>();
	}

	public ExtListElement(XmlReader2 reader)
	{
		this.initItems ();

		if (reader.getIsEmptyElement())
			return;

		String endName = reader.getName();
		boolean needRead = false;
		do
		{
			// needRead is set after a child constructor or skip(), because both leave the reader
			// already on the next node. In that case read() is not called again unless the reader
			// is at end of input.
			while ((needRead && !reader.getEOF()) || reader.read())
			{
				// The loop ends at an end node whose name matches the element that was opened. If
				// no such node comes, it runs until read() returns false.
				if (reader.getNodeType() == 15 && StringHelper.equalsOrdinal(reader.getName(), endName))
					return;

				needRead = false;

				if (reader.getNodeType() == 1)
				{
					switch (extNames.indexOf(reader.getName()))
					{
						case 0: this.items.addItem(new ExtElement(reader)); needRead = true; continue;
						default: reader.skip(); needRead = true; continue;
					}
				}
			}
		}
		while (false);
	}

	@Override
	public void writeElement(String name, TransitionalUriWriter writer, String prefix)
	{
		writer.writeStartElement(name, prefix, null);

		// write elements
		Iterator<ExtElement> iterator = this.items.iterator();
		try
		{
			while (iterator.hasNext())
				iterator.next().writeElement ("ssml", writer, "ext");
		}
		finally
		{
			// The iterator is disposed in finally, so it is released even if an item's write
			// throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}

		writer.writeEndElement();
	}
}
