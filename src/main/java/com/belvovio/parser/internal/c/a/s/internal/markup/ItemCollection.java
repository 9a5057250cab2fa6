/*
 * Collects the attr children of an element into a list of NameValueElement2 items and writes them
 * back as w-prefixed attr children, in the order they were read. Any other child gets a false
 * return and is left to readChildren.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ItemCollection extends OoxmlHelper
{
	/**
	 * Both constructors create this list empty, so writeXml can iterate it without a null check;
	 * with no items it writes an empty element.
	 */
	private List<NameValueElement2> items;

	public ItemCollection(final XmlReader2 reader)
	{
		initItems();
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				switch (attrKeys.indexOf(reader.getLocalName()))
				{
					case 0: // attr
						NameValueElement2 nameValueElement = new NameValueElement2(reader);
						items.addItem(nameValueElement);
						return true;
					default:
						return false;
				}
			}
		});
	}

	public ItemCollection()
	{
		initItems();
	}

	private void initItems()
	{
		this.items = new List<NameValueElement2>();
	}

	@Override
	public void writeXml(String elementName, TransitionalUriWriter writer, String ns)
	{
		writer.writeStartElement(elementName, ns, null);
		Iterator iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((NameValueElement2) iterator.next()).writeXml("w", writer, "attr");
			}
		}
		finally
		{
			// Disposal happens only for iterators that implement IDisposable, and it runs even
			// when writing an item throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	private static final NameTable attrKeys = new NameTable("attr");
}
