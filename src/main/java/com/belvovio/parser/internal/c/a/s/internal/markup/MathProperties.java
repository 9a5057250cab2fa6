/*
 * Holds two optional child elements, alnScr and ctrlPr, which are either read from an XmlReader2
 * by local name or supplied through the setter and factory method. writeElement writes whichever
 * children are present under the "m" prefix, alnScr first. The getters return null for a child
 * that was never read or set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathProperties extends ElementBase
{
	private MathValue5 alnScr;
	private RunPropertiesHolder ctrlPr;

	private static final NameTable attributeNames = new NameTable("alnScr", "ctrlPr");

	public MathProperties(XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				// Only the local name is compared, so a child's prefix does not affect matching;
				// unmatched children return false and are not stored.
				switch (MathProperties.attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
						MathProperties.this.alnScr = new MathValue5(reader);
						break;
					case 1:
						MathProperties.this.ctrlPr = new RunPropertiesHolder(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public MathProperties()
	{
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(prefix, elementName, null);
		if (alnScr != null)
			alnScr.writeElement("m", writer, "alnScr");
		if (ctrlPr != null)
			ctrlPr.writeElement("m", writer, "ctrlPr");
		writer.writeEndElement();
	}

	public final void setAlnScr(MathValue5 value)
	{
		alnScr = value;
	}

	/**
	 * Unlike setAlnScr, which replaces any earlier value, this refuses a second ctrlPr and
	 * otherwise returns the new empty holder for the caller to fill.
	 */
	public final RunPropertiesHolder createCtrlPr()
	{
		if (ctrlPr != null)
			throw new Exception("Only one <ctrlPr> element can be added.");
		return (ctrlPr = new RunPropertiesHolder());
	}

	public final MathValue5 getAlnScr()
	{
		return alnScr;
	}

	public final RunPropertiesHolder getCtrlPr()
	{
		return ctrlPr;
	}
}
