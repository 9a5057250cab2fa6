/*
 * Collects repeated control child elements into a list while reading and writes them back in the
 * same order inside a single wrapper element. Both constructors create the list first, so the list
 * is never null when reading or writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ControlList extends OoxmlHelper
{
	private List<ControlElement> controls;

	private static final NameTable childNames = new NameTable("control");

	public ControlList(XmlReader2 reader)
	{
		// The list must exist before readChildren runs, because the handler appends to it.
		initControls();

		readChildren(reader, new OoxmlHelper.ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				switch (childNames.indexOf(reader.getLocalName()))
				{
					case 0 :
						ControlElement element = new ControlElement(reader);
						// Controls keep document order, and duplicates are all kept.
						controls.addItem(element);
						return true;
					default :
						return false;
				}
			}
		});
	}

	public ControlList()
	{
		initControls();
	}

	private void initControls()
	{
		controls = new List<ControlElement>();
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String elementName)
	{
		// An empty list still produces the start and end tags. Each control is written as
		// ssml:control, independent of the namespace argument.
		writer.writeStartElement(namespace, elementName, null);

		Iterator iterator = controls.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ControlElement element = (ControlElement)iterator.next();
				element.writeTo("ssml", writer, "control");
			}
		}
		finally
		{
			// the enumerator may hold resources that must be released
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		writer.writeEndElement();
	}
}
