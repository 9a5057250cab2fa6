/*
 * Reads a database name, an SQL statement and a parse flag from the attributes of one element, and
 * writes them back. Each constructor sets the default flag first. The reading constructor then
 * passes each attribute through the handler, which matches names by their position in
 * attributeNames, and then skips the element. write emits both strings on every call, but emits
 * the flag only when it is true.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DatabaseSourceElement extends ElementBase
{
	private String databaseName;
	private String sqlStatement;
	private boolean parseSqlStatement;
	
	/**
	 * The order of these names fixes the case numbers used in the handler below.
	 */
	private final static NameTable attributeNames = new NameTable("table:database-name", "table:sql-statement", "table:parse-sql-statement");

	public DatabaseSourceElement(final XmlReader2 reader)
	{
		super();
		setDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0: // table:database-name
						databaseName = value;
						return true;

					case 1: // table:sql-statement
						sqlStatement = value;
						return true;

					case 2: // table:parse-sql-statement
						parseSqlStatement = XmlConvert.parseBoolean(value);
						return true;  
				}

				return false;
			}
		});

		skipElement(reader);
	}

	public DatabaseSourceElement()
	{
		super();
		setDefaults();
	}

	private void setDefaults()
	{
		// False is the default, so a missing parse attribute reads as false, and write leaves that
		// attribute out.
		parseSqlStatement = false;
	}

	@Override
	public void write(String tag, TransitionalUriWriter writer, String defaultNs)
	{
		writer.writeStartElement(tag, defaultNs, null);

		// Written on every call, whether or not the attribute appeared in the input.
		writer.writeMappedAttribute("table:database-name", databaseName);

		writer.writeMappedAttribute("table:sql-statement", sqlStatement);

		if (parseSqlStatement)
			writer.writeMappedAttribute("table:parse-sql-statement", parseSqlStatement ? "true" : "false");

		writer.writeEndElement();
	}

}
