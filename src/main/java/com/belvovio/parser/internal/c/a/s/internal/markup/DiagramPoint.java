/*
 * Represents one diagram point: an id, a point type, a connection id, and up to four optional
 * child parts. Reading fills defaults first, then attributes, then children. writeTo leaves out
 * type and cxnId when they still hold their defaults. The create methods add each child at most
 * once, while the setters replace a child without that check.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DiagramPoint extends OoxmlHelper
{
	private String modelId;
	private int type;
	private String cxnId;
	private PresentationPoint presentationSet;
	private ShapeProperties6 shapeProperties;
	private TextBody text;
	private ExtensionList2 extensionList;

	/**
	 * Default point type. writeTo omits the type attribute when type equals this value.
	 */
	public static final int nodeType = PointTypeMap.indexOf("node");

	/**
	 * One table serves both passes: indexes 0 to 2 are attribute names and 3 to 6 are child
	 * element names, so reordering it changes both switches.
	 */
	private static final NameTable attributeNames = new NameTable("modelId", "type", "cxnId", "prSet", "spPr", "t", "extLst");

	public DiagramPoint(XmlReader2 reader)
	{
		// Defaults must be set before attributes are read, so that attributes present in the
		// markup override them.
		initDefaults();

		readAttributes(reader, new OoxmlHelper.AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name))
				{
					case 0:
						modelId = value;
						return true;
					case 1:
						// Stored as an index into PointTypeMap; writeTo turns it back into a name
						// with nameOf.
						type = PointTypeMap.indexOf(value);
						return true;
					case 2:
						cxnId = value;
						return true;
					default:
						return false;
				}
			}
		});

		readChildren(reader, new OoxmlHelper.ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 3:
						presentationSet = new PresentationPoint(reader);
						return true;
					case 4:
						shapeProperties = new ShapeProperties6(reader);
						return true;
					case 5:
						text = new TextBody(reader);
						return true;
					case 6:
						extensionList = new ExtensionList2(reader);
						return true;
					default:
						return false;
				}
			}
		});
	}

	public DiagramPoint()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// These are exactly the values writeTo omits, so a point read without type or cxnId is
		// written back without them too.
		type = nodeType;
		cxnId = "0";
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(namespace, elementName, null);

		// modelId is written unconditionally, unlike every other attribute here.
		writer.writeMappedAttribute("modelId", modelId);

		if (type != nodeType)
		{
			writer.writeMappedAttribute("type", PointTypeMap.nameOf(type));
		}

		// A cxnId explicitly set to "0" is indistinguishable from the default and is not written.
		if (!"0".equals(cxnId))
		{
			writer.writeMappedAttribute("cxnId", cxnId);
		}

		if (presentationSet != null)
		{
			presentationSet.writeTo("dgm", writer, "prSet");
		}

		if (shapeProperties != null)
		{
			shapeProperties.writeTo("dgm", writer, "spPr");
		}

		if (text != null)
		{
			text.writeTo("dgm", writer, "t");
		}

		if (extensionList != null)
		{
			extensionList.writeTo("dgm", writer, "extLst");
		}

		writer.writeEndElement();
	}

	/**
	 * Each create method throws if that child already exists, whether it came from parsing or from
	 * an earlier create call.
	 */
	public final PresentationPoint createPresentationSet()
	{
		if (presentationSet != null)
		{
			throw new Exception("Only one <prSet> element can be added.");
		}
		presentationSet = new PresentationPoint();
		return presentationSet;
	}

	public final ShapeProperties6 createShapeProperties()
	{
		if (shapeProperties != null)
		{
			throw new Exception("Only one <spPr> element can be added.");
		}
		shapeProperties = new ShapeProperties6();
		return shapeProperties;
	}

	public final TextBody createText()
	{
		if (text != null)
		{
			throw new Exception("Only one <t> element can be added.");
		}
		text = new TextBody();
		return text;
	}

	public final void setText(TextBody value)
	{
		text = value;
	}

	public final ExtensionBase createExtensionList()
	{
		if (extensionList != null)
		{
			throw new Exception("Only one <extLst> element can be added.");
		}
		extensionList = new ExtensionList2();
		return extensionList;
	}

	public final void setExtensionList(ExtensionBase value)
	{
		// The value must be an ExtensionList2, or the cast throws ClassCastException. Null passes
		// the cast and clears the list.
		extensionList = (ExtensionList2)value;
	}

	public final String getModelId()
	{
		return modelId;
	}

	public final void setModelId(String value)
	{
		modelId = value;
	}

	public final int getType()
	{
		return type;
	}

	public final void setType(int value)
	{
		type = value;
	}

	public final void setCxnId(String value)
	{
		cxnId = value;
	}

	public final PresentationPoint getPresentationSet()
	{
		return presentationSet;
	}

	public final ShapeProperties6 getShapeProperties()
	{
		return shapeProperties;
	}

	public final TextBody getText()
	{
		return text;
	}

	public final ExtensionBase getExtensionList()
	{
		return extensionList;
	}
}
