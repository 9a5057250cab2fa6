package com.belvovio.parser.internal.layout.table;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Context;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Convert;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.SectionInfo;
import com.belvovio.parser.internal.c.a.p.internal.style.TextAlignment;

/**
 * Section of document text made of rows and columns of cells.
 */
public class TextSection extends LayoutElement
{
	/**
	 * This constructor ignores its argument and skips initialize, so all fields stay at Java
	 * defaults and rows and columns are null until set through the property setters.
	 */
	public TextSection(Context context)
	{
		super(Context.EMPTY);
	}

	public TextSection(ColumnBlock parent)
	{
		super(Context.EMPTY);
		initialize(this, parent);
	}

	protected static void initialize(TextSection section, ColumnBlock parent)
	{
		LayoutElement.init(section);

		section.parent = parent;
		// -1 marks the horizontal bounds as not yet set.
		section.left = -1.0;
		section.right = -1.0;
		section.rows = new ItemList<TableRow>();
		section.columns = new ItemList<ColumnBounds>();
		section.marginBottom = 0.0;
		section.marginLeft = 0.0;
		section.hasVerticalBorders = false;
		section.sectionMark = null;
		section.lowerContainer = null;
		section.upperContainer = null;
		section.textColumnCount = 1;
		// 36 points equals half an inch at 72 points per inch.
		section.spaceBetweenColumns = 36.0; //half inch
	}

	/**
	 * Gets true if this instance is created for section mark.
	 *
	 * @return Value.
	 */
	public boolean isSectionMark()
	{
		return (sectionMark != null);
	}
	public SectionInfo sectionMark;

	/**
	 * Gets true if this instance contains only one column.
	 *
	 * @return Value.
	 */
	public boolean isParagraph()
	{
		// True for exactly one column; an empty section is not a paragraph.
		return columns.size == 1;
	}

	public ColumnBounds getLastColumn()
	{
		// Throws on an empty column list; callers must make sure at least one column exists.
		return columns.get(columns.size - 1);
	}

	public TableRow getFirstRow()
	{
		// Expects at least one row.
		return rows.get(0);
	}

	public TableRow getLastRow()
	{
		return rows.get(rows.size - 1);
	}

	/**
	 * Adds empty column in the text section.
	 *
	 * @param index segmentIndex of column.
	 * @param left  Left.
	 * @param right Right.
	 */
	public void addEmptyColumn(int index, double left, double right)
	{
		//add column header
		ColumnBounds column = new ColumnBounds(left, right, top, bottom);
		// Replaces the column at the given index rather than inserting, so the index must already
		// exist in the column list.
		columns.set(index, column);

		//add empty cells for current column to all lines of text where column have not found
		for (TableRow line : rows)
		{
			// Every row gets a cell bound to the new column, marked as fake and empty so later
			// passes can tell it from real text.
			TableCell cell = line.getOrCreateCell(column, index);
			cell.cellIndex = index;
			cell.isFakeCell = true;
			cell.isEmpty = true;
		}
	}

	/**
	 * Allows to get or create column object.
	 *
	 * @param segmentIndex segmentIndex in the list.
	 * @param left         Left.
	 * @param right        Right.
	 * @param maxLeft      Max left.
	 * @param top          Top.
	 * @param bottom       Bottom.
	 */
	public ColumnBounds getOrCreateColumn(int segmentIndex, double left, double right, double maxLeft, double top, double bottom)
	{
		// Appends one column at a time and recurses until the index exists, so a gap fills with
		// columns that all share the same bounds. Example: size 1 and index 3 adds three equal
		// columns.
		if (columns.size <= segmentIndex)
		{
			ColumnBounds cb = new ColumnBounds(left, right, top, bottom);
			cb.maxLeft = maxLeft;
			this.columns.add(cb);

			return getOrCreateColumn(segmentIndex, left, right, maxLeft, top, bottom);
		}
		else
		{
			return columns.get(segmentIndex);
		}
	}

