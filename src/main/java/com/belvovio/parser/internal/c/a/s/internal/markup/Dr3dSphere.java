/*
 * Reads a dr3d sphere element's attributes into string fields plus a numeric z-index, and writes
 * them back out as an element. The reading constructor matches each attribute name against
 * ATTRIBUTE_NAMES, and the position it finds picks the case in the switch. After the attributes it
 * hands the reader to skipElement without storing any child content. writeTo emits only the
 * attributes that were set, in the table's order, treating a null string or the sentinel z-index
 * as absent.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Dr3dSphere extends OoxmlHelper
{
	private String center;
	private String size;
	private long zIndex;
	private String id;
	private String layer;
	private String styleName;
	private String classNames;
	private String presentationStyleName;
	private String presentationClassNames;
	private String transform;
	/**
	 * Positions in this table are the case labels in the handler below, so inserting or reordering
	 * a name shifts every later case.
	 */
	private final static NameTable ATTRIBUTE_NAMES = new NameTable("dr3d:center", "dr3d:size", "draw:z-index", "draw:id", "draw:layer",
	"draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "dr3d:transform");
	public Dr3dSphere(wo reader)
	{
		initFields();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// Only the z-index is converted to a number. Every other attribute is kept as the
				// raw string, and unmatched names return false.
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						center = value;
						return true;
					case 1:
						size = value;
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
		skipElement(reader);
	}

	public Dr3dSphere()
	{
		initFields();
	}

	private void initFields()
	{
		// 4294967295 marks the z-index as unset
		zIndex = 4294967295L;
	}

	@Override
	public void writeTo(String name, TransitionalUriWriter writer, String namespace)
	{
		writer.writeStartElement(name, namespace, null);
		if (center != null)
		{
			writer.writeMappedAttribute("dr3d:center", center);
		}
		if (size != null)
		{
			writer.writeMappedAttribute("dr3d:size", size);
		}
		// Only the low 32 bits are compared with the unset marker. For example, a parsed z-index
		// of 3 masks to 3 and is written, while the initial value masks to itself and is skipped.
		if ((zIndex & 0xffffffffL) != 4294967295L)
		{
			writer.writeMappedAttribute("draw:z-index", XmlConvert.ky(zIndex));
		}
		if (id != null)
		{
			writer.writeMappedAttribute("draw:id", id);
		}
		if (layer != null)
		{
			writer.writeMappedAttribute("draw:layer", layer);
		}
		if (styleName != null)
		{
			writer.writeMappedAttribute("draw:style-name", styleName);
		}
		if (classNames != null)
		{
			writer.writeMappedAttribute("draw:class-names", classNames);
		}
		if (presentationStyleName != null)
		{
			writer.writeMappedAttribute("presentation:style-name", presentationStyleName);
		}
		if (presentationClassNames != null)
		{
			writer.writeMappedAttribute("presentation:class-names", presentationClassNames);
		}
		if (transform != null)
		{
			writer.writeMappedAttribute("dr3d:transform", transform);
		}
		writer.writeEndElement();
	}

}
