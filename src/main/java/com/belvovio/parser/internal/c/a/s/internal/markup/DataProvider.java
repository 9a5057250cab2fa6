/*
 * Reads and writes an element that carries a provider attribute and an ordered list of child
 * items. The reading constructor stores the provider, then walks the child nodes up to the
 * matching end tag. It wraps each binary or clear child in a NamedObject tagged with that element
 * name. writeElement replays the list in order, using each tag to choose the cast and the output
 * name, so every stored tag must match an entry in itemKinds.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.office.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.core.office.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.office.runtime.ms.System.StringHelper;

import java.util.Iterator;

public class DataProvider  extends ElementBase
{
	
	
	private String provider;
	private List<NamedObject> items;
	
	/**
	 * This one table serves both the attribute name (index 0) and the child element names (indexes
	 * 1 and 2).
	 */
	private static final NameTable itemKinds = new NameTable("provider", "binary", "clear");
	
	public DataProvider(final XmlReader2 reader)
	{
		initItems();
		
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String name, final String value)
			{
				switch (itemKinds.indexOf(name))
				{
					case 0:
						provider = value;
						return true;
						
					default:
						return false;
				}
			}
		});
		
		// An empty element has no children and no end tag, so the loop must not run.
		if (reader.isEmptyElement())
			return;
		
		final String localName = reader.getLocalName();
		
		// Set when the reader already stands on the next node and need not be read.
		boolean advance = false;
		
		// While advance is set the reader is not moved again, unless it is already at the end, so
		// the node a child parser stopped on is examined instead of passed over.
		while (((advance) && (!reader.isAtEnd())) || reader.read())
		{
			advance = false;
			
			if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), localName))
				break;
			
			if (reader.getNodeType() != 1)
				continue;
			
			switch (itemKinds.indexOf(reader.getLocalName())) 
			{
				case 1:
					{
						final BinaryData element = new BinaryData(reader);
						items.addItem(new NamedObject("binary", element));
						
						advance = true;
						continue;
					}
					
				case 2:
					{
						final GeoDataResults element = new GeoDataResults(reader);
						items.addItem(new NamedObject("clear", element));
						continue;
					}
	
				default:
					{
						// An unknown child is skipped whole, so its descendants are not mistaken
						// for items.
						reader.skip();
						advance = true;
						continue;
					}
			}
		}
	}
	
	public DataProvider()
	{
		initItems();
	}
	
	private void initItems()
	{
		items = new List<NamedObject>();
	}
	
	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		writer.writeMappedAttribute("provider", provider);
		
		// The iterator is disposed in finally whenever it implements IDisposable, even if writing
		// a child throws.
		Iterator<NamedObject> iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject item = iterator.next();
				switch (itemKinds.indexOf(item.getName()))
				{
					case 1:  //	"binary"
						((BinaryData) item.getValue()).writeElement("cx", writer, item.getName());
						break;
						
					case 2:  // "clear"
						((GeoDataResults) item.getValue()).writeElement("cx", writer, item.getName());
						break;
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
		
		writer.writeEndElement();
	}

}
