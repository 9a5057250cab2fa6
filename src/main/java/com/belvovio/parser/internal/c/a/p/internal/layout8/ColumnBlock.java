/*
 * ColumnBlock holds the page-wide table layout built from the rows of one page.
 * splitIntoContainersPassage1 cuts this.rows into TextSection containers at break rows, and
 * splitIntoContainersPassage2 then moves leading header rows into containers of their own and
 * links neighbours. calculateColumnWidths merges every container's column bounds into this block's
 * shared columns, and calculateSpansOfLastCells reads those columns, so it expects them to be
 * filled first. calculateContentArea folds bounds into this block and copies them into the parent
 * page's margins and content area, while the property and invoke overrides expose members by
 * string name.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.collections.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.layout.table.ColumnBounds;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.lines.TableLineSet;
import com.belvovio.parser.internal.c.a.p.internal.logging.Log;

/**
 * Represents all columns of the Page
 */
public class ColumnBlock extends TextSection
{

	public static int         maxMargin = 2;
	/**
	 * Set to 0 by init and read or written directly or through the "CellCount" and "cellCount"
	 * property names.
	 */
	public int         cellCount;
	public PageContainer       parentPage;
	public int         maxCellsOnRow;
	public String                  name;
	/**
	 * Not set by init, so it stays null until assigned, for example through setObjectProperty with
	 * "Fragments"; the two sort methods need it set.
	 */
	public ItemList<TextFragment2>      fragments;
    public TableLineSet       lines;
	/**
	 * List of containers between table break points
	 */
	public ItemList<TextSection>     containers;
	/**
	 * Zeroed by init and reachable only through the "ElementCount" property names.
	 */
	public int                  elementCount;
	public ItemList<TableCell>          pageNumberCandidates;
	public ItemList<TableCell>          pageCountCandidates;

	
	/**
	 * The argument is ignored and init is not run, so the int fields stay 0 and the lists, lines
	 * and parentPage stay null until set some other way.
	 */
	public ColumnBlock(Context dummy)
	{
		super(Context.EMPTY);
	}
	
	/**
	 * Initializes a new instance of the ColumnBlock class
	 */
	public ColumnBlock(PageContainer parentPage)
	{
		super(Context.EMPTY);
		ColumnBlock.init(this, parentPage);		
	}
	
	/**
	 * The four bounds are set after TextSection.initialize, so -1 is what remains;
	 * calculateContentArea and splitIntoContainersPassage1 treat -1 as "not set yet".
	 */
	protected static void init(ColumnBlock __instance, PageContainer parentPage)
	{
		__instance.cellCount = 0;
		__instance.maxCellsOnRow = 0;
		TextSection.initialize(__instance, null);
		
		__instance.parentPage = parentPage;
		__instance.left = -1f;
		__instance.right = -1f;
		__instance.top = -1f;
		__instance.bottom = -1f;
		__instance.elementCount = 0;
		__instance.lines = new TableLineSet();
		__instance.containers = new ItemList();
		__instance.pageNumberCandidates = new ItemList();
		__instance.pageCountCandidates = new ItemList();
	}
		
	public static void sortByTop(ItemList<TextFragment2> items)
	{
		Log.begin("---- Sort Text Fragments by Top");
		
		// The comparator is created on the first call and kept in a static field for reuse;
		// Log.begin and Log.end bracket the sort in the log.
		items.sort(TopComparator.instance != null ? TopComparator.instance : (TopComparator.instance = new TopComparator()));
		Log.end();
	}
	
	public static void sortByLeft(ItemList<TextFragment2> items)
	{
		items.sort(LeftComparator.instance != null ? LeftComparator.instance : (LeftComparator.instance = new LeftComparator()));
	}
	
	/**
	 * Gets the column, creating missing columns as needed.
	 *
	 * @param columnIndex the column index.
	 * @param left the left.
	 * @param width the width.
	 * @param top the top.
	 * @param bottom the bottom.
	 * @return the column bounds.
	 */
	public ColumnBounds getColumn(int columnIndex, double left, double width, double top, double bottom)
	{
		// When the index is past the end, one column is appended and the method calls itself again
		// until the index exists, so every gap column gets the same left and width. With 1 column
		// and index 3, three columns are appended and the last one is returned. A negative index
		// goes straight to get_Item.
		if (this.columns.Count <= columnIndex)
		{
			ColumnBounds column = new ColumnBounds(0, left, top, bottom);
			column.width = width;
			this.columns.add(column);
			return this.getColumn(columnIndex, left, width, top, bottom);
		}
		return this.columns.get_Item(columnIndex);
	}
	
