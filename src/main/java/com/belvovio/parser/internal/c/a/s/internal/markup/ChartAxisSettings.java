/*
 * Reads and writes an element that carries only axis-setting attributes, and skips any element
 * content. Strings are kept as read, flags go through BoolAttrConverter and the switch value goes
 * through SwitchParser. On output a string attribute appears only when not null and an integer one
 * only when non-zero, so zero serves as the unset value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartAxisSettings extends OoxmlHelper
{

	private String position;
	private String polar;
	private String map;
	private int invx;
	private int invy;
	/**
	 * Holds the parsed value of the "switch" attribute.
	 */
	private int switchAxis;
	private String xRange;
	private String yRange;
	private String radiusRange;

	public ChartAxisSettings (XmlReader2 reader)
	{
		resetDefaults ();
		// Each name from NAMES fills its field; an unknown attribute returns false and is reported
		// as not handled.
		readAttributes (reader, new AttributeHandler ()
		{

			@Override
			public boolean handle (String name, String value)
			{
				switch (NAMES.indexOf (name))
				{
					case 0:
						position = value;
						return true;

					case 1:
						polar = value;
						return true;

					case 2:
						map = value;
						return true;

					case 3:
						invx = BoolAttrConverter.parse (value);
						return true;

					case 4:
						invy = BoolAttrConverter.parse (value);
						return true;

					case 5:
						switchAxis = SwitchParser.parse (value);
						return true;

					case 6:
						xRange = value;
						return true;

					case 7:
						yRange = value;
						return true;

					case 8:
						radiusRange = value;
						return true;

				}
				return false;
			}
		});

		// The element is skipped after its attributes are read, so any children are dropped and do
		// not round-trip.
		skipElement (reader);
	}

	public ChartAxisSettings ()
	{
		resetDefaults ();
	}

	/**
	 * Zero is the value writeXml treats as unset for the three integer fields, so an unset flag
	 * writes nothing.
	 */
	private void resetDefaults ()
	{
		invx = 0;

		invy = 0;

		switchAxis = 0;
	}

	@Override
	public void writeXml (String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement (prefix, localName, null);
		if (position != null)
		{
			writer.writeMappedAttribute ("position", position);
		}
		if (polar != null)
		{
			writer.writeMappedAttribute ("polar", polar);
		}
		if (map != null)
		{
			writer.writeMappedAttribute ("map", map);
		}
		// A flag parsed from the XML to zero is not written back, the same as one never set.
		if (invx != 0)
		{
			writer.writeMappedAttribute ("invx", BoolAttrConverter.format (invx));
		}
		if (invy != 0)
		{
			writer.writeMappedAttribute ("invy", BoolAttrConverter.format (invy));
		}
		if (switchAxis != 0)
		{
			writer.writeMappedAttribute ("switch", SwitchParser.format (switchAxis));
		}
		if (xRange != null)
		{
			writer.writeMappedAttribute ("xrange", xRange);
		}
		if (yRange != null)
		{
			writer.writeMappedAttribute ("yrange", yRange);
		}
		if (radiusRange != null)
		{
			writer.writeMappedAttribute ("radiusrange", radiusRange);
		}
		writer.endElement ();
	}

	/**
	 * The indices here are the case numbers in the attribute handler; "switch" at index 5 feeds
	 * switchAxis.
	 */
	private static final NameTable NAMES = new NameTable (new String[] { "position", "polar", "map", "invx", "invy",
			"switch", "xrange", "yrange", "radiusrange" });

	public final void setPosition (String position)
	{
		this.position = position;
	}

	public final void setXRange (String xRange)
	{
		this.xRange = xRange;
	}
}
