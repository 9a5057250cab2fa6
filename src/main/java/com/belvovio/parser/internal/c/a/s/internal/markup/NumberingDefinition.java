/*
 * Reads an element with a type attribute, optional f and nf children held as TableColumn, and any
 * number of lvl children held as StringCache2, then writes it back with the cx prefix. One
 * NameTable serves both handlers: index 0 is the attribute and indices 1 to 3 are the children.
 * Output order is always type, f, nf, then the levels, whatever order the input used. The
 * accessors let callers build or change the same fields before writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class NumberingDefinition extends ElementBase
{
	private int type;
	private TableColumn formatElement;
	private TableColumn negativeFormatElement;
	private List<StringCache2> levels;

	/**
	 * The positions must match the case labels in both handlers, so reordering these entries would
	 * send elements to the wrong fields.
	 */
	private static final NameTable typeKeys = new NameTable("type", //0
		"f", //1
		"nf", //2
		"lvl"); //3

	public NumberingDefinition(final XmlReader2 reader)
	{
		this.initDefaults();
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String localName, final String value)
			{
				switch (typeKeys.indexOf(localName))
				{
					case 0:
					{
						// Converted by ChartDimensionType. If the attribute is absent, type keeps
						// its default 0 from initDefaults.
						NumberingDefinition.this.type = ChartDimensionType.parseDimensionType(value);
						return true;
					}
					default:
						return false;
				}
			}
		});
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(final XmlReader2 child)
			{
				// A repeated f or nf replaces the earlier one, so the last occurrence wins. Each
				// lvl is appended to the list.
				switch (typeKeys.indexOf(reader.getLocalName()))
				{
					case 1:
					{
						NumberingDefinition.this.formatElement = new TableColumn(reader);
						break;
					}
					case 2:
					{
						NumberingDefinition.this.negativeFormatElement = new TableColumn(reader);
						break;
					}
					case 3:
					{
						StringCache2 level = new StringCache2(reader);
						NumberingDefinition.this.levels.addItem(level);
						break;
					}
					default:
						return false;
				}
				// Each recognised child ends here with true. Only unknown names return false.
				return true;
			}
		});
	}

	public NumberingDefinition()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		this.type = 0;
		this.levels = new List<StringCache2>();
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Written even when type still holds its default 0.
		writer.writeMappedAttribute("type", ChartDimensionType.toDimensionName(this.type));
		if (this.formatElement != null)
			this.formatElement.writeElement("cx", writer, "f");
		if (this.negativeFormatElement != null)
			this.negativeFormatElement.writeElement("cx", writer, "nf");
		Iterator iterator = this.levels.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((StringCache2) iterator.next()).writeElement("cx", writer, "lvl");
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Creates, stores and returns a new empty format when none is set. It throws when one already
	 * exists, whether that one came from the input or from an earlier call.
	 */
	public final TableColumn getOrCreateFormat()
	{
		if (this.formatElement != null)
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <f> element can be added.");
		this.formatElement = new TableColumn();
		return this.formatElement;
	}

	/**
	 * Replaces any existing format without the check that getOrCreateFormat makes. Passing null
	 * clears it, so no f child is written.
	 */
	public final void setFormat(TableColumn value)
	{
		this.formatElement = value;
	}

	/**
	 * The new level goes after any existing ones and is returned so the caller can fill it in.
	 */
	public final StringCache2 addLevel()
	{
		StringCache2 level = new StringCache2();
		this.levels.addItem(level);
		return level;
	}

	public final int getType()
	{
		return this.type;
	}

	public final void setType(int value)
	{
		this.type = value;
	}

	public final TableColumn getFormat()
	{
		return this.formatElement;
	}

	public final StringCache2[] getLevels()
	{
		// Returns the current levels as an array, which is empty when there are none.
		return this.levels.toArray(new StringCache2[0]);
	}
}
