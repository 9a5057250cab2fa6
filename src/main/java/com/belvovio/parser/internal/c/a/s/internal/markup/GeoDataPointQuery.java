/*
 * Collects every geoDataPointToEntityQueryResult child as a GeoDataQueries object, in input order.
 * writeTo writes them back under prefix cx with that fixed local name, inside the element named by
 * the caller.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class GeoDataPointQuery extends ElementBase
{
	private List<GeoDataQueries> points;

	public GeoDataPointQuery(XmlReader2 reader)
	{
		initPoints();

		readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 child)
			{
				// Only index 0 is known; any other child name returns false and is not stored.
				switch (elementNames.indexOf(reader.getLocalName()))
				{
					// geoDataPointToEntityQueryResult
					case 0:
					{
						GeoDataQueries query = new GeoDataQueries(reader);
						points.addItem(query);
						break;
					}

					default:
					{
						return false;
					}
				}

				return true;
			}
		});
	}

	/**
	 * Starts with an empty list, so writeTo writes only the start and end tags.
	 */
	public GeoDataPointQuery()
	{
		initPoints();
	}

	private void initPoints()
	{
		points = new List<GeoDataQueries>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		Iterator<GeoDataQueries> iterator = points.iterator();
		try
		{
			while (iterator.hasNext())
			{
				GeoDataQueries point = iterator.next();
				// The local name is a constant rather than a stored value, because the reader adds
				// only this one child kind.
				point.writeTo("cx", writer, "geoDataPointToEntityQueryResult");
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

	private static final NameTable elementNames = new NameTable("geoDataPointToEntityQueryResult");
}
