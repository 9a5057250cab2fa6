/*
 * Reads link attributes (type, show, actuate, href and a delay) from an element, skips its
 * content, and writes back only the attributes that differ from their defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class XlinkElement3 extends OoxmlHelper
{
	private int type;
	private int show;
	private int actuate;
	private String href;
	/**
	 * The reference is never reassigned, and values reach it only through copyTo, so it is never
	 * the same object as defaultDelay.
	 */
	private TimeSpan2 delay = new TimeSpan2();

	/**
	 * Type used when xlink:type is absent, so an input of "simple" is not written back.
	 */
	public static final int simpleType = LinkTypeConverter.parse("simple");
	public static final TimeSpan2 defaultDelay = TimeSpan2.ZERO.copy();

	private static final NameTable attributeNames = new NameTable
	(
		"xlink:type",
		"xlink:show",
		"xlink:actuate",
		"xlink:href",
		"meta:delay"
	);

	public XlinkElement3(XmlReader2 reader)
	{
		initDefaults();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						type = LinkTypeConverter.parse(value);
						return true;
					case 1:
						show = XlinkShowCodec.parse(value);
						return true;
					case 2:
						actuate = ActuateConverter.parse(value);
						return true;
					case 3:
						href = value;
						return true;
					case 4:
						// The parsed duration overwrites the delay set by initDefaults.
						parseDuration(value).copyTo(delay);
						return true;
				}
				return false;
			}
		});
		skipElement(reader);
	}

	public XlinkElement3()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		type = simpleType;
		// show and actuate use 0 as their unset value.
		show = 0;
		actuate = 0;
		defaultDelay.copyTo(delay);
	}

	@Override
	public void writeElement(String localName, TransitionalUriWriter writer, String ns)
	{
		writer.writeStartElement(localName, ns, null);
		if (type != simpleType)
			writer.writeMappedAttribute("xlink:type", LinkTypeConverter.format(type));
		if (show != 0)
			writer.writeMappedAttribute("xlink:show", XlinkShowCodec.format(show));
		if (actuate != 0)
			writer.writeMappedAttribute("xlink:actuate", ActuateConverter.format(actuate));
		if (href != null)
			writer.writeMappedAttribute("xlink:href", href);
		// The delay is compared by value with the default, and a copy is passed to formatDuration.
		if (TimeSpan2.isNotEqual(delay, defaultDelay))
			writer.writeMappedAttribute("meta:delay", formatDuration(delay.copy()));
		writer.writeEndElement();
	}
}
