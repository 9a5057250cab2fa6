/*
 * Reads and writes a math property element with up to five MathValue5 flags and one run-properties
 * child. Each is kept in its own field and stays null until its child is read. writeContent writes
 * only the non-null fields, in a fixed order and with the "m" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class MathProperties2 extends ElementBase
{
	private MathValue5 show;
	private MathValue5 zeroWidth;
	private MathValue5 zeroAscent;
	private MathValue5 zeroDescent;
	private MathValue5 transparent;
	private RunPropertiesHolder controlProperties;

	private static final NameTable elementNames = new NameTable
		(
			new String[]
			{
				"show",
				"zeroWid",
				"zeroAsc",
				"zeroDesc",
				"transp",
				"ctrlPr"
			}
		);

	public MathProperties2(final XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// Matched on local name. If the same child appears twice, the second one replaces
				// the first, and unknown children return false.
				switch (elementNames.indexOf(reader.getLocalName()))
				{
					case 0:
						show = new MathValue5(reader);
						return true;
					case 1:
						zeroWidth = new MathValue5(reader);
						return true;
					case 2:
						zeroAscent = new MathValue5(reader);
						return true;
					case 3:
						zeroDescent = new MathValue5(reader);
						return true;
					case 4:
						transparent = new MathValue5(reader);
						return true;
					case 5:
						controlProperties = new RunPropertiesHolder(reader);
						return true;
				}

				return false;
			}
		});
	}

	/**
	 * Leaves every field null, so writing a fresh instance produces an empty element.
	 */
	public MathProperties2()
	{
	}




	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String name)
	{
		// Children are written in the order show, zeroWid, zeroAsc, zeroDesc, transp, ctrlPr,
		// whatever order they were read in.
		writer.writeStartElement(prefix, name, null);
		if (show != null)
			show.writeContent("m", writer, "show");

		if (zeroWidth != null)
			zeroWidth.writeContent("m", writer, "zeroWid");

		if (zeroAscent != null)
			zeroAscent.writeContent("m", writer, "zeroAsc");

		if (zeroDescent != null)
			zeroDescent.writeContent("m", writer, "zeroDesc");

		if (transparent != null)
			transparent.writeContent("m", writer, "transp");

		if (controlProperties != null)
			controlProperties.writeContent("m", writer, "ctrlPr");

		writer.writeEndElement();
	}


}
