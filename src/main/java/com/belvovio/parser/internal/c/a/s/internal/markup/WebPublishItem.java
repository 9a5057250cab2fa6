/*
 * Holds the attributes of one web publishing entry read from XML, and writes them back as an
 * element with attributes only. Parsing turns id into an unsigned number, sourceType into a
 * DefinedNameKinds code and autoRepublish into a boolean. The other attributes are kept as raw
 * strings.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class WebPublishItem extends OoxmlHelper
{
	private long id;
	private String divId;
	private int sourceType;
	private String sourceRef;
	private String sourceObject;
	private String destinationFile;
	private String title;
	private boolean autoRepublish;

	private static final NameTable attributeNames = new NameTable
		(
			"id",
			"divId",
			"sourceType",
			"sourceRef",
			"sourceObject",
			"destinationFile",
			"title",
			"autoRepublish"
		);

	public WebPublishItem(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String n, String value)
			{
				switch (attributeNames.indexOf(n))
				{
					case 0/*id*/:
						WebPublishItem.this.id = OoxmlHelper.parseUnsignedInt(value);
						return true;

					case 1/*divId*/:
						divId = value;
						return true;

					case 2/*sourceType*/:
						// The code stored here is passed back through DefinedNameKinds.formatKind
						// when writing.
						sourceType = DefinedNameKinds.parseKind(value);
						return true;

					case 3/*sourceRef*/:
						sourceRef = value;
						return true;

					case 4/*sourceObject*/:
						sourceObject = value;
						return true;

					case 5/*destinationFile*/:
						destinationFile = value;
						return true;

					case 6/*title*/:
						title = value;
						return true;

					case 7/*autoRepublish*/:
						autoRepublish = XmlConvert.parseBool(value);
						return true;

					default:
						return false;
				}
			}
		});
		// Only attributes are kept; the class has no fields for child content.
		skipElement(reader);
	}

	public WebPublishItem()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		// Only sourceType and autoRepublish get defaults; the string fields stay null until their
		// attribute is seen.
		sourceType = 0;
		autoRepublish = false;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// id, divId, sourceType and destinationFile are written every time, even if never set.
		// sourceRef, sourceObject and title are written only when non-null.
		writer.writeMappedAttribute("id", XmlConvert.formatInteger(id));
		writer.writeMappedAttribute("divId", divId);
		writer.writeMappedAttribute("sourceType", DefinedNameKinds.formatKind(sourceType));
		if (sourceRef != null)
			writer.writeMappedAttribute("sourceRef", sourceRef);
		if (sourceObject != null)
			writer.writeMappedAttribute("sourceObject", sourceObject);
		writer.writeMappedAttribute("destinationFile", destinationFile);
		if (title != null)
			writer.writeMappedAttribute("title", title);
		// autoRepublish is written only when true, so the output carries "1" or no attribute,
		// never "0".
		if (autoRepublish != false)
			writer.writeMappedAttribute("autoRepublish", autoRepublish ? "1" : "0");
		writer.writeEndElement();
	}
}
