/*
 * Holds an ordered sequence of math expression containers read from "e" children and writes them
 * back in the same order, each as an "e" element under the "m" prefix. Expressions can also be
 * appended in code through addElement, which returns the new empty container for the caller to
 * fill.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * List of math expressions.
 */
public class MathElementList extends ElementBase
{
	private List<OMathContainer> elements;
	private static final NameTable ELEMENT_NAMES = new NameTable("e");

	public MathElementList(XmlReader2 reader)
	{
		initElements();
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Only the local name is compared, so an "e" child matches whatever namespace
				// prefix it carries; any other child returns false and is left to readChildren.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						OMathContainer tmpE = new OMathContainer(reader);
						elements.addItem(tmpE);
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

	public MathElementList()
	{
		initElements();
	}

	private void initElements()
	{
		this.elements = new List<OMathContainer>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		Iterator<OMathContainer> iterator = elements.iterator();
		try
		{
			while (iterator.hasNext())
			{
				// The child prefix and name are fixed and do not depend on the prefix and
				// localName passed in for the wrapper.
				iterator.next().writeTo("m", writer, "e");
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Initializes, adds and returns expression item.
	 */
	public final OMathContainer addElement()
	{
		OMathContainer item = new OMathContainer();
		elements.addItem(item);
		return item;
	}

	public final OMathContainer[] getElements()
	{
		return elements.toArray(new OMathContainer[0]);
	}
}