	/**
	 * Recalculates widths of owned columns.
	 */
	public void recalculateColumnWidths()
	{
		for (TableRow row : rows)
		{
			for (TableCell cell : row.getCells())
			{
				int columnIndex = cell.columnIndex;
				// Only cells spanning one column feed the column width; spanning cells would
				// spread their width over several columns.
				if (cell.horizontalSpan() == 1)
				{
					double cellWidth = cell.calculatedBox().getWidth();

					//if no borders and text could wrap by next cell
					if (!cell.hasBorders() && (cell.cellOnRight != null) && !cell.cellOnRight.hasNoTable())
					{
						if ((cell.columnIndex == (cell.cellOnRight.columnIndex - 1)) && (cell.cellOnRight.paragraphs.size > 0))
						{
							if ((cell.cellOnRight.horizontalSpan() == 1) &&
								(cell.cellOnRight.horizontalAlignment != TextAlignment.Right)
								&& (cell.cellOnRight.horizontalAlignment != TextAlignment.Center))
							{
								// Adds this cell's margin range, less the right neighbour's
								// smallest left margin. Example: max 12, min 4, neighbour left 3
								// gives 12 - 4 - 3 = 5.
								double margins = cell.maxRightMargin() - cell.minRightMargin() - cell.cellOnRight.minLeftMargin();
								cellWidth += margins;
							}
						}
					}

					if (!cell.hasBorders() && (cell.cellOnRight == null) && (cell.paragraphs.size > 0))
					{
						// A borderless last cell with text gets a fixed 5 extra for the page or
						// table edge.
						cellWidth += 5; //page or table border
					}

					//update column bounds if needed
					if (columns.get(columnIndex).minLeft < cellWidth)
					{
						columns.get(columnIndex).maxLeft = cellWidth;
						columns.get(columnIndex).minLeft = cellWidth;
					}
				}
			}
		}
	}

	/**
	 * Moves rows of this text section into the next text section and removes this one from its parent.
	 *
	 * @param nextTextSection Next text section.
	 */
	public void mergeTo(TextSection nextTextSection)
	{
		// Needs a parent with a page container; a section built with only a Context has no parent
		// and fails here.
		PageContainer pageContainer = parent.getPageContainer();

		// When this section has more columns than the next one, the next section adopts this
		// section's column list itself, not a copy, so both sections share one list from here on.
		if (columns.size > nextTextSection.columns.size)
		{
			//take columns of this section
			nextTextSection.columns = columns;

			//rows with a single cell
			for (TableRow newRow : nextTextSection.rows)
			{
				int size = newRow.getCells().size;
				if (size == 1)
				{
					newRow.getBoundCells().get(nextTextSection.columns.size);
				}
			}
		}

		//move all rows to the next text section
		double deltaColumns = nextTextSection.bottom - 2 * 10 - pageContainer.topMargin + pageContainer.getBottomMargin();
		for (TableRow row : rows)
		{
			// Rows are re-parented before their cells are moved, and the cells keep their own
			// objects, so any other holder of these rows sees the new coordinates too.
			row.section = nextTextSection;

			//move to lower position
			for (TableCell cell : row.getCells())
			{
				cell.top += deltaColumns;
				cell.bottom += deltaColumns;
			}

			row.section = nextTextSection;
			nextTextSection.rows.add(row);
		}
		nextTextSection.marginBottom = marginBottom;

		//remove previous container
		parent.macroBlockEncoder.remove(this);
	}

	/**
	 * Recalculates top or bottom common column borders
	 */
	public void recalculateColumnHeights()
	{
		// Columns and cells are matched by position: the n-th column narrows to the n-th cell of
		// each row, not by the cell's column index.
		int cellIndex = 0;

		for (ColumnBounds columnBounds : columns)
		{
			for (TableRow row : rows)
			{
				if ((row.getCells().size > cellIndex) && !row.getCells().get(cellIndex).isEmpty)
				{
					// Takes the highest top and the lowest bottom of non-empty cells, so the
					// column ends up with the span common to all its cells.
					columnBounds.top = Math.max(columnBounds.top, row.getCells().get(cellIndex).top);
					columnBounds.bottom = Math.min(columnBounds.bottom, row.getCells().get(cellIndex).bottom);
				}
			}

			cellIndex++;
		}
	}

	/**
	 * Calculates maximal cell count in all rows.
	 *
	 * @return Number of cells.
	 */
	public int calculateMaxCellCount()
	{
		// Returns 0 when the section has no rows.
		int cellCellCount = 0;
		for (TableRow row : rows)
		{
			if (cellCellCount < row.getCells().size)
			{
				cellCellCount = row.getCells().size;
			}
		}

		return cellCellCount;
	}

