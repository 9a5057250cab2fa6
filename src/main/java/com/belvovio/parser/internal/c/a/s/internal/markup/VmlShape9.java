/*
 * Holds the attributes of a shape element. It reads each recognized attribute into a field, skips
 * the element's content, and writes back only the fields that differ from their unset state.
 * String fields are unset when null; the int flags and connect type are unset at 0, and converter
 * classes translate between attribute text and these ints. The reading switch depends on each
 * name's position in ATTRIBUTE_NAMES, so the table and the cases must stay in step.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class VmlShape9 extends ElementBase
{
	private String shapeId;
	private String vectorPath;
	private String layoutLimit;
	private String textboxRect;
	/**
	 * 0 means unset and omits the attribute; other values come from BoolAttrConverter.parse and go
	 * back out through BoolAttrConverter.format.
	 */
	private int fillOk;
	private int strokeOk;
	private int shadowOk;
	private int arrowOk;
	private int gradientShapeOk;
	private int textPathOk;
	private int insetPenOk;
	/**
	 * Uses its own converter, and 0 is again the unset state.
	 */
	private int connectType;
	private String connectLocs;
	private String connectAngles;
	private int extrusionOk;
	/**
	 * Names carrying the "o:" prefix are matched and written with that prefix included.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("id", "v", "limo", "textboxrect", "fillok", "strokeok", "shadowok", "arrowok", "gradientshapeok", "textpathok", "insetpenok", "o:connecttype", "o:connectlocs", "o:connectangles", "o:extrusionok");

	public VmlShape9(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
					{
						shapeId = value;
						return true;
					}
					case 1:
					{
						vectorPath = value;
						return true;
					}
					case 2:
					{
						layoutLimit = value;
						return true;
					}
					case 3:
					{
						textboxRect = value;
						return true;
					}
					case 4:
					{
						fillOk = BoolAttrConverter.parse(value);
						return true;
					}
					case 5:
					{
						strokeOk = BoolAttrConverter.parse(value);
						return true;
					}
					case 6:
					{
						shadowOk = BoolAttrConverter.parse(value);
						return true;
					}
					case 7:
					{
						arrowOk = BoolAttrConverter.parse(value);
						return true;
					}
					case 8:
					{
						gradientShapeOk = BoolAttrConverter.parse(value);
						return true;
					}
					case 9:
					{
						textPathOk = BoolAttrConverter.parse(value);
						return true;
					}
					case 10:
					{
						insetPenOk = BoolAttrConverter.parse(value);
						return true;
					}
					case 11:
					{
						connectType = ConnectTypeConverter.parse(value);
						return true;
					}
					case 12:
					{
						connectLocs = value;
						return true;
					}
					case 13:
					{
						connectAngles = value;
						return true;
					}
					case 14:
					{
						extrusionOk = IntAttrConverter.parse(value);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		// Any child content is consumed without being stored, so only attributes survive a
		// read-write round trip.
		skipElement(reader);
	}

	public VmlShape9()
	{
		resetDefaults();
	}

	/**
	 * String fields are left null here, which already means unset.
	 */
	private void resetDefaults()
	{
		fillOk = 0;
		strokeOk = 0;
		shadowOk = 0;
		arrowOk = 0;
		gradientShapeOk = 0;
		textPathOk = 0;
		insetPenOk = 0;
		connectType = 0;
		extrusionOk = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		// Attributes are written in a fixed order that follows the table, not the order they
		// appeared in the input.
		writer.writeStartElement(prefix, localName, null);
		if (shapeId != null)
		{
			writer.writeMappedAttribute("id", shapeId);
		}
		if (vectorPath != null)
		{
			writer.writeMappedAttribute("v", vectorPath);
		}
		if (layoutLimit != null)
		{
			writer.writeMappedAttribute("limo", layoutLimit);
		}
		if (textboxRect != null)
		{
			writer.writeMappedAttribute("textboxrect", textboxRect);
		}
		// If a parsed value equals 0, the attribute is dropped on write just as if it had been
		// absent.
		if (fillOk != 0)
		{
			writer.writeMappedAttribute("fillok", BoolAttrConverter.format(fillOk));
		}
		if (strokeOk != 0)
		{
			writer.writeMappedAttribute("strokeok", BoolAttrConverter.format(strokeOk));
		}
		if (shadowOk != 0)
		{
			writer.writeMappedAttribute("shadowok", BoolAttrConverter.format(shadowOk));
		}
		if (arrowOk != 0)
		{
			writer.writeMappedAttribute("arrowok", BoolAttrConverter.format(arrowOk));
		}
		if (gradientShapeOk != 0)
		{
			writer.writeMappedAttribute("gradientshapeok", BoolAttrConverter.format(gradientShapeOk));
		}
		if (textPathOk != 0)
		{
			writer.writeMappedAttribute("textpathok", BoolAttrConverter.format(textPathOk));
		}
		if (insetPenOk != 0)
		{
			writer.writeMappedAttribute("insetpenok", BoolAttrConverter.format(insetPenOk));
		}
		if (connectType != 0)
		{
			writer.writeMappedAttribute("o:connecttype", ConnectTypeConverter.format(connectType));
		}
		if (connectLocs != null)
		{
			writer.writeMappedAttribute("o:connectlocs", connectLocs);
		}
		if (connectAngles != null)
		{
			writer.writeMappedAttribute("o:connectangles", connectAngles);
		}
		if (extrusionOk != 0)
		{
			writer.writeMappedAttribute("o:extrusionok", IntAttrConverter.format(extrusionOk));
		}
		writer.writeEndElement();
	}

	public final String getLayoutLimit()
	{
		return layoutLimit;
	}

	public final void setTextboxRect(String value)
	{
		this.textboxRect = value;
	}

	/**
	 * Passing 0 clears the attribute from the next write.
	 */
	public final void setFillOk(int value)
	{
		this.fillOk = value;
	}

	public final void setArrowOk(int value)
	{
		this.arrowOk = value;
	}

	public final void setGradientShapeOk(int value)
	{
		this.gradientShapeOk = value;
	}

	/**
	 * A value of 0 suppresses "o:connecttype" on write.
	 */
	public final void setConnectType(int value)
	{
		this.connectType = value;
	}

	public final void setConnectLocs(String value)
	{
		this.connectLocs = value;
	}

	public final void setExtrusionOk(int value)
	{
		this.extrusionOk = value;
	}
}
