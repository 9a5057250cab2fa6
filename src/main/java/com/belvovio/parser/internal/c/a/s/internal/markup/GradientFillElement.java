package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * &lt;a:gradFill&gt; element
 * 
 * 
 * Definition: Gradient Fill This element specifies a gradient fill.
 * 
 * Child Elements
 * <ul>
 * <li>&lt;a:gsLst&gt;</li>
 * <li>&lt;a:lin&gt;</li>
 * <li>&lt;a:path&gt;</li>
 * <li>&lt;a:tileRect&gt;</li>
 * </ul>
 * 
 * Attributes
 * <ul>
 * <li>flip (Flip The Gradient Stops)</li>
 * <li>rotWithShape (Rotate With Shape)</li>
 * </ul>
 * 
 */

public class GradientFillElement extends OoxmlHelper

{
private int flip;
/**
 * flip (Flip The Gradient Stops)
 * 
 * 
 * Definition: Specifies how to flip the gradient stops.
 * 
 */

public final int getFlip()
{
	return flip;
}

public final void setFlip(int value)
{
	flip = value;
}


private byte rotWithShape;
/**
 * rotWithShape (Rotate With Shape)
 * 
 * 
 * Definition: Specifies whether the gradient should rotate with the shape when
 * the shape is rotated.
 * 
 */

public final byte getRotWithShape()
{
	return rotWithShape;
}

public final void setRotWithShape(byte value)
{
	rotWithShape = value;
}


private ElementList gradientStops;

public final ElementList getGradientStops()
{
	return gradientStops;
}


private NamedObject shadeProperties;

public final NamedObject getShadeProperties()
{
	return shadeProperties;
}


private RectangleMargins tileRect;
/**
 * &lt;a:tileRect&gt; element
 * 
 * 
 * Definition: Gradient Tile Rectangle This element defines the tile rectangle
 * for a path gradient.
 * 
 */

public final RectangleMargins getTileRect()
{
	return tileRect;
}


public final ElementList addGradientStops()
{
	// The add methods create a part at most once and throw if it already exists. A part read from
	// XML counts as existing.
	if (gradientStops != null) throw new Exception("Only one <gsLst> element can be added.");
	gradientStops = new ElementList();
	return gradientStops;
}

public final RectangleMargins addTileRect()
{
	if (tileRect != null) throw new Exception("Only one <tileRect> element can be added.");
	tileRect = new RectangleMargins();
	return tileRect;
}

/**
 * Creates the shade properties for the given element name ("lin" or "path").
 */
public final NamedObject createShadeProperties(String elementName)
{
	if (shadeProperties != null) throw new Exception("ShadeProperties already is initialized.");

	// This reuses the attribute name table, so "lin" maps to index 3 and "path" maps to index 4.
	// Any other name, including "flip", falls through to the exception.
	switch (attributeNames.indexOf(elementName))
	{
		case 3:
		{
			shadeProperties = new NamedObject("lin", new GradientDirection());
			return shadeProperties;

		}

		case 4:
		{
			shadeProperties = new NamedObject("path", new FillPath());
			return shadeProperties;

		}
	}

	throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
}

	/**
	 * Initializes a new instance from the specified reader.
	 * 
	 * @param reader The reader.
	 */
	public GradientFillElement(final XmlReader2 reader)
	{
		resetValues();
		readAttributes(reader, new AttributeHandler()
		{			
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						{
							flip = FlipMode.parse(value);
							return true;
						}

					case 1:
						{
							rotWithShape = parseBooleanByte(value);
							return true;
						}

					default:
						return false;
				}
			}
		});
		readChildren(reader, new ElementHandler()
		{			
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Child names are looked up in the same table as the attributes, at indexes 2 to
				// 5. A second lin or path child replaces the first shade properties without the
				// exception that createShadeProperties throws.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 2:
						{
							gradientStops = new ElementList(reader);
							break;
						}

					case 3:
						{
							shadeProperties = new NamedObject("lin", new GradientDirection(reader));
							break;
						}

					case 4:
						{
							shadeProperties = new NamedObject("path", new FillPath(reader));
							break;
						}

					case 5:
						{
							tileRect = new RectangleMargins(reader);
							break;
						}

					default:
						return false;
				}
				return true;
				
			}
		});
	}

	/**
	 * Initializes a new instance.
	 */
	public GradientFillElement()
	{
		resetValues();		
	}

	private void resetValues()
	{
		// A value of -1 means "not set" for both flip and rotWithShape, so writeTo omits the
		// matching attribute.
		flip = -1;
		rotWithShape = (byte) -1;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		// The namespace is declared only when the DrawingML URI is not already bound to the prefix
		// "a".
		if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
		{
			writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
		}
		else
		{
			writer.writeStartElement(prefix, localName, null);
		}

		if (flip != -1) writer.writeMappedAttribute("flip", FlipMode.format(flip));
		// Any set value other than 1 is written as "0".
		if (rotWithShape != (byte) -1) writer.writeMappedAttribute("rotWithShape", rotWithShape == (byte) 1 ? "1" : "0");
		// Children are written in a fixed order: gsLst, then lin or path, then tileRect.
		// Reordering these calls changes the output element order.
		if (gradientStops != null) gradientStops.writeTo("a", writer, "gsLst");
		if (shadeProperties != null)
		{
			// The writer dispatches on the stored name, so it must be "lin" or "path" to match the
			// cast. Any other name is silently not written.
			switch (attributeNames.indexOf(shadeProperties.getName()))
			{
				case 3:
					((GradientDirection) shadeProperties.getValue()).writeTo("a", writer, shadeProperties.getName());
					break;

				case 4:
					((FillPath) shadeProperties.getValue()).writeTo("a", writer, shadeProperties.getName());
					break;
			}
		}

		if (tileRect != null) tileRect.writeTo("a", writer, "tileRect");

		writer.writeEndElement();
	}
	
	private static final NameTable attributeNames = new NameTable("flip", "rotWithShape", "gsLst", "lin", "path", "tileRect");
	
}
