/*
 * Reads a frame link element's draw:frame-name and xlink attributes and writes them back;
 * skipElement discards the rest of the element, so no child content is kept. type, show and
 * actuate are ints converted through LinkTypeConverter, ShowConverter and ActuateConverter in both
 * directions. Defaults are set before parsing. writeTo omits type, show and actuate while they
 * still equal those defaults, but writes xlink:href on every call.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FrameLink extends OoxmlHelper
{
	private static final NameTable attributeNames = new NameTable("draw:frame-name", "xlink:href", "xlink:type", "xlink:show", "xlink:actuate");
	/**
	 * Parsed once at class load, it serves both as the default type and as the value that writeTo
	 * leaves out.
	 */
	public static final int SIMPLE_TYPE = LinkTypeConverter.parse("simple");
	private String frameName;

	private String href;

	private int type;

	private int show;

	private int actuate;

	/** 
	 Initializes a new instance of the <see cref="FrameLink"/> class.
	 
	 @param reader The reader.
	*/
	public FrameLink(XmlReader2 reader)
	{
		initDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						{
							FrameLink.this.frameName = value;
							return true;
						}
					case 1:
						{
							FrameLink.this.href = value;
							return true;
						}
					case 2:
						{
							FrameLink.this.type = LinkTypeConverter.parse(value);
							return true;
						}
					case 3:
						{
							FrameLink.this.show = ShowConverter.parse(value);
							return true;
						}
					case 4:
						{
							FrameLink.this.actuate = ActuateConverter.parse(value);
							return true;
						}
					default:
						{
							return false;
						}
				}
			}
		});
		skipElement(reader);
	}

	/** 
	 Initializes a new instance of the <see cref="FrameLink"/> class.
	*/
	public FrameLink()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		this.type = SIMPLE_TYPE;
		// 0 is the default for show and actuate, and writeTo skips both attributes when they hold
		// 0.
		this.show = 0;
		this.actuate = 0;
	}

	/** 
	 Writes this element and all children to XML writer.
	 
	 @param prefix The namespace prefix, 
	 @param writer The writer.
	 @param localName Local name of the element.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (this.frameName != null)
		{
			writer.writeMappedAttribute("draw:frame-name", this.frameName);
		}
		writer.writeMappedAttribute("xlink:href", this.href);
		// When the parsed type is simple, it equals SIMPLE_TYPE and no xlink:type is written.
		if (this.type != SIMPLE_TYPE)
		{
			writer.writeMappedAttribute("xlink:type", LinkTypeConverter.format(this.type));
		}
		if (this.show != 0)
		{
			writer.writeMappedAttribute("xlink:show", ShowConverter.format(this.show));
		}
		if (this.actuate != 0)
		{
			writer.writeMappedAttribute("xlink:actuate", ActuateConverter.format(this.actuate));
		}
		writer.writeEndElement();
	}
}
