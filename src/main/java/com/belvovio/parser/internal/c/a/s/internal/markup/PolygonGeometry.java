/*
 * Collects geoPolygon child elements into a list of Polygon objects and writes them back in the
 * same order. The reading constructor lets readChildren visit each child, and the handler builds a
 * Polygon for every geoPolygon and returns false for any other name. writeElement wraps the
 * polygons in one element whose name the caller supplies, writing each one with prefix cx and name
 * geoPolygon.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.office.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.core.office.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class PolygonGeometry extends ElementBase
{
	
	private List<Polygon> polygons;

	private final static NameTable geoPolygonName = new NameTable("geoPolygon");
	
	public PolygonGeometry(final XmlReader2 reader)
	{
		initPolygons();
		
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(final XmlReader2 childReader)
			{
				// Children are read from the constructor's reader.
				switch (geoPolygonName.indexOf(reader.getLocalName()))
				{
					case 0: 
					{
						Polygon polygon = new Polygon(reader);
						polygons.addItem(polygon);
						
						return true;
					}
					
					default:
						return false;
				}
			}
		
		});
	}
	
	public PolygonGeometry()
	{
		initPolygons();
	}
	
	private void initPolygons()
	{
		polygons = new List<Polygon>();
	}
	
	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) 
	{
		writer.writeStartElement(prefix, name, null);
		
		// The iterator is disposed in finally whenever it implements IDisposable, whether or not a
		// polygon write throws.
		Iterator<Polygon> iterator = polygons.iterator();
		try
		{
			while (iterator.hasNext())
			{
				iterator.next().writeElement("cx", writer, "geoPolygon");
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
