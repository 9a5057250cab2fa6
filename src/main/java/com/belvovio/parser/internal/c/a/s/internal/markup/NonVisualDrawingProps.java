/*
 * Holds three child elements, cNvPr, cNvContentPartPr and nvPr, each parsed into its own class
 * when read and written back under prefix p14. writeTo writes them in that fixed order, whatever
 * order they had in the input, and includes cNvContentPartPr only when it is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NonVisualDrawingProps extends ElementBase
{
	private NonVisualDrawingProps2 cNvPrElement;
	private CommentProperties cNvContentPartPrElement;
	private PictureNonVisualProperties nvPrElement;

	public NonVisualDrawingProps(XmlReader2 reader)
	{
		// Fields start null and are set only for the children present. If a child name appears
		// twice, the later element replaces the earlier one.
		readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 child)
			{
				switch (childNames.indexOf(reader.getLocalName()))
				{
					// cNvPr
					case 0:
					{
						cNvPrElement = new NonVisualDrawingProps2(reader);
						break;
					}

					// cNvContentPartPr
					case 1:
					{
						cNvContentPartPrElement = new CommentProperties(reader);
						break;
					}

					// nvPr
					case 2:
					{
						nvPrElement = new PictureNonVisualProperties(reader);
						break;
					}

					default:
					{
						return false;
					}
				}

				return true;
			}
		});
	}

	/**
	 * Creates cNvPr and nvPr but leaves cNvContentPartPr null, so writeTo omits it until
	 * setCNvContentPartPrElement supplies one.
	 */
	public NonVisualDrawingProps()
	{
		cNvPrElement = new NonVisualDrawingProps2();

		nvPrElement = new PictureNonVisualProperties();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		cNvPrElement.writeTo("p14", writer, "cNvPr");

		// optional child
		if (cNvContentPartPrElement != null)
		{
			cNvContentPartPrElement.writeTo("p14", writer, "cNvContentPartPr");
		}

		nvPrElement.writeTo("p14", writer, "nvPr");

		writer.writeEndElement();
	}

	/**
	 * Passing null drops this optional child from the output.
	 */
	public final void setCNvContentPartPrElement(CommentProperties cNvContentPartPrElement)
	{
		this.cNvContentPartPrElement = cNvContentPartPrElement;
	}

	public final NonVisualDrawingProps2 getCNvPrElement()
	{
		return cNvPrElement;
	}

	public final CommentProperties getCNvContentPartPrElement()
	{
		return cNvContentPartPrElement;
	}

	public final PictureNonVisualProperties getNvPrElement()
	{
		return nvPrElement;
	}

	/**
	 * A name's position here is its case number in the reading switch.
	 */
	private static final NameTable childNames = new NameTable("cNvPr", "cNvContentPartPr", "nvPr");
}
