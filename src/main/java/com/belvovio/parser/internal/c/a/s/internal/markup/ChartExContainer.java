/*
 * Reads and writes a container with up to three optional page-layout children: header/footer,
 * margins and page setup. Each child is parsed by its own class and written back by delegating to
 * it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartExContainer extends OoxmlHelper
{
	private HeaderFooter5 headerFooter;
	private PageMarginsElement pageMargins;
	private PrintSettings pageSetup;

	private static final NameTable childNames = new NameTable("headerFooter", "pageMargins", "pageSetup");

	public ChartExContainer(XmlReader2 reader)
	{
		// Children may appear in any order, and a repeated child replaces the earlier one.
		// Returning false leaves unrecognised elements for readChildren to handle.
		readChildren(reader, new OoxmlHelper.ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				switch (childNames.indexOf(reader.getLocalName()))
				{
					case 0 :
						headerFooter = new HeaderFooter5(reader);
						return true;
					case 1 :
						pageMargins = new PageMarginsElement(reader);
						return true;
					case 2 :
						pageSetup = new PrintSettings(reader);
						return true;
					default :
						return false;
				}
			}
		});
	}

	public ChartExContainer()
	{
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String elementName)
	{
		// Children are written in the fixed order headerFooter, pageMargins, pageSetup under the
		// cx prefix, regardless of the namespace passed in. Absent children are omitted.
		writer.writeStartElement(namespace, elementName, null);

		if (headerFooter != null)
		{
			headerFooter.writeTo("cx", writer, "headerFooter");
		}

		if (pageMargins != null)
		{
			pageMargins.writeTo("cx", writer, "pageMargins");
		}

		if (pageSetup != null)
		{
			pageSetup.writeTo("cx", writer, "pageSetup");
		}

		writer.writeEndElement();
	}
}
