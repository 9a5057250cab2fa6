/*
 * Models a chart data label. idx and pos are read as attributes; numFmt, spPr, txPr, visibility,
 * separator and extLst are read as child elements, each into its own field. An empty label can be
 * built with the parameterless constructor and filled through the add methods and setters. Each
 * add method refuses to create a second instance of its child. writeTo always writes idx and then
 * writes only the parts that are present, all child elements with the prefix "cx".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DataLabel extends OoxmlHelper
{
	/**
	 * The index is parsed as an unsigned int into a long, so values above the signed int range
	 * fit.
	 */
	private long index;
	private int position;
	private NumberFormat numberFormat;
	private ShapeProperties6 shapeProperties;
	private TextBody textProperties;
	private SeriesFlags visibility;
	private String separator;
	private ExtensionListElement extLst;

	/**
	 * One table serves both passes: positions 0 to 1 are attributes and 2 to 7 are child elements.
	 * Each handler only acts on its own range, so a child element named idx falls to default.
	 */
	private static final NameTable ELEMENT_NAMES = new NameTable(
		"idx",
		"pos",
		"numFmt",
		"spPr",
		"txPr",
		"visibility",
		"separator",
		"extLst");

	public DataLabel(XmlReader2 reader)
	{
		initialize();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ELEMENT_NAMES.indexOf(name))
				{
					case 0: // idx
					{
						// The index is parsed with parseUnsignedInt from the helper class.
						index = parseUnsignedInt(value);
						return true;
					}

					case 1: // pos
					{
						position = DataLabelPosition.parse(value);
						return true;
					}

					default:
						return false;
				}
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 child)
			{
				// Each child's constructor takes over the reader at that element. Returning true
				// marks the child as consumed; returning false leaves an unknown child to
				// readChildren.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
				{
					case 2: // numFmt
						numberFormat = new NumberFormat(reader);
						break;

					case 3: // spPr
						shapeProperties = new ShapeProperties6(reader);
						break;

					case 4: // txPr
						textProperties = new TextBody(reader);
						break;

					case 5: // visibility
						visibility = new SeriesFlags(reader);
						break;

					case 6: // separator
						// The separator starts with the text readString returns. For a non-empty
						// element, the loop keeps reading and concatenating until the end element,
						// so text split over several nodes becomes one string.
						separator = reader.readString();
						if (reader.isEmptyElement())
							break;

						// 15 is the end element node type
						while (reader.getNodeType() != 15)
						{
							reader.read();
							separator = StringHelper.concat(separator, reader.readString());
						}

						break;

					case 7: // extLst
						extLst = new ExtensionListElement(reader);
						break;

					default:
						return false;
				}

				return true;
			}
		});
	}

	public DataLabel()
	{
		initialize();
	}

	/**
	 * 0 means "no position", which writeTo leaves out; index keeps Java's 0.
	 */
	private void initialize()
	{
		position = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// idx is written with no condition, so a label built without setIndex writes 0.
		writer.writeMappedAttribute("idx", XmlConvert.toString(index));

		if (position != 0)
			writer.writeMappedAttribute("pos", DataLabelPosition.format(position));

		if (numberFormat != null)
			numberFormat.writeTo("cx", writer, "numFmt");

		if (shapeProperties != null)
			shapeProperties.writeTo("cx", writer, "spPr");

		if (textProperties != null)
			textProperties.writeTo("cx", writer, "txPr");

		if (visibility != null)
			visibility.writeTo("cx", writer, "visibility");

		if (separator != null)
			writeTextValue("cx", writer, "separator", separator, false);

		if (extLst != null)
			extLst.writeTo("cx", writer, "extLst");

		writer.writeEndElement();
	}

	/**
	 * Each add method creates the child only once and returns it for the caller to fill. A second
	 * call throws instead of replacing the part already built.
	 */
	public final NumberFormat addNumberFormat()
	{
		if (numberFormat != null)
			throw new Exception("Only one <numFmt> element can be added.");

		return numberFormat = new NumberFormat();
	}

	public final ShapeProperties6 addShapeProperties()
	{
		if (shapeProperties != null)
			throw new Exception("Only one <spPr> element can be added.");

		return shapeProperties = new ShapeProperties6();
	}

	public final TextBody addTextProperties()
	{
		if (textProperties != null)
			throw new Exception("Only one <txPr> element can be added.");

		return textProperties = new TextBody();
	}

	public final SeriesFlags addVisibility()
	{
		if (visibility != null)
			throw new Exception("Only one <visibility> element can be added.");

		return visibility = new SeriesFlags();
	}

	/**
	 * Unlike the add methods, this replaces any existing list without checking, and passing null
	 * removes extLst from the output.
	 */
	public final void setExtLst(ExtensionListElement extLst)
	{
		this.extLst = extLst;
	}

	public final long getIndex()
	{
		return index;
	}

	public final void setIndex(long index)
	{
		this.index = index;
	}

	public final int getPosition()
	{
		return position;
	}

	public final void setPosition(int position)
	{
		this.position = position;
	}

	public final NumberFormat getNumberFormat()
	{
		return numberFormat;
	}

	public final ShapeProperties6 getShapeProperties()
	{
		return shapeProperties;
	}

	public final TextBody getTextProperties()
	{
		return textProperties;
	}

	public final SeriesFlags getVisibility()
	{
		return visibility;
	}

	public final String getSeparator()
	{
		return separator;
	}

	public final void setSeparator(String separator)
	{
		this.separator = separator;
	}

	public final ExtensionListElement getExtLst()
	{
		return extLst;
	}
}
