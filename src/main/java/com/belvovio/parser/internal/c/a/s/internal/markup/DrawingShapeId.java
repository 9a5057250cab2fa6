/*
 * Carries the spid attribute of a drawing shape id element. The reading constructor keeps that one
 * attribute and skips the element. writeXml emits it in the compatibility namespace.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.common.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawingShapeId extends ElementBase
{
	// region Public Interface
	public final String getSpid()
	{
		return this.spid;
	}

	public final void setSpid(String value)
	{
		this.spid = value;
	}
	// endregion

	// region Fields
	private String spid;
	// endregion

	// region Initialization
	public DrawingShapeId(XmlReader2 reader)
	{
		// Attributes other than spid return false, so only spid is stored.
		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0 /*"spid"*/:
						DrawingShapeId.this.spid = value;
						return true;
					default:
						return false;
				}
			}
		});
		// Nothing besides the attribute is kept, so the reader is advanced past the element here.
		skipElement(reader);
	}

	public DrawingShapeId()
	{
	}
	// endregion

	// region Methods
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		// always written with the compatibility namespace, whatever prefix is passed
		writer.writeStartElement("com", localName, "http://schemas.openxmlformats.org/drawingml/2006/compatibility");
		// spid is passed without a null check, so an instance from the no-arg constructor hands
		// null to the writer.
		writer.writeMappedAttribute("spid", this.spid);
		writer.writeEndElement();
	}
	// endregion

	// region Static Fields
	private static final NameTable ATTRIBUTE_NAMES = new NameTable
	(
		"spid"
	);
	// endregion
}
