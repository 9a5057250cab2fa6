/*
 * Holds the four optional child parts of a math delimiter's properties (a character value, two
 * MathValue3 values and a run-properties holder), filled either from an XML reader or through the
 * setters and addCtrlPr. Writing emits only the parts that are set, always in the fixed order chr,
 * pos, vertJc, ctrlPr with the "m" prefix, whatever order they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathDelimiter extends ElementBase
{
	private MathCharValue chr;
	private MathValue3 pos;
	private MathValue3 vertJc;
	private RunPropertiesHolder ctrlPr;

	private static final NameTable ELEMENT_NAMES = new NameTable("chr", "pos", "vertJc", "ctrlPr");

	public MathDelimiter(XmlReader2 reader)
	{
		super();

		readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				// The case numbers are positions in ELEMENT_NAMES, so reordering the table changes
				// which field a child fills; returning false leaves an unrecognised child to
				// readChildren.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
				{
					case 0: chr = new MathCharValue(reader); break;
					case 1: pos = new MathValue3(reader); break;
					case 2: vertJc = new MathValue3(reader); break;
					case 3: ctrlPr = new RunPropertiesHolder(reader); break;
					default: return false;
				}

				return true;
			}
		});
	}

	public MathDelimiter()
	{
		super();
	}

	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// A null field is skipped, so an object built with the no-argument constructor writes as
		// an empty start/end pair.
		if (chr != null) chr.writeContent("m", writer, "chr");

		if (pos != null) pos.writeContent("m", writer, "pos");

		if (vertJc != null) vertJc.writeContent("m", writer, "vertJc");

		if (ctrlPr != null) ctrlPr.writeContent("m", writer, "ctrlPr");

		writer.writeEndElement();
	}

	public final void setChr(MathCharValue chr)
	{
		this.chr = chr;
	}

	public final void setPos(MathValue3 pos)
	{
		this.pos = pos;
	}

	public final void setVertJc(MathValue3 vertJc)
	{
		this.vertJc = vertJc;
	}

	public final RunPropertiesHolder addCtrlPr()
	{
		// Throws when ctrlPr was already parsed or added, so a holder a caller may already be
		// filling is never silently replaced.
		if (ctrlPr != null) throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <ctrlPr> element can be added.");

		ctrlPr = new RunPropertiesHolder();
		return ctrlPr;
	}

	public final MathCharValue getChr()
	{
		return chr;
	}

	public final MathValue3 getPos()
	{
		return pos;
	}

	public final MathValue3 getVertJc()
	{
		return vertJc;
	}

	public final RunPropertiesHolder getCtrlPr()
	{
		return ctrlPr;
	}
}