	/**
	 * Sets the indexes.
	 */
	public void setIndexes()
	{
		// Cells are numbered from 0 within each row, while rows are numbered from 1 across the
		// block, so the first row gets number 1.
		Log.begin("----set Indexes ");
		
		int rowIndex = 0;
		int i = 0;
		for (int tempRowIndex0 = 0, tempRow0 = this.rows.Count; tempRowIndex0 < tempRow0; tempRowIndex0++)
		{
			TableRow row = this.rows.get_Item(tempRowIndex0);
			int cellIndex = 0;
			for (int tempRow1Index0 = 0, tempRow2 = row.getCells().Count; tempRow1Index0 < tempRow2; tempRow1Index0++)
			{
				TableCell cell = row.getCells().get_Item(tempRow1Index0);
				cell.cellIndex = cellIndex;
				cellIndex++;
			}
			row.number = rowIndex + 1;
			rowIndex++;
		}
		Log.end();
	}
	
	/**
	 * Gets the maximum column count.
	 *
	 * @return the int.
	 */
	public int getMaxColumnCount()
	{
		// Folds the containers with a shared ColumnCountAggregator seeded with 0, then converts
		// the aggregate to int.
		return Convert.ToInt32(Enumerable.aggregate(this.containers, ColumnCountAggregator.instance != null ? ColumnCountAggregator.instance : (ColumnCountAggregator.instance = new ColumnCountAggregator()), 0));
	}
	
	/**
	 * Calculates the column widths.
	 *
	 * @param maxColumnCount the int.
	 */
	public void calculateColumnWidths(int maxColumnCount)
	{
		Log.begin("---- calculate Column Widths ");
		
		// For each container, column j is merged into shared column j, which getColumn creates
		// with left 0 and width 0 when absent. Both 0 values count as "unset" below.
		for (int i = 0, tempContainer0 = this.containers.Count; i < tempContainer0; i++)
		{
			TextSection container = this.containers.get_Item(i);
			int j = 0;
			for (int tempContainer1Index1 = 0, tempContainer1 = container.columns.Count; tempContainer1Index1 < tempContainer1; tempContainer1Index1++)
			{
				ColumnBounds cLeft = container.columns.get_Item(j++);
				ColumnBounds c = this.getColumn(j - 1, 0, 0, container.top, container.bottom);
				// The last column of a container with fewer than maxColumnCount columns skips the
				// width merge. It does not shrink width or raise maxWidth, but its left still
				// counts. With maxColumnCount 3, a 2-column container merges width only for column
				// 0.
				if (j - 1 != (container.columns.Count - 1) || (container.columns.Count == maxColumnCount))
				{
					// maxWidth keeps the largest value seen, while width keeps the smallest
					// non-zero value.
					c.maxWidth = Math.max(cLeft.maxWidth, c.maxWidth);

					if (c.width == 0f)
					{
						c.width = cLeft.width;
					}
					else
					{
						c.width = Math.min(cLeft.width, c.width);
					}
				}

				// left keeps the smallest value seen; 0 is treated as unset and replaced by the
				// first container's left.
				if (c.left == 0f)
				{
					c.left = cLeft.left;
				}
				else
				{
					c.left = Math.min(c.left, cLeft.left);
				}
			}
		}

		for (int tempColumns0Index0 = 0, tempColumns0 = this.columns.Count; tempColumns0Index0 < tempColumns0; tempColumns0Index0++)
		{
			ColumnBounds column = this.columns.get_Item(tempColumns0Index0);
			// width and maxWidth both end up equal to the larger of the two. For example, width 30
			// and maxWidth 45 both become 45.
			if (column.width > column.maxWidth)
			{
				column.maxWidth = column.width;
			}
			else
			{
				column.width = column.maxWidth;
			}

			// A column that no container gave any width gets width 50 as a fallback, while its
			// maxWidth stays 0.
			if (column.width == 0f)
			{
				column.width = 50f;
			}
		}
		Log.end();
	}
	
