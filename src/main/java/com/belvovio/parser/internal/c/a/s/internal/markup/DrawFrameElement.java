/*
 * Holds the attributes of one frame-like markup element and writes them back through a
 * TransitionalUriWriter. Most attributes are kept as raw strings; the z-index is kept as an
 * unsigned number. The reader constructor fills the fields through an AttributeHandler keyed by
 * the attributeNames table, then skips the rest of the element, so any child content is dropped.
 * On write, each attribute is emitted only when it was set, so a read-then-write round trip
 * reproduces just the recognised attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawFrameElement extends OoxmlHelper
{
	private String minEdge;
	private String maxEdge;
	/**
	 * Held as a long so that the full unsigned 32-bit range fits. The value 4294967295 means the
	 * z-index is not set.
	 */
	private long zIndex;
	private String id;
	private String layer;
	private String styleName;
	private String classNames;
	private String presentationStyleName;
	private String presentationClassNames;
	private String transform;
	/**
	 * Each entry's position in this table is the case label used in the attribute switch, so
	 * reordering the entries means renumbering the cases.
	 */
	private static final NameTable attributeNames = new NameTable(
			"dr3d:min-edge", 			// 0
			"dr3d:max-edge", 			// 1
			"draw:z-index", 			// 2
			"draw:id", 					// 3
			"draw:layer", 				// 4
			"draw:style-name", 			// 5
			"draw:class-names", 		// 6
			"presentation:style-name", 	// 7
			"presentation:class-names", // 8
			"dr3d:transform" 			// 9
			);

	public DrawFrameElement()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		// 0xFFFFFFFF marks an unset z-index
		this.zIndex = 4294967295L;
	}

	public DrawFrameElement(XmlReader2 reader)
	{
		this.initDefaults();

		// load attributes
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// An unknown name falls to default and returns false, leaving it to
				// readAttributes. For example, draw:z-index="5" hits case 2 and stores 5.
				switch (attributeNames.indexOf(name))
				{
				case 0:
					minEdge = value;
					return true;
				case 1:
					maxEdge = value;
					return true;
				case 2:
					zIndex = OoxmlHelper.parseUnsignedInt(value);
					return true;
				case 3:
					id = value;
					return true;
				case 4:
					layer = value;
					return true;
				case 5:
					styleName = value;
					return true;
				case 6:
					classNames = value;
					return true;
				case 7:
					presentationStyleName = value;
					return true;
				case 8:
					presentationClassNames = value;
					return true;
				case 9:
					transform = value;
					return true;
				default:
					return false;
				}
			}
		});

		// Runs after the attributes are read, so the reader moves past the whole element, children
		// included, before the caller continues.
		this.skipElement(reader);
	}

	@Override
	public void writeElement(String name, TransitionalUriWriter writer, String prefix)
	{
		writer.writeStartElement(name, prefix, null);

		// write attributes
		if (minEdge != null)
			writer.writeMappedAttribute("dr3d:min-edge", minEdge);
		if (maxEdge != null)
			writer.writeMappedAttribute("dr3d:max-edge", maxEdge);
		// Masking to the low 32 bits compares the value against the unset marker. An unset field,
		// or an explicit 4294967295, is left out; a value of 5 is written as "5".
		if ((zIndex & 0xffffffffL) != 4294967295L)
			writer.writeMappedAttribute("draw:z-index", XmlConvert.formatUnsignedInt(zIndex));
		if (id != null)
			writer.writeMappedAttribute("draw:id", id);
		if (layer != null)
			writer.writeMappedAttribute("draw:layer", layer);
		if (styleName != null)
			writer.writeMappedAttribute("draw:style-name", styleName);
		if (classNames != null)
			writer.writeMappedAttribute("draw:class-names", classNames);
		if (presentationStyleName != null)
			writer.writeMappedAttribute("presentation:style-name", presentationStyleName);
		if (presentationClassNames != null)
			writer.writeMappedAttribute("presentation:class-names", presentationClassNames);
		if (transform != null)
			writer.writeMappedAttribute("dr3d:transform", transform);

		writer.writeEndElement();
	}
}
