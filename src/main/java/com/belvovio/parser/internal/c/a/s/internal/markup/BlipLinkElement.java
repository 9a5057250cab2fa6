/*
 * Holds an r:link relationship id and an optional extension list for one markup element. They are
 * filled either through the setter or by the reader constructor, and writeTo serializes them. The
 * reader constructor consumes attributes first and child elements second, matching both through
 * the shared attributeNames table, and writeTo emits them back in the same order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Element with an r:link relationship attribute and an optional
 * &lt;a:extLst&gt; child element.
 */

public class BlipLinkElement extends OoxmlHelper

{
private String link;
/// <summary>
/// @r:link (Link Relationship Id)
/// </summary>

public final String getLink()
{
	return link;
}

public final void setLink(String value)
{
	link = value;
}

private ExtensionList2 extLst;


	public BlipLinkElement()
	{
	}
	
	/**
	 * Initializes a new instance from specified reader.
	 * 
	 * @param reader The reader.
	 */
	public BlipLinkElement(final XmlReader2 reader)
	{
		// Only the first table entry is handled as an attribute; any other attribute name returns
		// false and is left to the base reader.
		readAttributes(reader, new AttributeHandler()
		{			
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						link = value;
						return true;

					default:
						return false;
				}
			}
		});
		// Child elements are matched against the same table, where index 1 is extLst; an unmatched
		// child returns false.
		readChildren(reader, new ElementHandler()
		{			
			@Override
			public boolean handle(XmlReader2 current)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 1:
						extLst = new ExtensionList2(reader);
						return true;

					default:
						return false;
				}
			}
		});
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
        writer.writeStartElement(prefix, localName, null);

		// The relationships namespace is declared under the r prefix only when the writer has no
		// prefix for it in scope, so an existing declaration is reused rather than repeated.
		if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
		{
			writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}

		writer.writeMappedAttribute("r:link", link);
		// An absent extension list produces no extLst child at all.
		if (extLst != null) extLst.writeTo("a", writer, "extLst");

		writer.writeEndElement();
	}
	
	private static final NameTable attributeNames = new NameTable("r:link", "extLst");
	
}
