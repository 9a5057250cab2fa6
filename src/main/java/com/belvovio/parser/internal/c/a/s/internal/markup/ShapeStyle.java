/*
 * Holds a shape style: line, fill and effect color references plus a font reference, read from XML
 * and written back under the "a" prefix. writeTo writes all four children in a fixed order with no
 * null checks, so each one must exist. The default constructor creates all four, while the reading
 * constructor sets only those the input contains.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ShapeStyle extends ElementBase
{
	private ColorReference2 lnRef;
	private ColorReference2 fillRef;
	private ColorReference2 effectRef;
	private ColorChoice6 fontRef;

	public ShapeStyle(final XmlReader2 reader)
	{

		{
			super.readChildren(reader, new ElementHandler()
			{
				@Override
				public boolean handle(XmlReader2 childReader)
				{
					// Matched by local name, so any prefix is accepted. A repeated child replaces
					// the earlier one.
					switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
					{

						case 0:

							lnRef = new ColorReference2(reader);
							break;

						case 1:

							fillRef = new ColorReference2(reader);
							break;

						case 2:

							effectRef = new ColorReference2(reader);
							break;

						case 3:

							fontRef = new ColorChoice6(reader);
							break;

						default:

							return false;
					}
					return true;
				}
			});
		}
	}

	/**
	 * Filling all four references here is what lets writeTo skip null checks for objects built in
	 * code.
	 */
	public ShapeStyle()
	{
		this.lnRef = new ColorReference2();
		this.fillRef = new ColorReference2();
		this.effectRef = new ColorReference2();
		this.fontRef = new ColorChoice6();
	}

	/** 
	 Writes this node and all its child nodes to the output.
	 
	 @param prefix Element node namespace prefix.
	 @param writer Output stream writer.
	 @param localName Element node local name.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		// The order lnRef, fillRef, effectRef, fontRef is fixed whatever order the input used.
		writer.writeStartElement(prefix, localName, null);

		this.lnRef.writeTo("a", writer, "lnRef");
		this.fillRef.writeTo("a", writer, "fillRef");
		this.effectRef.writeTo("a", writer, "effectRef");
		this.fontRef.writeTo("a", writer, "fontRef");

		writer.writeEndElement();
	}

	public final ColorReference2 getLnRef()
	{
		return this.lnRef;
	}

	public final ColorReference2 getFillRef()
	{
		return this.fillRef;
	}

	public final ColorReference2 getEffectRef()
	{
		return this.effectRef;
	}

	public final ColorChoice6 getFontRef()
	{
		return this.fontRef;
	}
	private static final NameTable ELEMENT_NAMES = new NameTable("lnRef", "fillRef", "effectRef", "fontRef");
}