	/**
	 * Returns a string that represents the current object.
	 *
	 * @return A string that represents the current object.
	 */
	@Override
	public String toString()
	{
		// Starts with a line break and tab, then one row per line, each followed by a tab, for
		// nested display.
		String line = "\r\n\t";
		for (TableRow row : rows)
		{
			line += ObjectBase.toText(row) + "\n\t";
		}

		return line;
	}

	/**
	 * Gets all cells of all rows.
	 *
	 * @return All cells of all rows.
	 */
	public ItemList<TableCell> getCellArray()
	{
		ItemList<TableCell> cellArray = new ItemList<TableCell>();

		for (TableRow row : rows)
		{
			for (TableCell cell : row.getCells())
			{
				cellArray.add(cell);
			}
		}

		return cellArray;
	}

	/**
	 * Gets true if this section has no lower container.
	 *
	 * @return Value.
	 */
	public boolean isLast()
	{
		// A section is last when nothing is linked below it, whatever the upper link holds.
		return ((lowerContainer == null));
	}

	/**
	 * Gets true if this section contains multiple columns.
	 *
	 * @return Value.
	 */
	public boolean isColumnText()
	{
		return (textColumnCount > 1);
	}

	// ===============================================================================

	/**
	 * Sets value of specified double property.
	 *
	 * @param propertyName  Property name.
	 * @param propertyValue Property value.
	 * @return Property value.
	 */
	@Override
	public double setDoubleProperty(String propertyName, double propertyValue, boolean setOnly)
	{
		// A null name cannot go to the switch on strings, which would throw, so it goes straight
		// to the base class.
		if (propertyName == null)
		{
			return super.setDoubleProperty(propertyName, propertyValue, setOnly);
		}

		switch (propertyName)
		{
			case "TextColumnCount":
			{
				// The double is truncated toward zero. Example: 2.9 gives 2 columns.
				textColumnCount = (int) propertyValue;
				break;
			}

			case "MarginLeft":
			{
				marginLeft = propertyValue;
				break;
			}

			case "MarginBottom":
			{
				marginBottom = propertyValue;
				break;
			}

			case "SpaceBetweenColumns":
			{
				spaceBetweenColumns = propertyValue;
				break;
			}
			default:
			{
				return super.setDoubleProperty(propertyName, propertyValue, setOnly);
			}
		}

		return propertyValue;
	}

	/**
	 * Sets value of specified property.
	 *
	 * @param propertyName  Property name.
	 * @param propertyValue Property value.
	 * @return Property value.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object setObjectProperty(String propertyName, Object propertyValue, boolean setOnly)
	{
		if (propertyName == null)
		{
			return super.setObjectProperty(propertyName, propertyValue, setOnly);
		}

		switch (propertyName)
		{
			case "HasVerticalBorders":
			{
				// The value must be a Boolean; any other type fails the cast.
				hasVerticalBorders = Convert.toBoolean((Boolean) propertyValue);
				break;
			}

			case "TextColumnCount":
			{
				textColumnCount = Convert.toInt(propertyValue);
				break;
			}

			case "MarginLeft":
			{
				marginLeft = Convert.toDouble(propertyValue);
				break;
			}

			case "MarginBottom":
			{
				marginBottom = Convert.toDouble(propertyValue);
				break;
			}

			case "SpaceBetweenColumns":
			{
				spaceBetweenColumns = Convert.toDouble(propertyValue);
				break;
			}

			case "SectionMark":
			{
				sectionMark = (SectionInfo) propertyValue;
				break;
			}

			case "Parent":
			{
				parent = (ColumnBlock) propertyValue;
				break;
			}

			case "LowerContainer":
			{
				lowerContainer = (TextSection) propertyValue;
				break;
			}

			case "UpperContainer":
			{
				upperContainer = (TextSection) propertyValue;
				break;
			}
			case "Rows":
			{
				// Replaces the list itself; callers passing a list keep sharing it with this
				// section.
				this.rows = (ItemList<TableRow>) propertyValue;
				break;
			}

			case "Columns":
			{
				this.columns = (ItemList<ColumnBounds>) propertyValue;
				break;
			}

			default:
			{
				return super.setObjectProperty(propertyName, propertyValue, setOnly);
			}
		}

		return propertyValue;
	}

	/**
	 * Gets value of specified double property.
	 *
	 * @param propertyName Property name.
	 * @return Property value.
	 */
	@Override
	public double getDoubleProperty(String propertyName, boolean simpleGet, boolean forDebugOnly)
	{
		if (propertyName == null)
		{
			return super.getDoubleProperty(propertyName, simpleGet, forDebugOnly);
		}

		switch (propertyName)
		{
			case "TextColumnCount":
			{
				return textColumnCount;
			}

			case "MarginLeft":
			{
				return marginLeft;
			}

			case "MarginBottom":
			{
				return marginBottom;
			}

			case "SpaceBetweenColumns":
			{
				return spaceBetweenColumns;
			}
			default:
			{
				return super.getDoubleProperty(propertyName, simpleGet, forDebugOnly);
			}
		}
	}

