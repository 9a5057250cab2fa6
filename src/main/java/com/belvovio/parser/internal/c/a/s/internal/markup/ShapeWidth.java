/*
 * Holds a shape width read from the w attribute, plus an optional extLst child. The number is
 * divided by 12700 on the way in and multiplied back on the way out. The same NameTable gives
 * index 0 for the attribute and index 1 for the child element. Width stays NaN until the attribute
 * or setWidth supplies a value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeWidth extends OoxmlHelper
{
	private static final NameTable attributeNames = new NameTable("w", "extLst");
	private double width;

	public final double getWidth()
	{
		return this.width;
	}

	public final void setWidth(double value)
	{
		this.width = value;
	}

	private ExtensionList2 child;

	public final ExtensionBase getChild()
	{
		return this.child;
	}

	public final void setChild(ExtensionBase value)
	{
		// The cast throws ClassCastException for any ExtensionBase that is not an ExtensionList2;
		// null passes through.
		this.child = (ExtensionList2)value;
	}

	/** 
	 Initializes a new instance of the <see cref="ShapeWidth"/> class.
	 
	 @param reader The reader.
	*/
	public ShapeWidth(final XmlReader2 reader)
	{
		initDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						{
							// The stored value is the attribute divided by 12700, so w="25400"
							// gives 2.0.
							ShapeWidth.this.width = XmlConvert.parseDouble(value) / 12700d;
							return true;
						}
					default:
						{
							return false;
						}
				}
			}
		});
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 1:
						{
							ShapeWidth.this.child = new ExtensionList2(reader);
							return true;
						}
					default:
						{
							return false;
						}
				}
			}
		});
	}

	/** 
	 Initializes a new instance of the <see cref="ShapeWidth"/> class.
	*/
	public ShapeWidth()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// NaN remains until w is parsed or setWidth is called.
		this.width = Double.NaN;
	}

	/** 
	 Writes this element and all children to XML writer.
	 
	 @param prefix The namespace prefix, 
	 @param writer The writer.
	 @param localName Local name of the element.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Reverses the read scaling and rounds to a whole number: width 2.0 writes "25400", and
		// 1.00001 gives 12700.127, which is written as "12700".
		writer.writeMappedAttribute("w", XmlConvert.toString(ObjectCasts.toInt64(Double.valueOf(MathHelper.round(this.width * 12700d)), 14)));
		if (this.child != null)
		{
			this.child.writeTo("a", writer, "extLst");
		}
		writer.writeEndElement();
	}
}
