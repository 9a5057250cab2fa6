/*
 * Holds the attributes of a drawing shape element together with optional title and desc text
 * children, read from XML and written back. Attributes are matched by qualified name against a
 * 26-entry name table whose last two entries are used only for the child elements. setDefaults
 * stores sentinel values in the numeric, enum and tri-state fields. writeXml emits an attribute
 * only when its field differs from its sentinel or, for strings, is non-null, so attributes absent
 * on input stay absent on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawShapeProperties3 extends ElementBase 
{ 
	/**
	 * Unsigned 32-bit value kept in a long, with 0xFFFFFFFF meaning unset; zIndex and
	 * anchorPageNumber follow the same rule.
	 */
	private long pageNumber; 
	private String positionX; 
	private String positionY; 
	private String width; 
	private String height; 
	private int placeholderClass; 
	/**
	 * Tri-state flag: -1 is unset, 1 is written as true and any other value as false;
	 * userTransformed and tableBackground work the same way.
	 */
	private byte placeholder; 
	private byte userTransformed; 
	private long zIndex; 
	private String id; 
	private String layer; 
	private String styleName; 
	private String classNames; 
	private String presentationStyleName; 
	private String presentationClassNames; 
	private String transform; 
	private String name; 
	private String endCellAddress; 
	private String endX; 
	private String endY; 
	private byte tableBackground; 
	private int anchorType; 
	private long anchorPageNumber; 
	private String captionId; 
	private String title; 
	private String desc; 
	
	private static final NameTable attributeNames=new NameTable(
		"draw:page-number", 
		"svg:x", 
		"svg:y", 
		"svg:width", 
		"svg:height", 
		"presentation:class", 
		"presentation:placeholder", 
		"presentation:user-transformed", 
		"draw:z-index", 
		"draw:id", 
		"draw:layer", 
		"draw:style-name", 
		"draw:class-names", 
		"presentation:style-name", 
		"presentation:class-names", 
		"draw:transform", 
		"draw:name", 
		"table:end-cell-address", 
		"table:end-x", 
		"table:end-y", 
		"table:table-background", 
		"text:anchor-type", 
		"text:anchor-page-number", 
		"draw:caption-id", 
		"title", 
		"desc"); 
	
	public DrawShapeProperties3(final XmlReader2 reader) 
	{ 
		setDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			public boolean handle(String name, String value)
			{
				// Cases stop at 23, so title or desc appearing as attributes fall to default and
				// return false.
				switch (attributeNames.indexOf(name))
				{
					case 0: 
						pageNumber = parseUnsignedInt(value); return true;
					case 1: 
						positionX = value; return true;
					case 2: 
						positionY = value; return true;
					case 3: 
						width = value; return true;
					case 4: 
						height = value; return true;
					case 5: 
						placeholderClass = com.belvovio.parser.internal.c.a.s.internal.markup.PlaceholderTypes.indexOf(value); return true;
					case 6: 
						placeholder = parseBoolean(value); return true;
					case 7: 
						userTransformed = parseBoolean(value); return true;
					case 8: 
						zIndex = parseUnsignedInt(value); return true;
					case 9: 
						id = value; return true;
					case 10: 
						layer = value; return true;
					case 11: 
						styleName = value; return true;
					case 12: 
						classNames = value; return true;
					case 13: 
						presentationStyleName = value; return true;
					case 14: 
						presentationClassNames = value; return true;
					case 15: 
						transform = value; return true;
					case 16: 
						// Qualified with the outer class because the handler's name parameter
						// would otherwise shadow the field.
						DrawShapeProperties3.this.name = value; return true;
					case 17: 
						endCellAddress = value; return true;
					case 18: 
						endX = value; return true;
					case 19: 
						endY = value; return true;
					case 20: 
						tableBackground = parseBoolean(value); return true;
					case 21: 
						anchorType = com.belvovio.parser.internal.c.a.s.internal.markup.AnchorType.parse(value); return true;
					case 22: 
						anchorPageNumber = parseUnsignedInt(value); return true;
					case 23: 
						captionId = value; return true;
					default: 
						return false;
				}
			}
		});
		
		readChildren(reader, new ElementHandler()
		{
			public boolean handle(XmlReader2 childReader)
			{
				// Children are matched by local name against the same table, so only indexes 24
				// and 25 are taken here and every other child returns false.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 24: 
						// Text is gathered in pieces: the first readString result, then one more
						// readString result appended after each read until the end element, so
						// text spread over several nodes becomes one string.
						title = reader.readString();
						if (!reader.isEmptyElement())
						{
							// 15 is the end-element node type
							while (reader.getNodeType()!=15)
							{
								reader.read();
								title = StringHelper.concat(title, reader.readString()); 
							}
						}
						break;

					case 25: 
						// Same gathering loop as for title.
						desc = reader.readString();
						if (!reader.isEmptyElement())
						{
							while (reader.getNodeType()!=15)
							{
								reader.read();
								desc = StringHelper.concat(desc, reader.readString()); 
							}
						}
						break;
					default: 
						return false;
				}

				return true;
			}
		});
	}
	
	public DrawShapeProperties3()
	{
		setDefaults();
	}
	
	private void setDefaults()
	{
		// Example: draw:page-number="3" stores 3, which writeXml emits; left at this sentinel the
		// attribute is omitted, and so is an input value of 4294967295, since it equals the
		// sentinel.
		pageNumber = 0xFFFFFFFFL;
		// Zero means unset for placeholderClass and anchorType, and writeXml skips those
		// attributes while they are 0.
		placeholderClass = 0;
		placeholder = -1;
		userTransformed = -1;
		zIndex = 0xFFFFFFFFL;
		tableBackground = -1;
		anchorType = 0;
		anchorPageNumber = 0xFFFFFFFFL;
	}
	
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName) { 
		writer.writeStartElement(prefix, localName, null);
		// The mask limits the comparison to the low 32 bits, the same width in which the sentinel
		// is stored.
		if ((pageNumber&0xFFFFFFFFL)!=0xFFFFFFFFL) { writer.writeMappedAttribute("draw:page-number", XmlConvert.toStringUnsigned(pageNumber)); }
		if (positionX!=null) { writer.writeMappedAttribute("svg:x", positionX); }
		if (positionY!=null) { writer.writeMappedAttribute("svg:y", positionY); }
		if (width!=null) { writer.writeMappedAttribute("svg:width", width); }
		if (height!=null) { writer.writeMappedAttribute("svg:height", height); }
		if (placeholderClass!=0) { writer.writeMappedAttribute("presentation:class", PlaceholderTypes.nameOf(placeholderClass)); }
		if (placeholder!=-1) { writer.writeMappedAttribute("presentation:placeholder", placeholder==1 ? "true" : "false"); }
		if (userTransformed!=-1) { writer.writeMappedAttribute("presentation:user-transformed", userTransformed==1 ? "true" : "false"); }
		if ((zIndex&0xFFFFFFFFL)!=0xFFFFFFFFL) { writer.writeMappedAttribute("draw:z-index", XmlConvert.toStringUnsigned(zIndex)); }
		if (id!=null) { writer.writeMappedAttribute("draw:id", id); }
		if (layer!=null) { writer.writeMappedAttribute("draw:layer", layer); }
		if (styleName!=null) { writer.writeMappedAttribute("draw:style-name", styleName); }
		if (classNames!=null) { writer.writeMappedAttribute("draw:class-names", classNames); }
		if (presentationStyleName!=null) { writer.writeMappedAttribute("presentation:style-name", presentationStyleName); }
		if (presentationClassNames!=null) { writer.writeMappedAttribute("presentation:class-names", presentationClassNames); }
		if (transform!=null) { writer.writeMappedAttribute("draw:transform", transform); }
		if (name!=null) { writer.writeMappedAttribute("draw:name", name); }
		if (endCellAddress!=null) { writer.writeMappedAttribute("table:end-cell-address", endCellAddress); }
		if (endX!=null) { writer.writeMappedAttribute("table:end-x", endX); }
		if (endY!=null) { writer.writeMappedAttribute("table:end-y", endY); }
		if (tableBackground!=-1) { writer.writeMappedAttribute("table:table-background", tableBackground==1 ? "true" : "false"); }
		if (anchorType!=0) { writer.writeMappedAttribute("text:anchor-type", com.belvovio.parser.internal.c.a.s.internal.markup.AnchorType.toName(anchorType)); }
		if ((anchorPageNumber&0xFFFFFFFFL)!=0xFFFFFFFFL) { writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.toStringUnsigned(anchorPageNumber)); }
		if (captionId!=null) { writer.writeMappedAttribute("draw:caption-id", captionId); }
		// Title and desc are written as svg-prefixed text children only after every attribute,
		// because attributes must come before child content.
		if (title!=null) { writeTextValue("svg", writer, "title", title, false); }
		if (desc!=null) { writeTextValue("svg", writer, "desc", desc, false); }
		writer.writeEndElement();
	}	

}
