/*
 * Represents a list level entry with a level number, link attributes (href, type, show, actuate),
 * optional inline binary data and optional list-level properties. Reading fills attributes first,
 * then children, and both constructors set defaults beforehand so unread attributes keep them.
 * writeTo always writes the level. It emits each other attribute or child only when it is set or
 * differs from its default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ListLevel extends ElementBase {
	/**
	 * Held as a long and filled by parseUnsignedInt; it is written even when never set, as 0.
	 */
	private long level;
	private String href;
	private int elementType;
	private int show;
	private int actuate;
	private String binaryData;
	private ListLevelStyle listLevelProperties;

	/**
	 * Type value for simple links; writeTo omits xlink:type when the type equals this.
	 */
	public static final int DEFAULT_TYPE = LinkTypeConverter.parse("simple");

	/**
	 * One table serves both the attributes (indexes 0 to 4) and the child elements (5 and 6), so
	 * the two handlers share its order.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable(new String[]{
			"text:level", "xlink:href", "xlink:type", "xlink:show", "xlink:actuate", "binary-data", "list-level-properties"
	});

	public ListLevel(XmlReader2 reader) {initDefaults();
		readAttributes(reader, new ElementBase.AttributeHandler() {
			
			@Override
			public boolean handle(String attributeName, String attributeValue) {
				switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
				case 0:
					level = ElementBase.parseUnsignedInt(attributeValue);
					return true;
				case 1:
					href = attributeValue;
					return true;
				case 2:
					elementType = LinkTypeConverter.parse(attributeValue);
					return true;
				case 3:
					show = ShowConverter.parse(attributeValue);
					return true;
				case 4:
					actuate = ActuateConverter.parse(attributeValue);
					return true;
				default:
					return false;
				}
			}
		});

		readChildren(reader, new ElementBase.ElementHandler() {

			@Override
			public boolean handle(XmlReader2 childReader) {
				switch(ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
				case 5:	
					// readString takes the first text run; for a non-empty element, further reads
					// append each following run until an end tag node is reached.
					binaryData = reader.readString();
					if (reader.isEmptyElement()) {
                        break;
                    }
					// read until the end tag (node type 15)
					while (reader.getNodeType() != 15) {
						reader.read();
						binaryData = StringHelper.concat(binaryData, reader.readString());
					}
					break;
				case 6:
					// A later list-level-properties child replaces an earlier one.
					listLevelProperties = new ListLevelStyle(reader);
					break;
				default:
					return false;
				}

				return true;
			}	
		});
	}

	public ListLevel() {
		initDefaults();
	}

	/**
	 * show and actuate use 0 as their unset marker, which writeTo tests to skip them.
	 */
	private void initDefaults() {
		elementType = DEFAULT_TYPE;
		show = 0;
		actuate = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name){
		writer.writeStartElement(prefix, name, null);
		writer.writeMappedAttribute("text:level", XmlConvert.toString(level));
		if (href != null) {
			writer.writeMappedAttribute("xlink:href", href);
		}
		if (elementType != DEFAULT_TYPE) {
			writer.writeMappedAttribute("xlink:type", LinkTypeConverter.toXmlValue(elementType));
		}
		if (show != 0) {
			writer.writeMappedAttribute("xlink:show", ShowConverter.toXmlValue(show));
		}
		if (actuate != 0) {
			writer.writeMappedAttribute("xlink:actuate", ActuateConverter.toXmlValue(actuate));
		}
		if (binaryData != null) {
			// Binary data goes out as an office:binary-data child, written before the properties
			// child.
			writeTextValue("office", writer, "binary-data", binaryData, false);
		}
		if (listLevelProperties != null){
			listLevelProperties.writeTo("style", writer, "list-level-properties");
		}

		writer.writeEndElement();
	}

	public final ListLevelStyle addListLevelProperties() {
		// Only one properties child may be added; a second call throws.
		if (listLevelProperties != null)
			throw new Exception("Only one <list_level_properties> element can be added.");
		listLevelProperties = new ListLevelStyle();
		return listLevelProperties;
	}

	public final long getLevel() {
		return level;
	}

	public final void setLevel(long value) {
		level = value;
	}

	public final String getHref() {
		return href;
	}

	public final void setHref(String value) {
		href = value;
	}

	public final void setType(int value) {
		elementType = value;
	}

	public final void setShow(int value) {
		show = value;
	}

	public final void setActuate(int value) {
		actuate = value;
	}

	public final ListLevelStyle getListLevelProperties() {
		return listLevelProperties;
	}
}
