/*
 * Models a table row: its repeat count, style names, visibility and an ordered list of cells. Each
 * cell is kept as a NamedObject tagged with its element name, so ordinary and covered cells stay
 * interleaved as read. The reading constructor fills all of this from attributes and children, and
 * parseLong appends blank cells. writeContent omits default values and dispatches on each cell's
 * name to cast and write it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.Operators;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class TableRow extends ElementBase
{
	/**
	 * A long is used so that the unsigned 32-bit value from parseUnsignedInt fits. It defaults to
	 * 1.
	 */
	private long repeatCount; // 1
	private String styleName;
	private String defaultCellStyleName;
	private int visibility;
	/**
	 * Each entry's name is either "table-cell", holding a TableCell3, or "covered-table-cell",
	 * holding a TableCell. writeContent relies on this pairing for its casts.
	 */
	private List<NamedObject> cells;


	public static final int defaultVisibility = VisibilityCodec.parseVisibility("visible");


	private static final NameTable elementNames = new NameTable
		(
			new String[]
			{
				"table:number-rows-repeated",
				"table:style-name",
				"table:default-cell-style-name",
				"table:visibility",
				"table-cell",
				"covered-table-cell"
			}
		);

	public TableRow(final XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String attrName, String attrValue)
			{
				// Only indexes 0 to 3 are attribute names. Cell element names that show up as
				// attributes fall through and return false.
				switch (elementNames.indexOf(attrName))
				{
					case 0:
						repeatCount = parseUnsignedInt(attrValue);
						return true;
					case 1:
						styleName = attrValue;
						return true;
					case 2:
						defaultCellStyleName = attrValue;
						return true;
					case 3:
						visibility = VisibilityCodec.parseVisibility(attrValue);
						return true;
				}

				return false;
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// Children are matched on getName and appended in document order, so a row of
				// cell, covered cell, cell keeps that exact sequence on output.
				switch (elementNames.indexOf(reader.getName()))
				{
					case 4:
						TableCell3 cellElement = new TableCell3(reader);
						cells.addItem(new NamedObject("table-cell", cellElement));
						return true;
					case 5:
						TableCell coveredCell = new TableCell(reader);
						cells.addItem(new NamedObject("covered-table-cell", coveredCell));
						return true;
				}

				return false;
			}
		});
	}

	public TableRow()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		repeatCount = 1;
		visibility = defaultVisibility;
		cells = new List<NamedObject>();
	}

	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Only the low 32 bits are compared, so the default count of 1 is omitted. For example, 3
		// writes number-rows-repeated="3".
		if ((repeatCount & 0xffffffffL) != 1L)
			writer.writeMappedAttribute("table:number-rows-repeated", XmlConvert.formatInt64(this.repeatCount));

		if (styleName != null)
			writer.writeMappedAttribute("table:style-name", styleName);

		if (defaultCellStyleName != null)
			writer.writeMappedAttribute("table:default-cell-style-name", defaultCellStyleName);

		if (visibility != defaultVisibility)
			writer.writeMappedAttribute("table:visibility", VisibilityCodec.formatVisibility(visibility));

		Iterator iterator = cells.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject cell = (NamedObject)iterator.next();
				// An entry whose name is neither cell name is skipped without output.
				switch (elementNames.indexOf(cell.getName()))
				{
					case 4:
						((TableCell3)cell.getValue()).writeContent("table", writer, cell.getName());
						break;
					case 5:
						((TableCell)cell.getValue()).writeContent("table", writer, cell.getName());
						break;
				}
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
		writer.writeEndElement();
	}

	/**
	 * Creates an empty cell of the kind named, appends it to the end of the row and returns it for
	 * the caller to fill. Any other name throws, and then nothing is appended.
	 */
	public final NamedObject parseLong(String name)
	{
		NamedObject cell;

		switch (elementNames.indexOf(name))
		{
			case 4:
				cell = new NamedObject("table-cell", new TableCell3());
				break;
			case 5:
				cell = new NamedObject("covered-table-cell", new TableCell());
				break;
			default:
				throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
		}

		cells.addItem(cell);
		return cell;
	}

	public final String getStyleName()
	{
		return styleName;
	}

	public final void setStyleName(String value)
	{
		styleName = value;
	}

	public final String getDefaultCellStyleName()
	{
		return defaultCellStyleName;
	}

	/**
	 * Returns the live list, so changes made through it show up in the next writeContent.
	 */
	public final List<NamedObject> getCells()
	{
		return cells;
	}


}
