package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Point element with an x and a y coordinate, both read and written as
 * child elements.
 */

public class PointElement extends OoxmlHelper

{
private double coordX;
/**
 * x (X-Axis Coordinate)
 */

public final double getCoordX()
{
	return coordX;
}

public final void setCoordX(double value)
{
	coordX = value;
}

private double coordY;
/**
 * y (Y-Axis Coordinate)
 */

public final double getCoordY()
{
	return coordY;
}

public final void setCoordY(double value)
{
	coordY = value;
}


	/**
	 * Initializes a new instance from the specified reader.
	 * 
	 * @param reader The reader.
	 */
	public PointElement(final XmlReader2 reader)
	{
		// Both coordinates start as NaN, so a point whose x or y child is absent keeps NaN rather
		// than 0, and that NaN is what writeTo later emits.
		resetValues();
		readChildren(reader, new ElementHandler()
		{

			@Override
			public boolean handle(XmlReader2 current)
			{
				// The switch uses the reader captured from the constructor, not the current
				// parameter. Index 0 is "x" and index 1 is "y" in axisNames.
				switch (axisNames.indexOf(reader.getLocalName()))
				{
					case 0:
						{
							// Advances past the start tag before reading the element text.
							reader.read();
							coordX = parseDouble(reader.readElementString());
							break;
						}

					case 1:
						{
							reader.read();
							coordY = parseDouble(reader.readElementString());
							break;
						}

					default:
						// Returning false passes any child other than x or y back to readChildren
						// unhandled.
						return false;
				}
				return true;
				
			}
		});
	}
	
	/**
	 * Initializes a new instance.
	 */
	public PointElement()
	{
		resetValues();		
	}

	private void resetValues()
	{
		coordX = Double.NaN;
		coordY = Double.NaN;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Both children are always written under the fixed "cdr" prefix, whatever prefix the point
		// itself uses. A coordinate that was never set is written as the XmlConvert text of NaN.
		writeValueElement("cdr", writer, "x", XmlConvert.toString(coordX), false);
		writeValueElement("cdr", writer, "y", XmlConvert.toString(coordY), false);

		writer.writeEndElement();
	}
	
	private static final NameTable axisNames = new NameTable("x", "y");
	
}
