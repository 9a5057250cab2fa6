/*
 * Reads and writes a list of display values: an optional last-value attribute and any number of
 * listItem children. The reader constructor creates the empty list through resetDefaults, stores
 * the attribute, then turns each listItem child into a DisplayValueElement appended in document
 * order. writeElement emits the attribute only when it was set and writes the items back under the
 * w prefix in that same order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
List Values
*/
public class ListValues extends ElementBase
{
	/**
	Last Value
	*/
	private String lastValue;
	
	/**
	List Items
	*/
	private List<DisplayValueElement> items;
	
	/**
	 * The attribute is matched and written as "w:lastValue".
	 */
	private static final NameTable attributeNames = new NameTable(
		"w:lastValue",
		"listItem"
		);

	/**
	 * resetDefaults must run before readChildren, since each listItem is added to the list it
	 * creates.
	 */
	public ListValues(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader,
			new AttributeHandler()
				{
					@Override
					public boolean handle(String attributeName, String attributeValue)
					{
						switch (attributeNames.indexOf(attributeName))
						{
							case 0:
							{
								lastValue = attributeValue;
								return true;
							}
							
							default:
								return false;
						}
					}
				}
			);
		readChildren(reader,
			new ElementHandler()
				{
					@Override
					public boolean handle(XmlReader2 childReader)
					{
						// Only index 1, listItem, is accepted as a child; every other name returns
						// false to readChildren.
						switch (attributeNames.indexOf(reader.getLocalName()))
						{
							case 1:
							{
								DisplayValueElement item = new DisplayValueElement(reader);
								items.addItem(item);
								return true;
							}
							
							default:
								return false;
						}
					}
				}
			);
	}

	/**
	Initializes a new instance of the <see cref="ListValues"/> class.
	*/
	public ListValues()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		// lastValue gets no default and stays null, which writeElement reads as absent.
		items = new List();
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		if (lastValue != null)
			writer.writeMappedAttribute("w:lastValue", lastValue);
		// Items are always written with the w prefix, whatever prefix this element was given; the
		// iterator is disposed in finally when it implements IDisposable.
		Iterator iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
				((DisplayValueElement) iterator.next()).writeElement("w", writer, "listItem");
		}
		finally
		{
			// release the iterator if it holds resources
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
		
		writer.writeEndElement();
	}
}
