/*
 * Holds at most one run-properties child, read from a ctrlPr element and written back under the m
 * prefix; with no ctrlPr present, the element is written empty.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ControlPropsElement2 extends OoxmlHelper
{
	private RunPropertiesHolder controlProps;

	private static final NameTable attributeNames = new NameTable
	(
		"ctrlPr"
	);

	public ControlPropsElement2(final XmlReader2 reader)
	{
		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
						// A repeated ctrlPr replaces the one read before it.
						controlProps = new RunPropertiesHolder(reader);
						return true;
				}
				return false;
			}
		});
	}

	public ControlPropsElement2()
	{
	}

	@Override
	public void writeElement(String localName, TransitionalUriWriter writer, String ns)
	{
		writer.writeStartElement(localName, ns, null);
		if (controlProps != null)
			controlProps.writeElement("m", writer, "ctrlPr");
		writer.writeEndElement();
	}

	/**
	 * Creates the child on first call and returns it for the caller to fill; a second call throws
	 * because a ctrlPr already exists, whether it was read from input or created here.
	 */
	public final RunPropertiesHolder createControlProps()
	{
		if (controlProps != null)
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <ctrlPr> element can be added.");
		controlProps = new RunPropertiesHolder();
		return controlProps;
	}

	public final RunPropertiesHolder getControlProps()
	{
		return controlProps;
	}
}
