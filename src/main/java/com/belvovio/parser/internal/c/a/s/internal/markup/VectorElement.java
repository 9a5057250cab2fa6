/*
 * Wraps a single vt:vector child, read from a vector element or created empty, and writes it back
 * inside the given element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class VectorElement extends OoxmlHelper
{
	private VariantVector vector;

	private static final NameTable attributeNames = new NameTable
	(
		"vector"
	);

	public VectorElement(final XmlReader2 reader)
	{
		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
						// A later vector element replaces an earlier one; with no vector child,
						// the field stays null.
						vector = new VariantVector(reader);
						return true;
				}
				return false;
			}
		});
	}

	public VectorElement()
	{
		// The no-argument constructor starts with an empty vector so writeElement has one to
		// write.
		vector = new VariantVector();
	}

	@Override
	public void writeElement(String localName, TransitionalUriWriter writer, String ns)
	{
		writer.writeStartElement(localName, ns, null);
		vector.writeElement("vt", writer, "vector");
		writer.writeEndElement();
	}

	public final VariantVector getVector()
	{
		return vector;
	}
}
