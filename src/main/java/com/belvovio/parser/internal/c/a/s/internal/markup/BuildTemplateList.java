/*
 * Holds a list of template children that it reads from XML and writes back. Only children named
 * "tmpl" are kept, in document order. writeTo writes them all back under the "p" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class BuildTemplateList extends ElementBase
{
	private List<ElementWriter> items;

	public BuildTemplateList(final XmlReader2 reader)
	{
		initialize();

		super.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				// "tmpl" is the only entry, so index 0 appends a template. Any other name returns
				// false and is left to readChildren.
				switch (ELEMENT_NAMES.indexOf(reader.getName()))
				{

					case 0:
						ElementWriter item = new ElementWriter(reader);
						BuildTemplateList.this.items.addItem(item);
						return true;
				}
				return false;
			}
		});
	}

	public BuildTemplateList()
	{
		initialize();
	}

	private void initialize()
	{
		this.items = new List<ElementWriter>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// Each template is written as p:tmpl, whatever prefix the input used. The prefix argument
		// applies only to the enclosing element.
		Iterator<ElementWriter> iterator = this.items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ElementWriter i = iterator.next();
				i.writeTo("p", writer, "tmpl");
			}
		}
		finally
		{
			// Disposes the iterator if it is IDisposable, even when an item's writeTo throws.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		writer.writeEndElement();
	}

	private static final NameTable ELEMENT_NAMES = new NameTable("tmpl");
}
