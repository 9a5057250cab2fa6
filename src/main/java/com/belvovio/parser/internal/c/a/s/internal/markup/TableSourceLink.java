/*
 * Models a table source link: a linked table's name, its spanned extent, xlink attributes, filter
 * settings and a refresh delay. The reading constructor takes only attributes and skips any child
 * content. writeContent always writes the name, spans, href and refresh delay. The remaining
 * attributes appear only when they differ from their defaults or are set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableSourceLink extends ElementBase
{
	private String tableName;
	private long lastColumnSpanned;
	private long lastRowSpanned;
	private int type;
	private int actuate;
	private String href;
	private String filterName;
	private String filterOptions;
	/**
	 * This instance is reused. Parsing and initDefaults copy their values into it rather than
	 * replacing the reference.
	 */
	private TimeSpan2 refreshDelay = new TimeSpan2();


	public static final int defaultType = LinkTypeConverter.parseLinkType("simple");


	private static final NameTable attributeNames = new NameTable
		(
			new String[]
			{
				"table:name",
				"table:last-column-spanned",
				"table:last-row-spanned",
				"xlink:type",
				"xlink:actuate",
				"xlink:href",
				"table:filter-name",
				"table:filter-options",
				"table:refresh-delay"
			}
		);

	public TableSourceLink(final XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String attrName, String attrValue)
			{
				switch (attributeNames.indexOf(attrName))
				{
					case 0:
						tableName = attrValue;
						return true;
					case 1:
						lastColumnSpanned = parseUnsignedInt(attrValue);
						return true;
					case 2:
						lastRowSpanned = parseUnsignedInt(attrValue);
						return true;
					case 3:
						type = LinkTypeConverter.parseLinkType(attrValue);
						return true;
					case 4:
						actuate = ActuateConverter2.parseActuate(attrValue);
						return true;
					case 5:
						href = attrValue;
						return true;
					case 6:
						filterName = attrValue;
						return true;
					case 7:
						filterOptions = attrValue;
						return true;
					case 8:
						// The parsed duration is copied into refreshDelay, so the field keeps
						// referring to the same TimeSpan2 object.
						parseDuration(attrValue).copyTo(refreshDelay);
						return true;
				}

				return false;
			}
		});

		// Child content of the element is skipped and not kept, so it does not appear when the
		// link is written again.
		skipElement(reader);
	}

	public TableSourceLink()
	{
		initDefaults();
	}

	/**
	 * The refresh delay starts at TimeSpan2.ZERO. The spans start at 0, and the strings stay null.
	 */
	private void initDefaults()
	{
		type = defaultType;
		actuate = 0;
		TimeSpan2.ZERO.copyTo(refreshDelay);
	}


	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		writer.writeMappedAttribute("table:name", tableName);

		// Both spans are written even when they are 0, unlike the other numeric attributes here.
		writer.writeMappedAttribute("table:last-column-spanned", XmlConvert.formatInt64(lastColumnSpanned));
		writer.writeMappedAttribute("table:last-row-spanned", XmlConvert.formatInt64(lastRowSpanned));

		if (type != defaultType)
			writer.writeMappedAttribute("xlink:type", LinkTypeConverter.formatLinkType(type));

		// An actuate code of 0 counts as "not set" and is omitted.
		if (actuate != 0)
			writer.writeMappedAttribute("xlink:actuate", ActuateConverter2.formatActuate(actuate));

		writer.writeMappedAttribute("xlink:href", href);

		if (filterName != null)
			writer.writeMappedAttribute("table:filter-name", filterName);

		if (filterOptions != null)
			writer.writeMappedAttribute("table:filter-options", filterOptions);

		// Always written, even for a zero delay, converted from the tick count by formatDuration.
		writer.writeMappedAttribute("table:refresh-delay", formatDuration(refreshDelay.getTicks()));

		writer.writeEndElement();
	}


}
