/*
 * Wraps one or two `OleObject`s: a "choice" object and a "fallback" object. When reading, the
 * single element at the reader becomes the choice object if the VML namespace is registered and
 * the element prefix is "v"; otherwise it becomes the fallback. When a choice object exists,
 * `writeTo` wraps the output in `mc:AlternateContent`. That wrapper holds an `mc:Choice` that
 * declares the `v` namespace and requires it, plus an optional `mc:Fallback`. With only a
 * fallback, the object is written bare. With neither, nothing is written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.OoxmlNamespaces;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

public class OleObjectAlternate extends ElementBase
{
	private OleObject fallbackObject;
	private OleObject choiceObject;
	
	OleObjectAlternate(final XmlReader2 reader)
	{
		super();
		// Only one slot is filled from the reader; the other stays null until its add method is
		// called.
		if (OoxmlNamespaces.knownNamespaces.contains("urn:schemas-microsoft-com:vml") && "v".equals(reader.getPrefix()))
		{
			this.choiceObject = new OleObject(reader);
		}
		else
		{
			this.fallbackObject = new OleObject(reader);
		}
	}
	
	OleObjectAlternate()
	{
		super();
	}
	
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		if (this.choiceObject != null)
		{
			writer.writeStartElement("mc", "AlternateContent", "http://schemas.openxmlformats.org/markup-compatibility/2006");
			if (this.choiceObject != null)
			{
				writer.writeStartElement("mc", "Choice", null);
				writer.writeQualifiedAttribute("xmlns", "v", null, "urn:schemas-microsoft-com:vml");
				writer.writeAttribute("Requires", "v");
				// The choice object is always written with prefix "p", whereas the fallback keeps
				// the prefix the caller passed in.
				this.choiceObject.writeTo("p", writer, "oleObj");
				writer.writeEndElement();
			}
			if (this.fallbackObject != null)
			{
				writer.writeStartElement("mc", "Fallback", null);
				this.fallbackObject.writeTo(prefix, writer, "oleObj");
				writer.writeEndElement();
			}
			writer.writeEndElement();
		}
		else if (this.fallbackObject != null)
		{
			// Without a choice object there is no compatibility wrapper, just a plain `oleObj`
			// element.
			this.fallbackObject.writeTo(prefix, writer, "oleObj");
		}
	}
	
	public final OleObject addFallback()
	{
		if (this.fallbackObject != null)
		{
			// Each slot can be filled only once. This applies whether it was read from XML or
			// added earlier, and a second call throws.
			throw new Exception("Only one <oleObj> element can be added.");
		}
		return this.fallbackObject = new OleObject();
	}
	
	public final OleObject addChoice()
	{
		if (this.choiceObject != null)
		{
			throw new Exception("Only one <oleObj> element can be added.");
		}
		return this.choiceObject = new OleObject();
	}
	
	public final OleObject getFallback()
	{
		return this.fallbackObject;
	}
	
	public final OleObject getChoice()
	{
		return this.choiceObject;
	}
}