	/**
	 * Gets value of specified property.
	 *
	 * @param propertyName Property name.
	 * @param simpleGet    true to use simple getter without type specification, otherwise, use standard getter from interface.
	 * @return Property value.
	 */
	@Override
	public Object getObjectProperty(String propertyName, boolean simpleGet, boolean getOnly, boolean forDebugOnly)
	{
		if (propertyName == null)
		{
			return super.getObjectProperty(propertyName, simpleGet, getOnly, forDebugOnly);
		}

		Object value;
		switch (propertyName)
		{
			case "IsColumnText":
			{
				value = isColumnText();
				break;
			}

			case "IsSectionMark":
			{
				value = isSectionMark();
				break;
			}

			case "IsLast":
			{
				value = isLast();
				break;
			}

			case "HasVerticalBorders":
			{
				value = hasVerticalBorders;
				break;
			}

			case "LowerContainer":
			{
				value = lowerContainer;
				break;
			}

			case "UpperContainer":
			{
				value = upperContainer;
				break;
			}

			// Names of methods return a callable member instead of running the method; running
			// happens in invokeMethod.
			case "recalculateColumnWidths":
			{
				value = new DynamicMember(this, "recalculateColumnWidths");
				break;
			}

			case "recalculateColumnHeights":
			{
				value = new DynamicMember(this, "recalculateColumnHeights");
				break;
			}

			case "calculateMaxCellCount":
			{
				value = new DynamicMember(this, "calculateMaxCellCount");
				break;
			}

			case "mergeTo":
			{
				value = new DynamicMember(this, "mergeTo");
				break;
			}

			case "get_IsColumnText":
			{
				value = new DynamicMember(this, "get_IsColumnText");
				break;
			}

			case "TextColumnCount":
			{
				value = textColumnCount;
				break;
			}

			case "IsParagraph":
			{
				value = isParagraph();
				break;
			}

			case "get_IsParagraph":
			{
				value = new DynamicMember(this, "get_IsParagraph");
				break;
			}

			case "SectionMark":
			{
				value = sectionMark;
				break;
			}

			case "get_IsSectionMark":
			{
				value = new DynamicMember(this, "get_IsSectionMark");
				break;
			}

			case "get_IsLast":
			{
				value = new DynamicMember(this, "get_IsLast");
				break;
			}

			case "Parent":
			{
				value = parent;
				break;
			}

			case "toString":
			{
				value = new DynamicMember(this, "toString");
				break;
			}

			case "FirstRow":
			{
				value = getFirstRow();
				break;
			}

			case "get_FirstRow":
			{
				value = new DynamicMember(this, "get_FirstRow");
				break;
			}

			case "LastRow":
			{
				value = getLastRow();
				break;
			}

			case "get_LastRow":
			{
				value = new DynamicMember(this, "get_LastRow");
				break;
			}
			case "Rows":
			{
				value = this.rows;
				break;
			}

			case "addEmptyColumn":
			{
				value = new DynamicMember(this, "addEmptyColumn");
				break;
			}

			case "Columns":
			{
				value = this.columns;
				break;
			}

			case "getOrCreateColumn":
			{
				value = new DynamicMember(this, "getOrCreateColumn");
				break;
			}

			case "LastColumn":
			{
				value = getLastColumn();
				break;
			}

			case "get_LastColumn":
			{
				value = new DynamicMember(this, "get_LastColumn");
				break;
			}

			case "MarginBottom":
			{
				value = marginBottom;
				break;
			}

			case "MarginLeft":
			{
				value = marginLeft;
				break;
			}

			case "getCellArray":
			{
				value = new DynamicMember(this, "getCellArray");
				break;
			}
			case "SpaceBetweenColumns":
			{
				value = spaceBetweenColumns;
				break;
			}

			default:
			{
				return super.getObjectProperty(propertyName, simpleGet, getOnly, forDebugOnly);
			}
		}

		return value;
	}

