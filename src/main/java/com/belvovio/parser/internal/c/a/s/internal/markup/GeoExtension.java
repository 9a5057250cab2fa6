/*
 * Holds an optional geolocation query and an optional container of geo locations, read from child
 * elements and written back under the cx prefix. The element has no attributes read, and a
 * repeated child replaces the earlier one. On output the query comes before the locations whatever
 * the input order, and absent parts are omitted.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GeoExtension extends OoxmlHelper
{
	private LocationAddress geoLocationQuery;
	private GeoLocationContainer geoLocations;
	
	private static final NameTable ATTRIBUTES = new NameTable
	(
		"geoLocationQuery",
		"geoLocations"
	);
	
	public GeoExtension(final XmlReader2 reader)
	{
		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Index 0 or 1 selects the field; any other child returns false to the base
				// helper.
				switch (ATTRIBUTES.indexOf(reader.getName()))
				{
					case 0:
						geoLocationQuery = new LocationAddress(reader);
						break;
						
					case 1:
						geoLocations = new GeoLocationContainer(reader);
						break;
						
					default:
						return false;
				}
				
				return true;
			}
		});
	}
	
	public GeoExtension()
	{
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		if (geoLocationQuery != null)
			geoLocationQuery.writeTo("cx", writer, "geoLocationQuery");
		
		if (geoLocations != null)
			geoLocations.writeTo("cx", writer, "geoLocations");
		
		writer.writeEndElement();
	}
}
