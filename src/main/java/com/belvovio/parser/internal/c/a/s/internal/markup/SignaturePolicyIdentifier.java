/*
 * Reads a signature policy identifier whose only content is a SignaturePolicyImplied child, stored
 * as a string, and writes it back under the xd prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.sz;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SignaturePolicyIdentifier extends OoxmlHelper
{
	private String value;
	private final static NameTable ELEMENT_NAMES = new NameTable("SignaturePolicyImplied");
	public SignaturePolicyIdentifier(wo reader)
	{
		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(wo current)
			{
				switch (ELEMENT_NAMES.indexOf(reader.it()))
				{
					case 0:
						// The text starts with reader.gm(). Unless reader.c9() returns true, the
						// loop keeps calling reader.po() and appending reader.gm() with sz.w9
						// until reader.b4() returns 15.
						value = reader.gm();
						if (!reader.c9())
						{
							while (reader.b4() != 15)
							{
								reader.po();
								value = sz.w9(value, reader.gm());
							}
						}
						return true;
					default:
						return false;
				}
			}

		});
	}

	public SignaturePolicyIdentifier()
	{

	}

	@Override
	public void writeTo(String name, TransitionalUriWriter writer, String namespace)
	{
		writer.writeStartElement(name, namespace, null);
		// writeTextValue is called even when value is null, such as after the no-argument
		// constructor.
		writeTextValue("xd", writer, "SignaturePolicyImplied", value, false);
		writer.writeEndElement();
	}

	public final void setValue(String value)
	{
		this.value = value;
	}

}
