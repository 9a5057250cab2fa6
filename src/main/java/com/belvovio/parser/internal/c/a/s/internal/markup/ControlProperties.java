/*
 * Holds the optional ctrlPr child of a math element, read from XML and written back under the "m"
 * prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ControlProperties extends ElementBase
{
	private RunPropertiesHolder runProperties;

	public ControlProperties(final XmlReader2 reader)
	{

		{
			super.readChildren(reader, new ElementHandler()
			{
				@Override
				public boolean handle(XmlReader2 childReader)
				{
					switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
					{

						case 0:

							// A second ctrlPr in the input replaces the first without error, while
							// addRunProperties throws in the same situation.
							runProperties = new RunPropertiesHolder(reader);

							return true;}
					return false;
				}
			});
		}
	}

	public ControlProperties()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// When there is no run properties child, only an empty enclosing element is written.
		if (runProperties != null)
		{
			runProperties.writeTo("m", writer, "ctrlPr");
		}

		writer.writeEndElement();
	}

	public final RunPropertiesHolder addRunProperties()
	{
		if (runProperties != null)
		{
			throw new Exception("Only one <ctrlPr> element can be added.");
		}

		runProperties = new RunPropertiesHolder();
		return runProperties;
	}

	public final RunPropertiesHolder getRunProperties()
	{
		return runProperties;
	}

	private static final NameTable ELEMENT_NAMES = new NameTable("ctrlPr");
}
