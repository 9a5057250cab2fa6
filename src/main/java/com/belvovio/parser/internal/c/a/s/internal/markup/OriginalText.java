/*
 * Keeps one attribute value from an element and writes it back on an empty element. The reading
 * constructor stores the value of the attribute its table matches and then skips the rest of the
 * element, children included, so nothing else is kept. write emits the value as w:original only
 * when a value was read or is present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds the original text attribute of an element.
 */
public class OriginalText extends OoxmlHelper
{
	private String originalText;
	
	private static final NameTable attributes = new NameTable(
		new String[]{
			"w_Original" // 0x00000000
		});
	
	public OriginalText(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributes.indexOf(name)) {
				case 0x00000000:
					OriginalText.this.originalText = value;
					return true;
				}
				return false;
			}
		});
		
		// Consumes the element's remaining content so the caller's reader ends up past this
		// element.
		skipElement(reader);
	}
	
	public OriginalText()
	{
	}
	
	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		if (this.originalText != null)
			writer.writeMappedAttribute("w:original", this.originalText);
		
		writer.writeEndElement();
	}
}