	/**
	 * Calculates the cells span.
	 *
	 * @param maxColumnCount the int.
	 */
	public void calculateSpansOfLastCells(int maxColumnCount)
	{
		for (int tempContainer0Index0 = 0, tempContainer0 = this.containers.Count; tempContainer0Index0 < tempContainer0; tempContainer0Index0++)
		{
			TextSection container = this.containers.get_Item(tempContainer0Index0);
			// Only non-paragraph containers that have at least one column but fewer than
			// maxColumnCount are widened; the shared columns must already hold maxColumnCount
			// entries.
			if ((container.columns.Count != 0) && (container.columns.Count < maxColumnCount) && (!container.isParagraph()))
			{
				ColumnBounds lastColumn = container.getLastColumn();
				// index and the loop start are read once from the original column count, so
				// columns added by getOrCreateColumn do not move which cell counts as last.
				for (int index = container.columns.Count, tempColumns0Index1 = container.columns.Count, tempColumns0 = maxColumnCount; tempColumns0Index1 < tempColumns0; tempColumns0Index1++)
				{
					ColumnBounds c = this.columns.get_Item((int)tempColumns0Index1);
					// A shared column is spanned only if the container's last column reaches past
					// its left edge. With last right 300 and shared lefts 250 and 320, only the
					// column at 250 gets a fake cell.
					if (lastColumn.right > c.left)
					{
						for (int tempRows0Index2 = 0, tempRows0 = container.rows.Count; tempRows0Index2 < tempRows0; tempRows0Index2++)
						{
							TableRow row = container.rows.get_Item(tempRows0Index2);
							// Each row needs at least index cells; image cells and cells in a
							// paragraph or image are left unspanned.
							TableCell lastCell = row.getCells().get_Item(index - 1);
							if (!lastCell.isImage() && !lastCell.isPartOfParagraph() && !lastCell.isPartOfImage())
							{
								// Inserts a cell flagged isFakeCell at the shared column's
								// position, then widens the real last cell by one so it covers
								// that slot.
								row.insertCell(container.getOrCreateColumn((int)tempColumns0Index1, c.left, c.maxWidth, c.width, row.top, row.bottom), (int)tempColumns0Index1).isFakeCell = true;
								lastCell.setHorizontalSpan(lastCell.getHorizontalSpan() + 1);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Gets the last container.
	 *
	 * @return the TextSection.
	 */
	public TextSection getLastContainer()
	{
		// Expects at least one container; with none the index is -1.
		return this.containers.get_Item(this.containers.Count - 1);
	}
	
	/**
	 * Gets the first container.
	 *
	 * @return the TextSection.
	 */
	public TextSection getFirstContainer()
	{
		// Expects at least one container.
		return this.containers.get_Item(0);
	}
	
	/**
	 * Splits leading header rows into their own containers and links neighbouring containers.
	 */
	public void splitIntoContainersPassage2()
	{

		// prev is the container last visited, used to link each container to the one before it.
		TextSection prev = null;

		for (int tempContainers0Index0 = 0; tempContainers0Index0 < this.containers.Count; tempContainers0Index0++)
		{
			TextSection current = this.containers.get_Item(tempContainers0Index0);

			// Every container must have a first row. A container whose only row is a header is
			// left as it is.
			TableRow row0 = current.rows.get_Item(0);
			if (row0.isHeader && current.rows.Count > 1)
			{
				TextSection c1 = new TextSection(this);
				c1.top = row0.top;
				c1.left = row0.left;
				// right is set from row0.right, so the new header container spans the header row.
				c1.right = row0.right;
				c1.bottom = row0.bottom;
				c1.rows.add(row0);
				// The header container is inserted at the current index, so the element at the
				// next index is current again. The loop bound is read on every pass, so the
				// last original container is still visited. On the revisit current's first row is no
				// longer the header; prev == current there, so current is not linked to itself.
				this.containers.insert(tempContainers0Index0, c1);
						
				// The header row is moved, not copied: it is added to c1 and then removed from
				// current.
				current.rows.remove(row0);
				c1.lowerContainer = current;
				current.upperContainer = c1;
				prev = current;
			}
			else
			{
				// Links consecutive containers that had no header split, in list order.
				if (prev != null && prev != current)
				{
					prev.lowerContainer = current;
					current.upperContainer = prev;
				}

				prev = current;
			}
		}
	}
	
	/**
	 * Splits the into Tables
	 */
	public void splitIntoContainersPassage1()
	{
		Log.begin("---- split into Tables ");
		
		// Rows are read in this.rows order, so containers come out in that same order.
		TextSection current = new TextSection(this);
		for (int tempRows0Index0 = 0, tempRows0 = this.rows.Count; tempRows0Index0 < tempRows0; tempRows0Index0++)
		{
			TableRow row = this.rows.get_Item(tempRows0Index0);
			
			
			// The very first row never closes a container, so a break flag on it is ignored.
			if (current.rows.Count != 0)
			{
				// A separator row closes the container unless it is also a header; a header
				// separator stays in the current container.
				if (row.startsNewContainer || (row.isSeparator && !row.isHeader))
				{
					
					
					// Gap between the closed container's bottom and the next row's top: bottom 500
					// and top 480 give 20.
					current.marginBottom = current.bottom - row.top;
					this.containers.add(current);
					current = new TextSection(this);
					current.top = row.top;
					// Passage1 links each closed container to its successor in both directions.
					this.containers.get_Item(this.containers.Count - 1).lowerContainer = current;
					current.upperContainer = this.containers.get_Item(this.containers.Count - 1);
				}
			}
			else
			{
				// Reached only for the first container; later containers get their top when they
				// are created.
				current.top = row.top;
			}
				
			// The first row of a container sets left and right directly, and later rows only widen
			// them through min and max. A row's border position is used in place of its text
			// extent when present, and a border on either side sets hasVerticalBorders.
			if (current.left == -1f)
			{
				if (row.getLeftBorder() != null)
				{
					current.left = row.getLeftBorder().position;
					current.hasVerticalBorders = true;
				}
				else
				{
					current.left = row.left;
				}

				if (row.getRightBorder() != null)
				{
					current.right = row.getRightBorder().position;
					current.hasVerticalBorders = true;
				}
				else
				{
					current.right = row.right;
				}
			}
			else
			{
				if (row.getLeftBorder() != null)
				{
					current.left = Math.min(current.left, row.getLeftBorder().position);
					current.hasVerticalBorders = true;
				}
				else
				{
					current.left = Math.min(current.left, row.left);
				}

				if (row.getRightBorder() != null)
				{
					current.right = Math.max(current.right, row.getRightBorder().position);
					current.hasVerticalBorders = true;
				}
				else
				{
					current.right = Math.max(current.right, row.right);
				}
			}

			row.container = current;
			current.rows.add(row);
			// bottom follows the latest row rather than a minimum, so it is the bottom of the last
			// row added.
			current.bottom = row.bottom;
		}

		// The trailing container is kept only if it has rows, so no rows leave containers empty.
		if (current.rows.Count > 0)
		{
			this.containers.add(current);
		}
		Log.end();
	}
	
	
	/**
	 * Calculates the content area.
	 *
	 * @param left the left.
	 * @param right the right.
	 * @param top the top.
	 * @param bottom the bottom.
	 * @param updatePageWidth set page width
	 */
	public void calculateContentArea(double left, double right, double top, double bottom, boolean updatePageWidth)
	{
		// Each bound starts from the -1 sentinel and then grows with every call: left and bottom
		// by min, right and top by max.
		if (this.left == -1f)
		{
			this.left = left;
		}
		else
		{
			this.left = Math.min(this.left, left);
		}

		if (this.right == -1f)
		{
			this.right = right;
		}
		else
		{
			this.right = Math.max(this.right, right);
		}

		if (this.top == -1f)
		{
			this.top = top;
		}
		else
		{
			this.top = Math.max(this.top, top);
		}

		if (this.bottom == -1f)
		{
			this.bottom = bottom;
		}
		else
		{
			this.bottom = Math.min(this.bottom, bottom);
		}

		// Margins are clamped to at least 0. The top margin is the page height minus top, so
		// height 800 and top 760 give 40. The right margin is also capped at
		// PageContainer.maxRightMargin.
		this.parentPage.setTopMargin(Math.max(0, this.parentPage.height - this.top));
		this.parentPage.setRightMargin(Math.max(0, Math.min(PageContainer.maxRightMargin, this.parentPage.width - this.right)));
		this.parentPage.setLeftMargin(Math.max(0, this.left));
		this.parentPage.setBottomMargin(Math.max(0, this.bottom));

		this.parentPage.contentArea.left = this.left;
		this.parentPage.contentArea.right = this.right;
		this.parentPage.contentArea.top = this.top;
		this.parentPage.contentArea.bottom = this.bottom;

		// pageArea.right is widened with the right argument of this call, not the merged
		// this.right.
		if (updatePageWidth)
		{
			this.parentPage.pageArea.right = Math.max(this.parentPage.pageArea.right, right);
		}
	}
	
	public int getCellCount()
	{
		return this.cellCount;
	}
	public int setCellCount(int value)
	{
		return this.cellCount = value;
	}
	
	public PageContainer getParentPage()
	{
		return this.parentPage;
	}
	
	/**
	 * Sorts the fragments by top
	 */
	public void sortTextFragmentsByTop()
	{
		sortByTop(this.fragments);
	}
	
	/**
	 * Sorts the fragments by left
	 */
	public void sortTextFragmentsByLeft()
	{
		sortByLeft(this.fragments);
	}
	
	public String getName()
	{
		return this.name;
	}
	public String setName(String value)
	{
		return this.name = value;
	}

    /**
     * Capitalized and lowercase names lead to the same fields. Method names return a DynamicMember
     * built from this instance and the name, and unknown or null names fall through to the base
     * class.
     */
    @Override
    public Object getObjectProperty(String name, boolean throwOnError, boolean bindingAttr, boolean ignoreCase)
    {
        if (name != null)
        {
        switch (name)
        {
            case "Name": return this.getName();
            case "Fragments": return this.fragments;
            case "Containers": return this.containers;
            case "ParentPage": return this.getParentPage();
            
            case "CellCount": return this.getCellCount();
            case "ElementCount": return this.elementCount;
            
            
            case "name": return this.name;
            case "cellCount": return this.cellCount;    
            case "parentPage": return this.parentPage;
            case "maxCellsOnRow": return this.maxCellsOnRow;
            
            case "Lines": return this.lines;
            
            case "PageCountCandidates": return this.pageCountCandidates;
            case "PageNumberCandidates": return this.pageNumberCandidates;


            case "set_Name":
                return new DynamicMember(this, "set_Name");
            case "get_Name":
                return new DynamicMember(this, "get_Name");
            case "sortTextFragmentsByTop":
                return new DynamicMember(this, "sortTextFragmentsByTop");
            case "sortTextFragmentsByLeft":
                return new DynamicMember(this, "sortTextFragmentsByLeft");
            case "getMaxColumnCount":
                return new DynamicMember(this, "getMaxColumnCount");
            case "set_CellCount":
               return new DynamicMember(this, "set_CellCount");
            case "get_CellCount":
                return new DynamicMember(this, "get_CellCount");
            case "get_ParentPage":
                return new DynamicMember(this, "get_ParentPage");
           
            case "calculateColumnWidths":
                return new DynamicMember(this, "calculateColumnWidths");

            case "splitIntoContainersPassage1":
                return new DynamicMember(this, "splitIntoContainersPassage1");
            case "splitIntoContainersPassage2":
                return new DynamicMember(this, "splitIntoContainersPassage2");
            case "calculateSpansOfLastCells":
                return new DynamicMember(this, "calculateSpansOfLastCells");
            
            case "setIndexes":
                return new DynamicMember(this, "setIndexes");
            case "getFirstContainer":
                return new DynamicMember(this, "getFirstContainer");
            case "getLastContainer":
                return new DynamicMember(this, "getLastContainer");
            case "getColumn":
                return new DynamicMember(this, "getColumn");
            case "calculateContentArea":
                return new DynamicMember(this, "calculateContentArea");

        }
        }
		return super.getObjectProperty(name, throwOnError, bindingAttr, ignoreCase);
    }
    /**
     * The casts are unchecked, so a value of the wrong type throws ClassCastException, and counts
     * go through Convert.ToInt32. "ParentPage" is not handled here and falls through to the base
     * class; each handled case returns the value it received.
     */
    @Override
    public Object setObjectProperty(String name, Object value, boolean throwOnError)
    {
        if (name != null)
        {
        switch (name)
        {
            case "Name": this.setName(Convert.ToStringNullable(value)); return value;
            case "Fragments": return this.fragments = (ItemList<TextFragment2>)value;
            case "Containers": return this.containers = (ItemList<TextSection>)value;

			case "Lines": return this.lines = (TableLineSet)value;
            case "CellCount": this.setCellCount(Convert.ToInt32(value)); return value;
            case "ElementCount": this.elementCount = Convert.ToInt32(value); return value;


            case "name": this.name = Convert.ToStringNullable(value); return value;
            case "cellCount": this.cellCount = Convert.ToInt32(value); return value;
            case "parentPage": return this.parentPage = (PageContainer)value;
            case "maxCellsOnRow": this.maxCellsOnRow = Convert.ToInt32(value); return value;
            

            case "PageCountCandidates": return this.pageCountCandidates = (ItemList<TableCell>)value;
            case "PageNumberCandidates": return this.pageNumberCandidates = (ItemList<TableCell>)value;
        }
        }
		return super.setObjectProperty(name, value, throwOnError);
    }
	/**
	 * Only the int counters are exposed as doubles here; other names go to the base class.
	 */
	@Override
    public double getDoubleProperty(String name, boolean throwOnError, boolean ignoreCase)
    { 
		if (name != null)
		{
		switch (name)
        {
			case "CellCount": return this.getCellCount();
            case "ElementCount": return this.elementCount;
            case "cellCount": return this.cellCount;
            case "maxCellsOnRow": return this.maxCellsOnRow;
		}
		}
		return super.getDoubleProperty(name, throwOnError, ignoreCase);
	}
    /**
     * The cast to int drops the fraction: 3.9 is stored as 3.
     */
    @Override
    public double setDoubleProperty(String name, double value, boolean throwOnError)
    {
        if (name != null)
        {
        switch (name)
        {
            case "CellCount": this.setCellCount((int)value); return value;
            case "ElementCount": this.elementCount = (int)value; return value;
            case "cellCount": this.cellCount = (int)value; return value;
            case "maxCellsOnRow": this.maxCellsOnRow = (int)value; return value;
        }
        }
		return super.setDoubleProperty(name, value, throwOnError);
	}
    /**
     * Arguments are read by position and converted with Convert. calculateContentArea casts
     * args[4] to Boolean, so a non-Boolean fifth argument throws ClassCastException.
     */
    @Override
    public Object invokeMethod(String name, Object[] args)
    {
        if (name != null)
        {
        switch (name)
        {
            case "get_Name": return this.getName();
            case "get_CellCount": return this.getCellCount();
            case "get_ParentPage": return this.getParentPage();
            case "set_Name": return this.setName(Convert.ToStringNullable(args[0]));
            case "set_CellCount": return this.setCellCount(Convert.ToInt32(args[0]));
            case "sortTextFragmentsByTop": this.sortTextFragmentsByTop(); return null;
            case "sortTextFragmentsByLeft": this.sortTextFragmentsByLeft(); return null;

            case "getMaxColumnCount": return this.getMaxColumnCount();
            case "calculateColumnWidths": this.calculateColumnWidths(Convert.ToInt32(args[0])); return null;
            case "getColumn": return this.getColumn(Convert.ToInt32(args[0]), Convert.ToDouble(args[1]), Convert.ToDouble(args[2]), Convert.ToDouble(args[3]), Convert.ToDouble(args[4]));

            case "splitIntoContainersPassage1": this.splitIntoContainersPassage1(); return null;
            case "splitIntoContainersPassage2": this.splitIntoContainersPassage2(); return null;
            case "calculateSpansOfLastCells": this.calculateSpansOfLastCells(Convert.ToInt32(args[0])); return null;

            case "setIndexes": this.setIndexes(); return null;

            case "getFirstContainer": return this.getFirstContainer();
            case "getLastContainer": return this.getLastContainer();

            case "calculateContentArea": this.calculateContentArea(Convert.ToDouble(args[0]), Convert.ToDouble(args[1]), Convert.ToDouble(args[2]), Convert.ToDouble(args[3]), Convert.ToBoolean((Boolean) args[4])); return null;
    
        
        }
        }
		return super.invokeMethod(name, args);
    }
	/**
	 * Adds this class's names before the base class's; "ParentPage" is listed even though it can
	 * only be read here.
	 */
	@Override
    public void collectPropertyNames(ItemList<String> memberInfo) {

        memberInfo.add("Name");
        memberInfo.add("cellCount");
        memberInfo.add("parentPage");
        memberInfo.add("maxCellsOnRow");

        memberInfo.add("name");
        memberInfo.add("CellCount");

        memberInfo.add("Lines");
        memberInfo.add("PageCountCandidates");
        memberInfo.add("PageNumberCandidates");

        memberInfo.add("Fragments");
        memberInfo.add("Containers");
        memberInfo.add("ElementCount");
        memberInfo.add("ParentPage");
		super.collectPropertyNames(memberInfo);
	}

}
