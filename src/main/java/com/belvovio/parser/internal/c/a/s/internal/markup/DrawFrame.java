/*
 * Reads and writes a frame element built only from draw, svg and xlink attributes; any element
 * content is skipped. Name, display name, size and href are kept as strings, and the three xlink
 * enumerations are held as integers through their converters. On output the name and href are
 * written unconditionally, while the other attributes appear only when they differ from their
 * defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DrawFrame extends OoxmlHelper
{

	private String drawName;
	private String displayName;
	private String svgWidth;
	private String svgHeight;
	private String href;
	private int linkType;
	private int linkShow;
	private int linkActuate;

	public DrawFrame (XmlReader2 reader)
	{
		// Defaults are set before the attributes are read, so any attribute that is missing keeps
		// its default.
		resetDefaults ();
		readAttributes (reader, new AttributeHandler ()
		{

			@Override
			public boolean handle (String name, String value)
			{
				switch (NAMES.indexOf (name))
				{
					case 0:
						drawName = value;
						return true;

					case 1:
						displayName = value;
						return true;

					case 2:
						svgWidth = value;
						return true;

					case 3:
						svgHeight = value;
						return true;

					case 4:
						href = value;
						return true;

					case 5:
						// The link type is converted to an integer; writeXml omits it again when
						// it equals DEFAULT_TYPE.
						linkType = LinkTypeConverter.parse (value);
						return true;

					case 6:
						linkShow = ShowConverter.parse (value);
						return true;

					case 7:
						linkActuate = ActuateConverter.parse (value);
						return true;

				}
				return false;
			}
		});

		// Children are skipped, so only attributes round-trip.
		skipElement (reader);
	}

	public DrawFrame ()
	{
		resetDefaults ();
	}

	private void resetDefaults ()
	{
		// The link type starts at the converted value of "simple", while show and actuate start at
		// zero, the value writeXml omits.
		linkType = DrawFrame.DEFAULT_TYPE;

		linkShow = 0;

		linkActuate = 0;
	}

	@Override
	public void writeXml (String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement (prefix, localName, null);
		// Written whether set or not, unlike the optional attributes around it.
		writer.writeMappedAttribute ("draw:name", drawName);
		if (displayName != null)
		{
			writer.writeMappedAttribute ("draw:display-name", displayName);
		}
		if (svgWidth != null)
		{
			writer.writeMappedAttribute ("svg:width", svgWidth);
		}
		if (svgHeight != null)
		{
			writer.writeMappedAttribute ("svg:height", svgHeight);
		}
		writer.writeMappedAttribute ("xlink:href", href);
		// For example, a frame read with xlink:type="simple" has a linkType equal to DEFAULT_TYPE
		// and is written without the attribute.
		if (linkType != DrawFrame.DEFAULT_TYPE)
		{
			writer.writeMappedAttribute ("xlink:type", LinkTypeConverter.format (linkType));
		}
		if (linkShow != 0)
		{
			writer.writeMappedAttribute ("xlink:show", ShowConverter.format (linkShow));
		}
		if (linkActuate != 0)
		{
			writer.writeMappedAttribute ("xlink:actuate", ActuateConverter.format (linkActuate));
		}
		writer.endElement ();
	}

	/**
	 * The indices here are the case numbers in the attribute handler.
	 */
	private static final NameTable NAMES = new NameTable (new String[] { "draw:name", "draw:display-name",
			"svg:width", "svg:height", "xlink:href", "xlink:type", "xlink:show", "xlink:actuate" });

	/**
	 * Static initialisation runs before any instance exists, so the constructors can rely on this
	 * value.
	 */
	public static final int DEFAULT_TYPE = LinkTypeConverter.parse ("simple");

	public final String getDrawName ()
	{
		return drawName;
	}

	public final void setDrawName (String drawName)
	{
		this.drawName = drawName;
	}

	public final String getHref ()
	{
		return href;
	}

	public final void setHref (String href)
	{
		this.href = href;
	}
}
