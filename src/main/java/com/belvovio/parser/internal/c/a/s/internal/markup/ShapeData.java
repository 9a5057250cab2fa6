/*
 * Stores eight attributes of a shape-data element: three strings kept as raw text and five int
 * flags converted through BoolAttrConverter. No child content is read, because skipElement moves
 * past it. resetDefaults puts every flag at 0, and write treats 0 as unset, so a flag is emitted
 * only when nonzero and a string only when not null. Attributes are written in a fixed order,
 * whatever their order in the input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeData extends ElementBase
{
	private String id;
	private String style;
	private int on;
	private int fitShape;
	private int fitPath;
	private int trim;
	private int xscale;
	private String string;

	public ShapeData(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(localName))
				{
					case 0:
					{
						id = value;
						return true;
					}
					case 1:
					{
						style = value;
						return true;
					}
					case 2:
					{
						// The converter's int is stored as is; if it returns 0, the attribute is
						// dropped on write, as though it had been absent.
						on = BoolAttrConverter.parse(value);
						return true;
					}
					case 3:
					{
						fitShape = BoolAttrConverter.parse(value);
						return true;
					}
					case 4:
					{
						fitPath = BoolAttrConverter.parse(value);
						return true;
					}
					case 5:
					{
						trim = BoolAttrConverter.parse(value);
						return true;
					}
					case 6:
					{
						xscale = BoolAttrConverter.parse(value);
						return true;
					}
					case 7:
					{
						string = value;
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		skipElement(reader);
	}

	public ShapeData()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		// Zero is the "unset" value that every flag test in write checks against.
		on = 0;
		fitShape = 0;
		fitPath = 0;
		trim = 0;
		xscale = 0;
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (id != null)
		{
			writer.writeMappedAttribute("id", id);
		}
		if (style != null)
		{
			writer.writeMappedAttribute("style", style);
		}
		if (on != 0)
		{
			writer.writeMappedAttribute("on", BoolAttrConverter.format(on));
		}
		if (fitShape != 0)
		{
			// The written names are lowercase ("fitshape", "fitpath"), matching the NameTable
			// entries the reader accepts, so a written element reads back the same way.
			writer.writeMappedAttribute("fitshape", BoolAttrConverter.format(fitShape));
		}
		if (fitPath != 0)
		{
			writer.writeMappedAttribute("fitpath", BoolAttrConverter.format(fitPath));
		}
		if (trim != 0)
		{
			writer.writeMappedAttribute("trim", BoolAttrConverter.format(trim));
		}
		if (xscale != 0)
		{
			writer.writeMappedAttribute("xscale", BoolAttrConverter.format(xscale));
		}
		if (string != null)
		{
			writer.writeMappedAttribute("string", string);
		}
		writer.writeEndElement();
	}

	/**
	 * The order of this table fixes the case numbers: 0 id, 1 style, 2 to 6 the five flags, 7
	 * string.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("id", "style", "on", "fitshape", "fitpath","trim", "xscale", "string");
}
