/*
 * Keeps a location's entity type as an index, and its latitude and longitude as doubles, read from
 * attributes and written back. The reader constructor maps the entityType text to an index through
 * LocationTypes and skips the rest of the element. writeElement maps the index back to a name and
 * emits all three attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GeoLocationElement extends OoxmlHelper
{
	private int entityType;
	private double latitude;
	private double longitude;

	private static final NameTable attributeNames = new NameTable(
			"entityType", // 0
			"latitude", // 1
			"longitude" // 2
			);

	public GeoLocationElement()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		this.entityType = 0;
		// NaN marks a coordinate that was absent from the input. It is still written, because
		// output of the coordinates is unconditional.
		this.latitude = Double.NaN;
		this.longitude = Double.NaN;
	}

	public GeoLocationElement(XmlReader2 reader)
	{
		this.initDefaults();

		// load attributes
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				int index = attributeNames.indexOf(name);
				switch (index)
				{
				case 0:
					// The index comes from LocationTypes.lookupIndex and is turned back into text
					// by lookupName on write. The default of 0 stays when the attribute is
					// missing.
					entityType = LocationTypes.lookupIndex(value);
					return true;
				case 1:
					latitude = OoxmlHelper.parseDouble(value);
					return true;
				case 2:
					longitude = OoxmlHelper.parseDouble(value);
					return true;
				default:
					return false;
				}
			}
		});

		this.skipElement(reader);
	}

	@Override
	public void writeElement(String name, TransitionalUriWriter writer, String prefix)
	{
		writer.writeStartElement(name, prefix, null);

		// write attributes
		writer.writeMappedAttribute("entityType", LocationTypes.lookupName(this.entityType));
		writer.writeMappedAttribute("latitude", XmlConvert.formatDouble(this.latitude));
		writer.writeMappedAttribute("longitude", XmlConvert.formatDouble(this.longitude));

		writer.writeEndElement();
	}
}
