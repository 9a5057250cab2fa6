/*
 * Holds x and y scale factors as two Fraction children, sx and sy. They are read from an element
 * and written back under the a prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.common.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Scaling extends ElementBase
{
	// region Public Interface
	public final Fraction getScaleX()
	{
		return this.scaleX;
	}

	public final Fraction getScaleY()
	{
		return this.scaleY;
	}
	// endregion

	// region Fields
	private Fraction scaleX;
	private Fraction scaleY;
	// endregion

	// region Initialization
	public Scaling(final XmlReader2 reader)
	{
		readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// A child that is absent leaves its field null on a read instance; only the no-arg
				// constructor creates both fractions.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 0 /*"sx"*/:
						Scaling.this.scaleX = new Fraction(reader);
						break;
					case 1 /*"sy"*/:
						Scaling.this.scaleY = new Fraction(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public Scaling()
	{
		this.scaleX = new Fraction();
		this.scaleY = new Fraction();
	}
	// endregion

	// region Methods
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Both fractions must be non-null here; for example, a read element without an sy child
		// leaves scaleY null.
		this.scaleX.writeXml("a", writer, "sx");
		this.scaleY.writeXml("a", writer, "sy");
		writer.writeEndElement();
	}
	// endregion

	// region Static Fields
	private static final NameTable ATTRIBUTE_NAMES = new NameTable
	(
		"sx",
		"sy"
	);
	// endregion
}
