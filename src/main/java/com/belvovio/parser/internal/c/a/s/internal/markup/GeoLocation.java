/*
 * Reads a geographic position from the `lat`, `lon` and `rev` attributes, each an integer scaled
 * by 60000, into three floats, and writes them back with the opposite conversion. Both
 * constructors set every field to NaN before anything else. The reading constructor then fills
 * whichever attributes are present and skips the element's content. `writeTo` emits all three
 * attributes every time, without checking whether a value was ever set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GeoLocation extends ElementBase
{
	private float latitude;
	private float longitude;
	private float revision;
	/**
	 * The switch cases depend on the position of each name in this table: "lat" is 0, "lon" is 1
	 * and "rev" is 2. Reordering the names would send values into the wrong fields.
	 */
	private static final NameTable geoNames = new NameTable("lat", "lon", "rev");
	
	public GeoLocation(final XmlReader2 reader)
	{
		super();
		// Defaults are set before the attributes are read, so any attribute missing from the
		// element leaves its field NaN.
		this.initDefaults();
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String name, final String value)
			{
				// angles are stored in 60000ths of a degree
				switch (GeoLocation.geoNames.indexOf(name))
				{
					case 0:
					{
						// The int is divided by a float constant, so this is float division. For
						// example, lat="3000000" gives 3000000 / 60000 = 50.0.
						GeoLocation.this.latitude = XmlConvert.parseInt(value) / 60000.0f;
						break;
					}
					case 1:
					{
						GeoLocation.this.longitude = XmlConvert.parseInt(value) / 60000.0f;
						break;
					}
					case 2:
					{
						GeoLocation.this.revision = XmlConvert.parseInt(value) / 60000.0f;
						break;
					}
					default:
					{
						// A name outside the table returns false, which reports the attribute as
						// not handled to `readAttributes`.
						return false;
					}
				}
				return true;
			}
		});
		// Child content is not parsed; after the attributes, the reader is handed to
		// `skipElement`.
		this.skipElement(reader);
	}
	
	public GeoLocation()
	{
		super();
		this.initDefaults();
	}
	
	private void initDefaults()
	{
		this.latitude = Float.NaN;
		this.longitude = Float.NaN;
		this.revision = Float.NaN;
	}
	
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// The multiplication happens in float before widening to double. For example, 50.0 × 60000
		// = 3000000, which is rounded and converted to an int string.
		writer.writeAttribute("lat", XmlConvert.toString(ObjectCasts.toInt32(MathHelper.round((double)(this.latitude * 60000.0f)), 14)));
		writer.writeAttribute("lon", XmlConvert.toString(ObjectCasts.toInt32(MathHelper.round((double)(this.longitude * 60000.0f)), 14)));
		writer.writeAttribute("rev", XmlConvert.toString(ObjectCasts.toInt32(MathHelper.round((double)(this.revision * 60000.0f)), 14)));
		writer.writeEndElement();
	}
	
	public final float getLatitude()
	{
		return this.latitude;
	}
	
	public final void setLatitude(final float value)
	{
		this.latitude = value;
	}
	
	public final float getLongitude()
	{
		return this.longitude;
	}
	
	public final void setLongitude(final float value)
	{
		this.longitude = value;
	}
	
	public final float getRevision()
	{
		return this.revision;
	}
	
	public final void setRevision(final float value)
	{
		this.revision = value;
	}
}