	/**
	 * Invokes specified method with specified arguments.
	 *
	 * @param methodName Method name.
	 * @param args       Arguments.
	 * @return Result or null if method does not have result.
	 */
	@Override
	public Object invokeMethod(String methodName, Object[] args)
	{
		if (methodName == null)
		{
			return super.invokeMethod(methodName, args);
		}

		Object result = null;

		switch (methodName)
		{
			case "get_FirstRow":
			{
				result = getFirstRow();
				break;
			}

			case "get_LastRow":
			{
				result = getLastRow();
				break;
			}

			case "get_LastColumn":
			{
				result = getLastColumn();
				break;
			}

			case "toString":
			{
				result = toString();
				break;
			}

			case "get_IsSectionMark":
			{
				result = isSectionMark();
				break;
			}

			case "get_IsLast":
			{
				result = isLast();
				break;
			}

			case "get_IsColumnText":
			{
				result = isColumnText();
				break;
			}

			case "get_IsParagraph":
			{
				result = isParagraph();
				break;
			}

			case "recalculateColumnWidths":
			{
				recalculateColumnWidths();
				break;
			}

			case "recalculateColumnHeights":
			{
				recalculateColumnHeights();
				break;
			}

			case "calculateMaxCellCount":
			{
				result = calculateMaxCellCount();
				break;
			}

			case "mergeTo":
			{
				// The first argument must be a TextSection; missing or wrong arguments throw.
				mergeTo((TextSection) args[0]);
				break;
			}

			case "addEmptyColumn":
			{
				addEmptyColumn(Convert.toInt(args[0]), Convert.toDouble(args[1]), Convert.toDouble(args[2]));
				break;
			}

			case "getOrCreateColumn":
			{
				result = getOrCreateColumn(Convert.toInt(args[0]), Convert.toDouble(args[1]), Convert.toDouble(args[2]),
						Convert.toDouble(args[3]), Convert.toDouble(args[4]), Convert.toDouble(args[5]));
				break;
			}

			case "getCellArray":
			{
				result = getCellArray();
				break;
			}
			default:
			{
				return super.invokeMethod(methodName, args);
			}
		}

		return result;
	}

	/**
	 * Collects class property names.
	 *
	 * @param names dynamic_Array of the property names.
	 */
	@Override
	public void collectPropertyNames(ItemList<String> names)
	{
		names.add("SectionMark");
		names.add("IsSectionMark");
		names.add("MarginLeft");
		names.add("MarginBottom");
		names.add("IsParagraph");
		names.add("HasVerticalBorders");
		names.add("IsLast");
		names.add("SpaceBetweenColumns");
		names.add("TextColumnCount");
		names.add("IsColumnText");
		names.add("UpperContainer");
		names.add("LowerContainer");
		names.add("Parent");
		names.add("LastColumn");
		names.add("LastRow");
		names.add("FirstRow");
		names.add("Rows");
		names.add("Columns");
		// Own names are listed before the base class names.
		super.collectPropertyNames(names);
	}

	// ===============================================================================

	// Rows of text
	public ItemList<TableRow> rows;
	// Columns of text
	public ItemList<ColumnBounds> columns;
	// Parent column block
	public ColumnBlock parent;
	// Left margin
	public double marginLeft;
	// Bottom margin
	public double marginBottom;
	// Whether the section has vertical borders
	public boolean hasVerticalBorders;
	// Next textual block
	public TextSection lowerContainer;
	// Previous textual block
	public TextSection upperContainer;
	// Count of columns in text
	public int textColumnCount;
	// Width of gap between columns
	public double spaceBetweenColumns;
}
