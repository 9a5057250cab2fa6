package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds a database range: its attributes, an optional data source, a filter, a sort and subtotal
 * rules.
 */
public class DatabaseRange extends OoxmlHelper
{
	private String tableName;
	private boolean isSelection;
	private boolean onUpdateKeepStyles;
	private boolean onUpdateKeepSize;
	private boolean hasPersistentData;
	private int orientation;
	private boolean containsHeader;
	private boolean displayFilterButtons;
	private String targetRangeAddress;
	private boolean refreshDelay;
	private NamedObject databaseSource;
	private TableFilter filter;
	private TableSortElement sort;
	private GroupedTableSettings subtotalRules;
	/**
	 * Indices 0 to 9 are attributes and 10 to 15 are child elements. The positions are used both
	 * when reading and when choosing the writer for the source, so the order must stay fixed.
	 */
	private final static NameTable ATTRIBUTE_NAMES = new NameTable("table:name", "table:is-selection", "table:on-update-keep-styles",
	"table:on-update-keep-size", "table:has-persistent-data", "table:orientation",
	"table:contains-header", "table:display-filter-buttons", "table:target-range-address",
	"table:refresh-delay", "database-source-sql", "database-source-query", "database-source-table",
	"filter", "sort", "subtotal-rules");
	public DatabaseRange(wo reader)
	{
		initFields();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						tableName = value;
						return true;
					case 1:
						isSelection = XmlConvert.toBoolean(value);
						return true;
					case 2:
						onUpdateKeepStyles = XmlConvert.toBoolean(value);
						return true;
					case 3:
						onUpdateKeepSize = XmlConvert.toBoolean(value);
						return true;
					case 4:
						hasPersistentData = XmlConvert.toBoolean(value);
						return true;
					case 5:
						orientation = OrientationValues.parse(value);
						return true;
					case 6:
						containsHeader = XmlConvert.toBoolean(value);
						return true;
					case 7:
						displayFilterButtons = XmlConvert.toBoolean(value);
						return true;
					case 8:
						targetRangeAddress = value;
						return true;
					case 9:
						refreshDelay = XmlConvert.toBoolean(value);
						return true;
					default:
						return false;
				}
			}

		});
		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(wo current)
			{
				// The three source kinds share one field, so if more than one appears, the last
				// one read wins. Its name is stored with it so the matching type can be recovered
				// when writing.
				switch (ATTRIBUTE_NAMES.indexOf(reader.it()))
				{
					case 10:
						databaseSource = new NamedObject("database-source-sql", new DatabaseSourceElement(reader));
						break;
					case 11:
						databaseSource = new NamedObject("database-source-query", new DatabaseRange2(reader));
						break;
					case 12:
						databaseSource = new NamedObject("database-source-table", new TableSource(reader));
						break;
					case 13:
						filter = new TableFilter(reader);
						break;
					case 14:
						sort = new TableSortElement(reader);
						break;
					case 15:
						subtotalRules = new GroupedTableSettings(reader);
						break;
					default:
						return false;
				}
				return true;
			}

		});
	}

	public DatabaseRange()
	{
		initFields();
	}

	private void initFields()
	{
		isSelection = false;
		onUpdateKeepStyles = false;
		// These defaults mirror the writer: each boolean is written only when it differs from its
		// value here.
		onUpdateKeepSize = true;
		hasPersistentData = true;
		orientation = 0;
		containsHeader = true;
		displayFilterButtons = false;
	}

	@Override
	public void writeTo(String name, TransitionalUriWriter writer, String namespace)
	{
		writer.writeStartElement(name, namespace, null);
		// The name and target address are written even when null; nothing shown here ensures they
		// were set.
		writer.writeMappedAttribute("table:name", tableName);
		if (isSelection)
		{
			writer.writeMappedAttribute("table:is-selection", isSelection ? "true" : "false");
		}
		if (onUpdateKeepStyles)
		{
			writer.writeMappedAttribute("table:on-update-keep-styles", onUpdateKeepStyles ? "true" : "false");
		}
		if (!onUpdateKeepSize)
		{
			writer.writeMappedAttribute("table:on-update-keep-size", onUpdateKeepSize ? "true" : "false");
		}
		if (!hasPersistentData)
		{
			writer.writeMappedAttribute("table:has-persistent-data", hasPersistentData ? "true" : "false");
		}
		// Orientation is always written, including the default 0.
		writer.writeMappedAttribute("table:orientation", OrientationValues.toXmlValue(orientation));
		if (!containsHeader)
		{
			writer.writeMappedAttribute("table:contains-header", containsHeader ? "true" : "false");
		}
		if (displayFilterButtons)
		{
			writer.writeMappedAttribute("table:display-filter-buttons", displayFilterButtons ? "true" : "false");
		}
		writer.writeMappedAttribute("table:target-range-address", targetRangeAddress);
		// The refresh-delay attribute is written every time, whether it is true or false.
		writer.writeMappedAttribute("table:refresh-delay", refreshDelay ? "true" : "false");
		if (databaseSource != null)
		{
			// The stored name picks the cast; it has to match one of indices 10 to 12, or no
			// source gets written.
			switch (ATTRIBUTE_NAMES.indexOf(databaseSource.getName()))
			{
				case 10:
					((DatabaseSourceElement)databaseSource.getValue()).writeTo("table", writer, databaseSource.getName());
					break;
				case 11:
					((DatabaseRange2)databaseSource.getValue()).writeTo("table", writer, databaseSource.getName());
					break;
				case 12:
					((TableSource)databaseSource.getValue()).writeTo("table", writer, databaseSource.getName());
					break;
			}
		}
		if (filter != null)
		{
			filter.writeTo("table", writer, "filter");
		}
		if (sort != null)
		{
			sort.writeTo("table", writer, "sort");
		}
		if (subtotalRules != null)
		{
			subtotalRules.writeTo("table", writer, "subtotal-rules");
		}
		writer.writeEndElement();
	}

}
