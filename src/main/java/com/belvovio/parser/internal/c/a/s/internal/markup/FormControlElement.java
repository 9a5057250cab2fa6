/*
 * Reads optional child elements: one of size or sizeAuto, plus default and checked. write emits
 * them in a fixed order, size first, then default, then checked, each with the "w" tag argument.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FormControlElement extends ElementBase
{
	/**
	 * The tag name is kept with the value, so write knows which type to cast to and which name to
	 * pass on.
	 */
	private NamedObject/*<WValue / IntValueElement>*/ sizeElement;

	private IntValueElement defaultElement;
	private IntValueElement checkedElement;

	private final static NameTable optionNames = new NameTable("size", "sizeAuto", "default", "checked");

	public FormControlElement(final XmlReader2 reader)
	{
		super();

		readElements(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 innerReader)
			{
				// For any other name the handler returns false, which leaves that child to
				// readElements.
				switch (optionNames.indexOf(reader.getLocalName()))
				{
					case 0: // w:size
						// size and sizeAuto share one slot, so when both appear, the later one
						// replaces the earlier.
						sizeElement = new NamedObject("size", new WValue(reader));
						break;
					case 1: // w:sizeAuto
						sizeElement = new NamedObject("sizeAuto", new IntValueElement(reader));
						break;
					case 2: // w:default
						defaultElement = new IntValueElement(reader);
						break;
					case 3: // w:checked
						checkedElement = new IntValueElement(reader);
						break;
					default:
						return false;
				}

				return true;
			}
		});
	}

	public FormControlElement()
	{
		super();
	}

	@Override
	public void write(String tag, TransitionalUriWriter writer, String defaultNs)
	{
		writer.writeStartElement(tag, defaultNs, null);

		if (sizeElement != null)
			switch (optionNames.indexOf(sizeElement.getName()))
			{
				case 0: // w:size
					((WValue)sizeElement.getValue()).write("w", writer, sizeElement.getName());
					break;
				case 1: // w:sizeAuto
					((IntValueElement)sizeElement.getValue()).write("w", writer, sizeElement.getName());
					break;
			}

		if (defaultElement != null)
			defaultElement.write("w", writer, "default");

		if (checkedElement != null)
			checkedElement.write("w", writer, "checked");

		writer.writeEndElement();
	}
}
