/*
 * Reads a spreadsheet cell element from an XmlReader2 into fields and writes it back out through a
 * TransitionalUriWriter. The reading constructor first sets defaults, then fills fields from
 * attributes and from child elements. writeElement emits each attribute only when it differs from
 * its default, then writes the children in a fixed order. One name table serves both passes:
 * indices 0 to 5 match attributes and 6 to 9 match child elements.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class CellElement extends OoxmlHelper
{
	private String reference;
	private long styleIndex;
	private byte dataType;
	private long cellMetadataIndex;
	private long valueMetadataIndex;
	private boolean phonetic;
	private FormulaElement4 formula;
	private String cellValue;
	private SharedStringItem inlineString;
	private ExtListElement extensionList;

	/**
	 * Data type used when no t attribute is present; writeElement compares against it, so a t="n"
	 * read from input is dropped on output.
	 */
	public static final byte defaultDataType = CellTypeCodec.parse("n");

	private static final NameTable attributeNames = new NameTable
	(
		"r",
		"s",
		"t",
		"cm",
		"vm",
		"ph",
		"f",
		"v",
		"is",
		"extLst"
	);

	public CellElement(final XmlReader2 reader)
	{
		// Defaults must be set before attributes are read, because readAttributes only overwrites
		// the fields whose attributes it finds.
		initDefaults();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						reference = value;
						return true;
					case 1:
						styleIndex = parseUnsignedInt(value);
						return true;
					case 2:
						dataType = CellTypeCodec.parse(value);
						return true;
					case 3:
						cellMetadataIndex = parseUnsignedInt(value);
						return true;
					case 4:
						valueMetadataIndex = parseUnsignedInt(value);
						return true;
					case 5:
						phonetic = XmlConvert.toBoolean(value);
						return true;
				}
				return false;
			}
		});
		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 6:
						formula = new FormulaElement4(reader);
						return true;
					case 7:
						// Starts with the value of the v node itself; for a non-empty element the
						// loop below appends each following node's value until the end element, so
						// split text nodes join into one string.
						cellValue = reader.getValue();
						if (reader.isEmptyElement())
							return true;
						// Collect text up to the end element (node type 15)
						while (reader.getNodeType() != 15)
						{
							reader.read();
							cellValue = StringHelper.concat(cellValue, reader.getValue());
						}
						return true;
					case 8:
						inlineString = new SharedStringItem(reader);
						return true;
					case 9:
						extensionList = new ExtListElement(reader);
						return true;
				}
				return false;
			}
		});
	}

	public CellElement()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		styleIndex = 0L;
		dataType = defaultDataType;
		cellMetadataIndex = 0L;
		valueMetadataIndex = 0L;
		phonetic = false;
	}

	@Override
	public void writeElement(String localName, TransitionalUriWriter writer, String ns)
	{
		writer.writeStartElement(localName, ns, null);
		if (reference != null)
			writer.writeMappedAttribute("r", reference);
		// Only the low 32 bits count: an s of 0, the default, is not written, so s="0" in the
		// input leaves no s attribute on output.
		if ((styleIndex & 0xFFFFFFFFL) != 0L)
			writer.writeMappedAttribute("s", XmlConvert.toXmlString(styleIndex));
		if (dataType != defaultDataType)
			writer.writeMappedAttribute("t", CellTypeCodec.format(dataType));
		if ((cellMetadataIndex & 0xFFFFFFFFL) != 0L)
			writer.writeMappedAttribute("cm", XmlConvert.toXmlString(cellMetadataIndex));
		if ((valueMetadataIndex & 0xFFFFFFFFL) != 0L)
			writer.writeMappedAttribute("vm", XmlConvert.toXmlString(valueMetadataIndex));
		// phonetic is only ever written as "1"; false is the default and is omitted.
		if (phonetic)
			writer.writeMappedAttribute("ph", phonetic ? "1" : "0");
		// Children are written as f, v, is, extLst in that order, whatever order they had in the
		// input.
		if (formula != null)
			formula.writeTo("ssml", writer, "f");
		if (cellValue != null)
			writeTextValue("ssml", writer, "v", cellValue, true);
		if (inlineString != null)
			inlineString.writeElement("ssml", writer, "is");
		if (extensionList != null)
			extensionList.writeElement("ssml", writer, "extLst");
		writer.writeEndElement();
	}

	public final void setFormula(FormulaElement4 value)
	{
		formula = value;
	}

	public final String getReference()
	{
		return reference;
	}

	public final void setReference(String value)
	{
		reference = value;
	}

	public final long getStyleIndex()
	{
		return styleIndex;
	}

	/**
	 * writeElement tests only the low 32 bits of this value.
	 */
	public final void setStyleIndex(long value)
	{
		styleIndex = value;
	}

	public final byte getDataType()
	{
		return dataType;
	}

	public final void setDataType(byte value)
	{
		dataType = value;
	}

	public final FormulaElement4 getFormula()
	{
		return formula;
	}

	public final String getCellValue()
	{
		return cellValue;
	}

	public final void setCellValue(String value)
	{
		cellValue = value;
	}
}
