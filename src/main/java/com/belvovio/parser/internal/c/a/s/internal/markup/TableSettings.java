/*
 * Reads a table settings element's boolean search and precision flags, its null-year number, and
 * its null-date and iteration children, then writes them back. Defaults are set before parsing, so
 * missing attributes keep them. writeTo always writes table:case-sensitive. It writes each other
 * attribute only when it differs from its default, and each child only when present. Attribute
 * indexes 0 to 5 and child indexes 6 and 7 come from one NameTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableSettings extends OoxmlHelper
{
	private static final NameTable attributeNames = new NameTable("table:case-sensitive", "table:precision-as-shown", "table:search-criteria-must-apply-to-whole-cell",
		"table:automatic-find-labels", "table:use-regular-expressions", "table:null-year", "null-date", "iteration");
	/**
	 * initDefaults does not set this flag, so it starts false from Java's field default.
	 */
	private boolean caseSensitive;

	private boolean precisionAsShown;

	private boolean searchCriteriaMustApplyToWholeCell;

	private boolean automaticFindLabels;

	private boolean useRegularExpressions;

	private long nullYear;

	private CellValue nullDate;

	private TableScenario iteration;

	/** 
	 Initializes a new instance of the <see cref="TableSettings"/> class.
	 
	 @param reader The reader.
	*/
	public TableSettings(final XmlReader2 reader)
	{
		initDefaults();
		// Attribute names not in the table return false and leave the fields untouched.
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						{
							TableSettings.this.caseSensitive = XmlConvert.parseBoolean(value);
							return true;
						}
					case 1:
						{
							TableSettings.this.precisionAsShown = XmlConvert.parseBoolean(value);
							return true;
						}
					case 2:
						{
							TableSettings.this.searchCriteriaMustApplyToWholeCell = XmlConvert.parseBoolean(value);
							return true;
						}
					case 3:
						{
							TableSettings.this.automaticFindLabels = XmlConvert.parseBoolean(value);
							return true;
						}
					case 4:
						{
							TableSettings.this.useRegularExpressions = XmlConvert.parseBoolean(value);
							return true;
						}
					case 5:
						{
							TableSettings.this.nullYear = OoxmlHelper.parseUnsignedInt(value);
							return true;
						}
					default:
						{
							return false;
						}
				}
			}
		});
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				// The names at 6 and 7 carry no table: prefix and are compared with the reader's
				// local name.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 6:
						{
							TableSettings.this.nullDate = new CellValue(reader);
							break;
						}
					case 7:
						{
							TableSettings.this.iteration = new TableScenario(reader);
							break;
						}
					default:
						{
							return false;
						}
				}
				return true;
			}
		});
	}

	/** 
	 Initializes a new instance of the <see cref="TableSettings"/> class.
	*/
	public TableSettings()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		this.precisionAsShown = false;
		// Three of the flags default to true, so writeTo emits them only as "false";
		// precisionAsShown defaults to false and is emitted only as "true".
		this.searchCriteriaMustApplyToWholeCell = true;
		this.automaticFindLabels = true;
		this.useRegularExpressions = true;
		// 1930 is the null-year default, and writeTo omits table:null-year for it.
		this.nullYear = 1930L;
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
		// This attribute is written on every call, with no default check, unlike the flags below.
		writer.writeMappedAttribute("table:case-sensitive", (this.caseSensitive ? "true" : "false"));
		if (this.precisionAsShown)
		{
			writer.writeMappedAttribute("table:precision-as-shown", (this.precisionAsShown ? "true" : "false"));
		}
		if (!this.searchCriteriaMustApplyToWholeCell)
		{
			writer.writeMappedAttribute("table:search-criteria-must-apply-to-whole-cell",
				(this.searchCriteriaMustApplyToWholeCell ? "true" : "false"));
		}
		if (!this.automaticFindLabels)
		{
			writer.writeMappedAttribute("table:automatic-find-labels", (this.automaticFindLabels ? "true" : "false"));
		}
		if (!this.useRegularExpressions)
		{
			writer.writeMappedAttribute("table:use-regular-expressions", (this.useRegularExpressions ? "true" : "false"));
		}
		// Only the low 32 bits are compared: a parsed 1930 is omitted, while 1900 writes "1900".
		if ((this.nullYear & 0xffffffffL) != 1930L)
		{
			writer.writeMappedAttribute("table:null-year", XmlConvert.toString((this.nullYear)));
		}
		if (this.nullDate != null)
		{
			// Children use the table prefix and fixed local names, whatever prefix the parent
			// element was given.
			this.nullDate.writeTo("table", writer, "null-date");
		}
		if (this.iteration != null)
		{
			this.iteration.writeTo("table", writer, "iteration");
		}
		writer.writeEndElement();
	}
}
