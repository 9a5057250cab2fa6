/*
 * Reads and writes a container's colorStyle element between the part's start and end elements.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ColorStyleElement;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class ColorStyleSerializer extends XmlReaderBase
{
	public ColorStyleSerializer(RelatedPart part, SerializationContext context)
	{
		super(part, context);
	}

	public ColorStyleSerializer(RelatedPart part, DocumentContext context)
	{
		super(part, context);
	}

	final void readColorStyle(ColorStyleContainer styles)
	{
		readStartElement();

		// Scans every remaining node; each node of type 1 whose local name is colorStyle is parsed
		// and passed to setColorStyle in document order, and other nodes are skipped.
		while (this.getReader().moveNext())
		{
			if (this.getReader().getNodeType() == 1)
			{
				if ("colorStyle".equals(this.getReader().getLocalName()))
				{
					styles.setColorStyle(new ColorStyleElement(this.getReader()));
				}
			}
		}

		this.readEndElement();
	}

	final void writeColorStyle(ColorStyleContainer styles)
	{
		this.writeStartElement();

		ColorStyleElement colorStyle = styles.getColorStyle();
		// When no color style is set, only the start and end elements are written.
		if (colorStyle != null)
			colorStyle.writeElement(null, this.getXmlWriter(), "colorStyle");

		this.writeEndElement();
	}
}
