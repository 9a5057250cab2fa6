/*
 * Pairs an integer type code with a string value. The reading constructor converts the type
 * attribute into a position in DiagramAttributeNames and keeps val as text, then skips the
 * element. writeXml maps the code back to its name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.common.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TypeValue2 extends ElementBase
{
	// region Public Interface
	public final int getType()
	{
		return this.type;
	}

	public final String getVal()
	{
		return this.val;
	}
	// endregion

	// region Fields
	private int type;
	private String val;
	// endregion

	// region Initialization
	public TypeValue2(XmlReader2 reader)
	{
		initDefaults();
		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0 /*"type"*/:
						// The type is stored as its position in DiagramAttributeNames rather than
						// as text; the result for a name not in that table depends on its indexOf.
						TypeValue2.this.type = DiagramAttributeNames.indexOf(value);
						return true;
					case 1 /*"val"*/:
						TypeValue2.this.val = value;
						return true;
					default:
						return false;
				}
			}
		});
		skipElement(reader);
	}

	public TypeValue2()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// type starts at 0, so an element read without a type attribute writes back the name at
		// position 0.
		this.type = 0;
	}
	// endregion

	// region Methods
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// type is always written, converted back through nameAt.
		writer.writeMappedAttribute("type", DiagramAttributeNames.nameAt(this.type));
		writer.writeMappedAttribute("val", this.val);
		writer.writeEndElement();
	}
	// endregion

	// region Static Fields
	private static final NameTable ATTRIBUTE_NAMES = new NameTable
	(
		"type",
		"val"
	);
	// endregion
}
