/*
 * Reads an element carrying a numeric id, an r:id relationship reference and an optional extLst
 * child, and writes them back under the given prefix and name. On write, id and r:id are emitted
 * every time, and the relationships namespace is declared as r only when the writer has no prefix
 * bound for it yet.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/// <summary>
/// Common element ID string.
/// </summary>
public class ElementReference extends ElementBase
{
	/**
	 * Filled by parseUnsignedInt; it defaults to 0, which is still written out as id="0".
	 */
	private long elementId;
	private String relId;
	private ExtensionList3 extension;
	
	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
			"id", 
			"r:id", 
			"extLst");
	
	/// <summary>
	/// Initializes a new instance of the <see cref="ElementReference"/> class.
	/// </summary>
	public ElementReference()
	{
		
	}
	
	/// <summary>
	/// Initializes a new instance of the <see cref="ElementReference"/> class.
	/// </summary>
	/// <param name="reader">Reader.</param>
	public ElementReference(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler()
				{
			@Override
			public boolean handle(String localName, String value)
			{
				// Attributes other than id and r:id return false.
				switch (ATTRIBUTE_NAMES.indexOf(localName))
				{
				case 0: // 'id'
					elementId = parseUnsignedInt(value);
					return true;
				
				case 1: // 'r:id'
					relId = value;
					return true;
				
				default:
					return false;
				}
			}
				});
		
		// Only extLst is recognised; other children return false and are left to readChildren.
		readChildren(reader, new ElementHandler()
				{
			@Override
			public boolean handle(XmlReader2 child)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
				case 2: // 'extLst'
					extension = new ExtensionList3(reader);
					return true;
				}
				
				return false;
			}
				});
	}
	
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("id", XmlConvert.toString(elementId));
		
		// Declares xmlns:r before r:id is written, so the prefix resolves; skipped when a prefix
		// for that namespace is already in scope.
		if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
		{
			writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}
		
		writer.writeMappedAttribute("r:id", relId);
		
		if (extension != null)
		{
			// Written with prefix "p" regardless of the prefix passed to this method.
			extension.writeXml("p", writer, "extLst");
		}
		
		writer.writeEndElement();
	}

	public final void setExtension(ExtensionBase extension)
	{
		// Casts to ExtensionList3, so any other ExtensionBase subtype throws ClassCastException;
		// null passes through and clears the extension.
		this.extension = (ExtensionList3)extension;
	}

	public final long getElementId()
	{
		return elementId;
	}

	public final void setElementId(long elementId)
	{
		this.elementId = elementId;
	}

	public final String getRelId()
	{
		return relId;
	}

	public final void setRelId(String relId)
	{
		this.relId = relId;
	}

	public final ExtensionBase getExtension()
	{
		return extension;
	}
}
