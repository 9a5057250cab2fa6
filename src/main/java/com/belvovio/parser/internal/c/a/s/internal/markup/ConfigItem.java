/*
 * Reads a configuration item element into a name, a data-type index and collected text, and writes
 * it back as one element with config:name and config:type attributes. The reading constructor
 * first takes attributes through the inherited attribute callback. It then walks the child nodes
 * by hand until this element's end tag, skipping every child element and joining text and
 * whitespace nodes into content. write turns the stored index back into a type name through
 * DataTypeNames.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * A configuration item with a name, a data type and text content.
 */
public class ConfigItem extends OoxmlHelper
{
	private String name;
	/**
	 * Index used by DataTypeNames; it is 0 after resetType until a config:type attribute sets it.
	 */
	private int type;
	private String content;
	
	private static final NameTable attributes = new NameTable(
		new String[]{
			"config:name", // 0x00000000
			"config:type" // 0x00000001
		});
	
	public ConfigItem(XmlReader2 reader) {
		// Runs before the attributes are read, so an element without config:type keeps type 0.
		resetType();
		
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// Returning false tells the caller this class did not take the attribute.
				switch (attributes.indexOf(name)) {
				case 0x00000000:
					ConfigItem.this.name = value;
					return true;
				case 0x00000001:
					ConfigItem.this.type = DataTypeNames.indexOfDataType(value);
					return true;
				}
				return false;
			}
		});
		
		// A self-closing element has no children and no end tag, so reading stops here and content
		// stays null.
		if (reader.isEmptyElement())
			return;
		
		// Kept so that the loop can tell this element's end tag from other nodes.
		String elementName = reader.getLocalName();
		
		boolean skipped = false;
		
		// after a skip the reader already stands on the next node, so no read is needed
		while ((skipped && !reader.isEndOfElement()) || (!skipped && reader.read()))
		{
			skipped = false;
			
			// In the System.Xml node-type numbering mirrored here, 15 is an end element, 1 an
			// element, and 3, 13 and 14 are text, whitespace and significant whitespace.
			if (reader.getNodeType() == 15
				&& StringHelper.areEqual(reader.getLocalName(), elementName))
				break;
			
			// The name table has no cases for child elements, so each child element is skipped
			// whole, and skipped records that skip() has already moved the reader on; text and
			// whitespace nodes are appended to content in document order.
			if (reader.getNodeType() == 1)
				switch (attributes.indexOf(reader.getLocalName())) {
				default:
					reader.skip();
					skipped = true;
					break;
				}
			else if (reader.getNodeType() == 3
				|| reader.getNodeType() == 13
				|| reader.getNodeType() == 14)
				content = StringHelper.concat(content, reader.readString());
		}
	}
	
	public ConfigItem()
	{
		resetType();
	}
	
	private void resetType()
	{
		type = 0;
	}
	
	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("config:name", name);
		writer.writeMappedAttribute("config:type", DataTypeNames.dataTypeName(this.type));
		
		// Content that is still null writes no text node, which leaves an empty element.
		if (this.content != null)
			writer.writeString(this.content);
		
		writer.writeEndElement();
	}
	
	public final void setName(String value)
	{
		name = value;
	}
	
	public final void setType(int value)
	{
		type = value;
	}
	
	public final void setContent(String value)
	{
		content = value;
	}
}
