/*
 * Models one table cell assembled from positioned text fragments. addTextFragment and
 * addIntersectedXFragment grow the cell's bounds, margins and neighbor links. Those measured
 * margins, paddings and borders then give the calculated edges and widths. The cell's string value
 * is rendered lazily through CellTextRenderer whenever isUpdated is set, and calcBorderStyle and
 * the static factories build property bags that describe spreadsheet styling. A reflective layer
 * gives script-style callers the same state: lowercase names reach raw fields, capitalized names
 * reach computed properties, and method names come back as DynamicMember handles that invokeMethod
 * dispatches. Build the cell through a ColumnBlock first, since that assigns its id and step from
 * the block's counters.
 */
package com.belvovio.parser.internal.c.a.p.internal.table;

import com.belvovio.parser.internal.c.a.p.internal.common.Equality;
import com.belvovio.parser.internal.core.document.DocumentFormat;
import com.belvovio.parser.internal.c.a.p.internal.layout8.AlignmentCounts;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.FragmentList;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.layout8.Paragraph2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextSegment;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.lines.TableLineSet;
import com.belvovio.parser.internal.visitor2.CellTextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.PropertyBag;
import com.belvovio.parser.internal.c.a.p.internal.runtime.StringUtil;
import com.belvovio.parser.internal.core.style.Border2;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.core.style.TextAlignment2;
import com.belvovio.parser.internal.c.a.p.internal.util.BooleanFormat;
import com.belvovio.parser.internal.c.a.p.internal.util.ItemList;

/**
 * Adds, to the geometry this class uses but does not declare (left, right, top, bottom, fragments,
 * border sides, intersected-by-X boxes and alignment statistics), a range of margins for each
 * side. Within that range the cell's edges may stretch toward neighbors before a border or another
 * cell stops them.
 */
public class TableCell extends FragmentList
{
    /**
     * The alphabet that toColumnLetters indexes into; its 26 letters set the base of the column
     * naming.
     */
    public static String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Holds the rendered value. initCell sets it empty, update overwrites it from
     * CellTextRenderer, and getValue returns it after re-rendering when isUpdated is set.
     */
    public String cellValue;

    /**
     * The property layer reads and writes this under the name "testI" rather than its own name.
     */
    public int testValue;

    /**
     * Reached through the lowercase "cellType" property name. The capitalized "CellType" name
     * reads and writes the separate cellKind field instead, so the two can hold different values.
     */
    public ValueKind cellType;

    /**
     * The number of rows the cell covers, starting at 1 in initCell; only the setter and the
     * property layer change it here.
     */
    public int verticalSpan;

    /**
     * Set when any fragment added through addTextFragment is outside the table; clone copies it to
     * the new cell.
     */
    public boolean notPartOfTable;

    /**
     * Starts at -1 and is only carried through the property layer and printed by toString.
     */
    public int ruleId;

    /**
     * initCell sets this to -1 and then replaces it with the column block's incremented row index,
     * so every new cell gets the next index of its block.
     */
    public int step;

    /**
     * When this flag is set on another cell, checkMinMargins ignores that cell completely and
     * leaves both margins unchanged.
     */
    public boolean hasIntersectedWithSameY;

    public boolean isFragmentsFormattingNotEqual;

    /**
     * Concatenation of all fragment texts, rebuilt by addTextFragment after every addition.
     * addIntersectedXFragment does not rebuild it, even though it adds fragments.
     */
    public String text;

    /**
     * Extra room to the left of the text. getMinLeftMargin may return the left padding instead, so
     * code that needs the effective value should read it through that getter.
     */
    public double minLeftMargin;

    /**
     * The largest distanceTo value between the cell and a fragment added after the first; it only
     * grows.
     */
    public double maxDistanceBetweenFragments;

    /**
     * The largest medium symbol width among added fragments; merges keep the larger of the two
     * cells' values.
     */
    public double maxMediumSymbolWidth;

    /**
     * -1 marks the cached width as not yet computed. getMaxWidth fills it on demand, and
     * addIntersectedXFragment recomputes it directly after a merge.
     */
    public double maxWidth;

    /**
     * The gap between the text's right edge and a detected right border, set by setRightBorder.
     * getMinRightMargin compares it with minRightMargin.
     */
    public double paddingRight;

    /**
     * How far the left edge may stretch at most. checkMinMargins uses it as the outer bound for
     * growing minLeftMargin, and calcMaxWidth uses it as the left extent.
     */
    public double maxLeftMargin;

    /**
     * How far the right edge is pushed at least. checkMinMargins can grow it toward a cell in the
     * same row, and getMinRightMargin may return paddingRight in its place.
     */
    public double minRightMargin;

    /**
     * isMaxRightMarginIsUnlimitted reads -1 as "unlimited", and initCell starts the field at that
     * value.
     */
    public double maxRightMargin;

    /**
     * Dirty flag. addTextFragment sets it and update clears it, and getValue re-renders only while
     * it is true.
     */
    public boolean isUpdated;

    /**
     * Reached by the lowercase "cellStyleIndex" name, and printed by toString. The capitalized
     * "CellStyleIndex" name maps to cellStyleIdx instead, so the two fields stay independent.
     */
    public int cellStyleIndex;

    /**
     * The number of columns covered, starting at 1. A merge passes whether the two cells' spans
     * are equal to update.
     */
    public int horizontalSpan;

    /**
     * The four neighbor links start as null. addIntersectedXFragment rewires them in both
     * directions when a merge takes over the other cell's outer edge.
     */
    public TableCell cellOnLeft;

    public TableCell cellOnRight;

    public TableCell cellOnTop;

    public TableCell cellOnBottom;

    /**
     * checkMinMargins compares this between cells when there is no max left margin to decide
     * whether they share a column.
     */
    public int columnIndex;

    public int cellStyleIdx;

    /**
     * Stays -1 until it is set through the "ClonedFromId" property; clone does not fill it.
     */
    public int clonedFromId;

    public int cellIndexInRow;

    public int cellIndex;

    /**
     * Taken from the column block's cell counter in initCell, so ids run 0, 1, 2 in creation order
     * within one block.
     */
    public int id;

    /**
     * May be null. getLastTextLine and getFragmentsText allow for that, while getFirstTextLine and
     * calcIsStylesNotEqual expect the list to be set.
     */
    public ItemList<TextSegment> textLines;

    /**
     * Starts as "String" and is changed only through setType or the "type" and "Type" property
     * names.
     */
    public String type;

    public TextAlignment2 horizontalAlignment;

    public NumberFormat format;

    /**
     * initCell gives every cell its own empty list; clearParagraphs empties it in place.
     */
    public ItemList<Paragraph2> paragraphs;

    /**
     * Once set it stays on: addTextFragment turns it on when an added fragment has hasRtl. Only
     * the "HasRTL" property writes it otherwise.
     */
    public boolean hasRtl;

    public boolean isEmpty;

    public boolean isFakeCell;

    public ValueKind cellKind;

    /**
     * Null until a row is assigned. isPartOfParagraph treats null as false, while detectMinMargins
     * needs this set on every intersected cell.
     */
    public TableRow parentRow;

    /**
     * Creates a cell registered with the given column block; its id and step come from that
     * block's counters, which this call advances.
     */
    public TableCell(ColumnBlock column)
    {
        super(Context.EMPTY);
        initCell(this, column);
        return;
    }

    /**
     * Leaves this class's own fields at their Java defaults (null, 0, false) because initCell is
     * not run; the context argument is not used.
     */
    public TableCell(Context context)
    {
        super(Context.EMPTY);
        return;
    }

    /**
     * Resets every field of cell to its starting value and draws id and step from columnBlock. The
     * block's counters change, so each call also shifts the numbering of the next cell made from
     * that block.
     */
    protected static void initCell(TableCell cell, ColumnBlock columnBlock)
    {
        cell.cellValue = "";
        cell.testValue = 0;
        cell.verticalSpan = 1;
        cell.notPartOfTable = false;
        cell.ruleId = -1;
        cell.step = -1;
        cell.hasIntersectedWithSameY = false;
        cell.isFragmentsFormattingNotEqual = false;
        cell.text = "";
        cell.minLeftMargin = 0;
        cell.maxDistanceBetweenFragments = 0;
        cell.maxMediumSymbolWidth = 0;
        cell.maxWidth = -1;
        cell.paddingRight = 0;
        cell.maxLeftMargin = 0;
        cell.minRightMargin = 0;
        cell.maxRightMargin = -1;
        cell.isUpdated = false;
        cell.cellStyleIndex = 0;
        cell.horizontalSpan = 1;
        init(cell);
        cell.cellOnLeft = null;
        cell.cellOnRight = null;
        cell.cellOnTop = null;
        cell.cellOnBottom = null;
        // Increment first, then subtract one: a block whose cellCount was 4 becomes 5, and the
        // cell gets id 4.
        columnBlock.cellCount = columnBlock.cellCount + 1;
        cell.id = columnBlock.cellCount - 1;
        cell.columnIndex = 0;
        cell.cellStyleIdx = 0;
        cell.clonedFromId = -1;
        // The row index is advanced before it is read back, so step is the new index: a block at
        // index 2 gives step 3.
        columnBlock.setRowIndex(columnBlock.getRowIndex() + 1);
        cell.step = columnBlock.getRowIndex();
        cell.cellValue = "";
        cell.isFakeCell = false;
        cell.type = "String";
        cell.isEmpty = false;
        cell.hasRtl = false;
        cell.paragraphs = new ItemList<Paragraph2>();
        cell.format = null;
        cell.horizontalAlignment = TextAlignment2.None;
        return;
    }

    /**
     * Returns null when textLines is null or empty, and the final segment otherwise.
     */
    public TextSegment getLastTextLine()
    {
        if (textLines != null)
        {
            if (textLines.count > 0)
            {
                return textLines.get(textLines.count - 1);
            }
        }
        return null;
    }

    /**
     * The width between the border-or-margin edges from getCalculatedLeft and getCalculatedRight;
     * edges at 96 and 212 give 116.
     */
    public double getCalculatedWidth()
    {
        return getCalculatedRight() - getCalculatedLeft();
    }

    /**
     * Expects at least one fragment; there is no empty check before index 0 is read.
     */
    public TextFragment2 getFirstFragment()
    {
        return fragments.get(0);
    }

    /**
     * Like getFirstFragment, this expects a non-empty fragment list.
     */
    public TextFragment2 getLastFragment()
    {
        return this.fragments.get(this.fragments.count - 1);
    }

    /**
     * Expects textLines to be non-null; returns null only when the list is empty.
     */
    public TextSegment getFirstTextLine()
    {
        if (textLines.count > 0)
        {
            return textLines.get(0);
        }
        return null;
    }

    /**
     * Returns null for an empty paragraph list, and the most recently added paragraph otherwise.
     */
    public Paragraph2 getLastParagraph()
    {
        if (paragraphs.count > 0)
        {
            return paragraphs.get(paragraphs.count - 1);
        }
        return null;
    }

    /**
     * Builds a new box. Its vertical extent is the raw text bounds, and its horizontal extent is
     * widened to the border or margin edges.
     */
    public LayoutBox getCalculatedBox()
    {
        LayoutBox box = new LayoutBox();
        box.top = this.top;
        box.bottom = this.bottom;
        box.left = getCalculatedLeft();
        box.right = getCalculatedRight();
        return box;
    }

    /**
     * A left border wins outright. Otherwise the text's left edge moves left by the minimum
     * margin: left 100 with minLeftMargin 4 gives 96. In that branch getPaddingLeft is 0, so
     * getMinLeftMargin returns minLeftMargin unchanged.
     */
    public double getCalculatedLeft()
    {
        if (hasLeftBorder())
        {
            return borderLeft.x;
        }
        else
        {
            return this.left - getMinLeftMargin();
        }
    }

    /**
     * Mirrors getCalculatedLeft: the right border's x when there is one, otherwise right plus
     * getMinRightMargin. Right 200 with paddingRight 0 and minRightMargin 12 gives 212.
     */
    public double getCalculatedRight()
    {
        return hasRightBorder() ? borderRight.x : (this.right + getMinRightMargin());
    }

    /**
     * Looks for vertical lines lying between the two boxes; note that rect2 is passed to
     * verticalLinesBetween first. The rightmost line becomes the left border, using its "Left" and
     * "color" properties, and borderLeft is cleared when no line is found. The full list is
     * returned so callers can inspect every crossing line.
     */
    public ItemList<Object> detectLeftBorder(LayoutBox rect1, LayoutBox rect2, TableLineSet linesSet)
    {
        ItemList<Object> intersectedVerticalLines = linesSet.verticalLinesBetween(rect2, rect1, false);
        if (intersectedVerticalLines.count > 0)
        {
            borderLeft = new Border2();
            Object rightMostLine = TableLineSet.findRightmost(intersectedVerticalLines);
            borderLeft.x = Convert2.getDoubleProperty(rightMostLine, "Left", true);
            borderLeft.color = Convert2.toText(Convert2.getObjectProperty(rightMostLine, "color", true));
        }
        else
        {
            borderLeft = null;
        }
        return intersectedVerticalLines;
    }

	public TableRow getParentRow() {
		return parentRow;
	}

	public TableRow setParentRow(TableRow value) {
		return parentRow = value;
	}

    /**
     * Copies only the horizontal geometry, margins, symbol width and notPartOfTable flag. The new
     * cell has no fragments and no vertical bounds. It gets its own id and step from columnBlock,
     * and clonedFromId stays -1.
     */
    public TableCell clone(ColumnBlock columnBlock)
    {
        TableCell cell = new TableCell(columnBlock);
        cell.left = this.left;
        cell.right = this.right;
        cell.minRightMargin = this.minRightMargin;
        cell.minLeftMargin = this.minLeftMargin;
        cell.maxMediumSymbolWidth = this.maxMediumSymbolWidth;
        cell.setNotPartOfTable(this.notPartOfTable);
        return cell;
    }

    /**
     * Adds fragment and grows the cell around it. Every call rebuilds text and marks the value
     * dirty, so the next getValue re-renders it.
     */
    public void addTextFragment(TextFragment2 fragment)
    {
        // The fragment keeps a back-link to this cell, which other code reaches through
        // parentCell, as hasCommonIntersectedCells does.
        fragment.parentCell = this;
        this.isUpdated = true;
        if (fragment.hasRtl)
        {
            this.hasRtl = true;
        }
        // The first fragment sets the bounds outright and seeds the symbol width; later fragments
        // only extend them.
        if (this.fragments.count == 0)
        {
            this.left = fragment.left;
            this.bottom = fragment.bottom;
            this.top = fragment.top;
            this.right = fragment.right;
            this.maxMediumSymbolWidth = fragment.getMediumSymbolWidth();
            fragment.setFirstFragmentInCell(true);
        }
        else
        {
            // distanceTo is measured before this fragment extends the bounds, so it reflects the
            // gap to the cell as it was.
            this.maxDistanceBetweenFragments = Math.max(this.maxDistanceBetweenFragments, this.distanceTo(fragment));
            // top keeps the larger y and bottom the smaller, so the box only grows. A cell
            // spanning 500..480 that receives a fragment at 470..455 ends at 500..455.
            if (this.top < fragment.top)
            {
                this.top = fragment.top;
            }
            if (this.bottom > fragment.bottom)
            {
                this.bottom = fragment.bottom;
            }
            if (this.left > fragment.left)
            {
                this.left = fragment.left;
            }
            if (this.right < fragment.right)
            {
                this.right = fragment.right;
            }
            if (this.maxMediumSymbolWidth < fragment.getMediumSymbolWidth())
            {
                this.maxMediumSymbolWidth = fragment.getMediumSymbolWidth();
            }
        }
        // Once any fragment is outside the table the whole cell is; adding a fragment never clears
        // the flag.
        if (fragment.getNotPartOfTable())
        {
            setNotPartOfTable(true);
        }
        this.fragments.add(fragment);
        sortIntersectedByTop();
        // text is rebuilt after sortIntersectedByTop, from the fragment list in its current order,
        // so every earlier text is discarded.
        text = "";
        for (int i = 0; i < this.fragments.count; i++)
        {
            TextFragment2 f = this.fragments.get(i);
            text = text + f.getText();
        }
        return;
    }

    public boolean isNotPartOfTable()
    {
        return this.notPartOfTable;
    }

    public boolean setNotPartOfTable(boolean value)
    {
        this.notPartOfTable = value;
        return value;
    }

    /**
     * True only when the stored value is exactly -1, the value initCell sets.
     */
    public boolean isMaxRightMarginIsUnlimitted()
    {
        return getMaxRightMargin() == -1;
    }

    /**
     * Looks for a box present in both cells' intersected-by-X lists (the same reference) whose
     * parent cell spans the range, with parent.left <= position1 and parent.right >= position2.
     * Returns false when either list is null or no shared box qualifies.
     */
    public boolean hasCommonIntersectedCells(TableCell cell2, double position1, double position2)
    {
        if (getIntersectedByX() != null && cell2.getIntersectedByX() != null)
        {
            TableCell prevParent = null;
            ItemList<LayoutBox> ownIntersected = getIntersectedByX();
            for (int i = 0; i < ownIntersected.count; i++)
            {
                LayoutBox cell1 = ownIntersected.get(i);
                ItemList<LayoutBox> otherIntersected = cell2.getIntersectedByX();
                for (int j = 0; j < otherIntersected.count; j++)
                {
                    LayoutBox otherBox = otherIntersected.get(j);
                    // prevParent skips a parent that was just tested, so consecutive shared boxes
                    // from one parent are checked once. A parent seen again after a different one
                    // is tested again.
                    if (cell1 == otherBox && prevParent != cell1.parentCell)
                    {
                        prevParent = cell1.parentCell;
                        if (prevParent != null && prevParent.left <= position1 && prevParent.right >= position2)
                        {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    public int getVerticalSpan()
    {
        return this.verticalSpan;
    }

    public int setVerticalSpan(int value)
    {
        this.verticalSpan = value;
        return value;
    }

    public boolean isFragmentsFormattingNotEqual()
    {
        return this.isFragmentsFormattingNotEqual;
    }

    /**
     * Delegates to the row's isOpen flag; a cell without a row never counts as part of a
     * paragraph.
     */
    public boolean isPartOfParagraph()
    {
        return this.parentRow == null ? false : this.parentRow.isOpen;
    }

    /**
     * A cell is an image only when it holds exactly one fragment and that fragment is flagged; two
     * image fragments give false.
     */
    public boolean isImage()
    {
        if (this.fragments.count == 1)
        {
            return this.fragments.get(0).isImage;
        }
        return false;
    }

    /**
     * Same single-fragment rule as isImage, using the fragment's isPartOfImage flag.
     */
    public boolean isPartOfImage()
    {
        if (this.fragments.count == 1)
        {
            return this.fragments.get(0).isPartOfImage;
        }
        return false;
    }

    /**
     * Returns the sole fragment's image, or null under the same rule as isImage.
     */
    public ImageElement getImage()
    {
        if (isImage())
        {
            return this.fragments.get(0).imageObject;
        }

        return null;
    }

    public boolean setFragmentsFormattingNotEqual(boolean value)
    {
        this.isFragmentsFormattingNotEqual = value;
        return value;
    }

    public int getHorizontalSpan()
    {
        return horizontalSpan;
    }

    public int setHorizontalSpan(int value)
    {
        this.horizontalSpan = value;
        return value;
    }

    public double getMaxRightMargin()
    {
        return maxRightMargin;
    }

    public double setPaddingRight(double value)
    {
        this.paddingRight = value;
        return value;
    }

    /**
     * The distance from the left border line to the text, or 0 without a border. A border at 90
     * with left 96 gives 6.
     */
    public double getPaddingLeft()
    {
        if (hasLeftBorder())
        {
            return left - borderLeft.x;
        }
        return 0;
    }

    /**
     * top holds the larger y, so this is how far the top border sits above the text; it is 0
     * without a top border.
     */
    public double getPaddingTop()
    {
        if (hasTopBorder())
        {
            return borderTop.y - top;
        }
        return 0;
    }

    /**
     * The bottom counterpart: the text bottom minus the border's y, or 0 without a bottom border.
     */
    public double getPaddingBottom()
    {
        if (hasBottomBorder())
        {
            return bottom - borderBottom.y;
        }
        return 0;
    }

    public double getPaddingRight()
    {
        return paddingRight;
    }

    public double setMinRightMargin(double value)
    {
        this.minRightMargin = value;
        return value;
    }

    /**
     * Stores value as given but returns how far right the cell can actually reach. That is the
     * largest right edge, among boxes intersecting any fragment, lying beyond right and within
     * right + value, minus right. With right 100 and value 30, boxes ending at 110, 125 and 140
     * give 25. A value of 0 returns at once; with -1 no box qualifies and 0 is returned.
     */
    public double setMaxRightMargin(double value)
    {
        this.maxRightMargin = value;
        if (value == 0)
        {
            return value;
        }
        double maxRight = right + maxRightMargin;
        double realMaxRight = right;
        for (int i = 0; i < fragments.count; i++)
        {
            TextFragment2 f = fragments.get(i);
            ItemList<LayoutBox> cells = f.getIntersectedByX();
            for (int j = 0; j < cells.count; j++)
            {
                LayoutBox rc1 = cells.get(j);
                if (rc1.right <= maxRight && rc1.right > realMaxRight)
                {
                    realMaxRight = rc1.right;
                }
            }
        }
        return realMaxRight - right;
    }

    public double getMaxLeftMargin()
    {
        return maxLeftMargin;
    }

    public double getMaxMediumSymbolWidth()
    {
        return maxMediumSymbolWidth;
    }

    public double getMaxDistanceBetweenFragments()
    {
        return maxDistanceBetweenFragments;
    }

    public double setMaxLeftMargin(double value)
    {
        this.maxLeftMargin = value;
        return maxLeftMargin;
    }

    /**
     * When a left border gives a nonzero padding below twice minLeftMargin, the padding replaces
     * the margin. Padding 5 with margin 3 gives 5, and padding 10 gives 3.
     */
    public double getMinLeftMargin()
    {
        if (getPaddingLeft() != 0 && getPaddingLeft() < (minLeftMargin * 2))
        {
            return getPaddingLeft();
        }
        return this.minLeftMargin;
    }

    /**
     * Pops until the list is empty; the popped paragraphs are discarded.
     */
    public void clearParagraphs()
    {
        while (paragraphs.count > 0)
        {
            Paragraph2 p = (Paragraph2)paragraphs.pop();
        }
    }

    /**
     * The same rule on the right, using paddingRight. paddingRight 5 with minRightMargin 3 gives 5
     * (5 < 6), paddingRight 10 gives 3, and zero padding always falls back to the margin.
     */
    public double getMinRightMargin()
    {
        if (this.paddingRight != 0 && this.paddingRight < (this.minRightMargin * 2))
        {
            return this.paddingRight;
        }
        return this.minRightMargin;
    }

    public double setMinLeftMargin(double value)
    {
        minLeftMargin = value;
        return value;
    }

    /**
     * Caches the result of calcMaxWidth. A computed width that is itself -1 looks uncomputed, so
     * it is recalculated on every call.
     */
    public double getMaxWidth()
    {
        if (this.maxWidth == -1)
        {
            this.maxWidth = calcMaxWidth();
        }

        return this.maxWidth;
    }

    /**
     * The widest extent both max margins allow: left 50, right 120, maxLeftMargin 10 and
     * maxRightMargin 20 give 140 - 40 = 100.
     */
    public double calcMaxWidth()
    {
        double left = this.left - this.maxLeftMargin;
        return (this.right + this.maxRightMargin) - left;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Widens both cells by their left and right paddings before the overlap test, so cells whose
     * text does not overlap can still match through the space up to their borders.
     */
    public boolean intersectByXWithPaddings(TableCell value)
    {
        return LayoutBox.overlaps(left - getPaddingLeft(),
                right + getPaddingRight(), value.left - value.getPaddingLeft(),
                value.right + value.getPaddingRight());
    }

    public String setType(String value)
    {
        type = value;
        return type;
    }

    /**
     * Re-renders the value as XLSX text through CellTextRenderer and clears the dirty flag. The
     * flag argument goes straight to the renderer; a merge passes whether the spans are equal.
     */
    public void update(boolean isPartOfParagraph)
    {
        cellValue = CellTextRenderer.renderCell(DocumentFormat.XLSX, this, isPartOfParagraph);
        isUpdated = false;
    }

    /**
     * Renders only while dirty, using isPartOfParagraph, so repeated reads reuse cellValue until
     * another fragment is added.
     */
    public String getValue()
    {
        if (isUpdated)
        {
            update(isPartOfParagraph());
        }

        return cellValue;
    }

    /**
     * Returns the text built by addTextFragment. getFragmentsText recomputes from the text lines
     * instead, and the two can differ after a merge.
     */
    public String getText()
    {
        return text;
    }

    /**
     * Overwrites the rendered value without clearing isUpdated, so a later getValue made while the
     * cell is dirty replaces it.
     */
    public String setValue(String value)
    {
        cellValue = value;
        return cellValue;
    }

    /**
     * True if any of the four sides has a border.
     */
    public boolean hasBorders()
    {
        return hasBottomBorder() || hasLeftBorder() || hasRightBorder() || hasTopBorder();
    }

    /**
     * Every entry of the intersected-by-X list is cast to TableCell and must have a parent row.
     * Only cells whose row index equals rowIndex go on to checkMinMargins.
     */
    public void detectMinMargins(int rowIndex, boolean canDetectByIntersectedBorders)
    {
        ItemList<LayoutBox> intersected = getIntersectedByX();
        for (int i = 0; i < intersected.count; i++)
        {
            TableCell otherCell = (TableCell) intersected.get(i);
            if (otherCell.getParentRow().getIndex() != rowIndex)
            {
                continue;
            }
            checkMinMargins(otherCell, canDetectByIntersectedBorders);
        }
    }

    /**
     * Lets another cell in the same row stretch this cell's minimum margins toward it, but never
     * past the bounds set by the maximum margins.
     */
    public void checkMinMargins(TableCell otherCell, boolean canDetectByIntersectedBorders)
    {
        if (otherCell.hasIntersectedWithSameY)
        {
            return;
        }

        // Right side: the other cell must end beyond the current minimum right edge but before the
        // maximum one. There must also be no left neighbor, or one that does not overlap the other
        // cell by X. With right 100, min 2, max 20 and other.right 110, minRightMargin becomes 10.
        if (otherCell.right > (this.right + getMinRightMargin()))
        {
            if (otherCell.right < this.right + this.getMaxRightMargin())
            {
                // This variable is true when the left neighbor does not overlap otherCell by X.
                boolean leftCellIsIntersectedWithOtherCell = this.cellOnLeft != null && !this.cellOnLeft.isIntersectByX(otherCell);
                if (this.cellOnLeft == null || leftCellIsIntersectedWithOtherCell)
                {
                    this.setMinRightMargin(otherCell.right - this.right);
                }
            }
        }

        // Left side: the other cell must start left of the current minimum left border. It must
        // also lie inside the maximum left border, or, when there is no max left margin, share
        // this cell's column with the flag set. With left 200, minLeftMargin 0, maxLeftMargin 15
        // and other.left 190, 190 > 185, so minLeftMargin becomes 10.
        if (otherCell.left < getMinLeftBorder())
        {
            boolean borderMightIncludeParagraphsAlignedByLeft = otherCell.left > getMaxLeftBorder();
            boolean borderMightIncludeParagraphsAlignedByCenter =
                    this.getMaxLeftMargin() == 0 && otherCell.columnIndex == this.columnIndex && canDetectByIntersectedBorders;
            if (borderMightIncludeParagraphsAlignedByLeft || borderMightIncludeParagraphsAlignedByCenter)
            {
                this.setMinLeftMargin(this.left - otherCell.left);
            }
        }
    }

    /**
     * The x of the left edge after applying the minimum margin; checkMinMargins compares other
     * cells against it.
     */
    public double getMinLeftBorder()
    {
        return left - getMinLeftMargin();
    }

    /**
     * The x of the farthest left edge the maximum margin allows; it is the outer bound in
     * checkMinMargins.
     */
    public double getMaxLeftBorder()
    {
        return left - getMaxLeftMargin();
    }

    /**
     * Merges otherCell into this cell; the property layer exposes it as "mergeWith". Each
     * comparison runs before its bound is overwritten, so on each side the cell that held the
     * outer edge before the merge supplies the copied statistics and edge properties. The result
     * unions the two cells' bounds, fragments, intersected boxes and text lines.
     */
    public void addIntersectedXFragment(TableCell otherCell)
    {
        if (this.top < otherCell.top)
        {
            getStatInfo().setSameTopCount(otherCell.getStatInfo().getSameTopCount()); // that is alignment statistics
        }
        this.top = Math.max(this.top, otherCell.top);
        if (this.bottom > otherCell.bottom)
        {
            getStatInfo().setSameBottomCount(otherCell.getStatInfo().getSameBottomCount()); // that is alignment statistics
        }
        this.bottom = Math.min(this.bottom, otherCell.bottom);
        // Fragments are concatenated with this cell's first; text is not rebuilt here.
        this.fragments = this.fragments.concat(otherCell.fragments);
        // When the other cell reaches further right, it brings its right margins, padding, border,
        // right statistics and right neighbor. That neighbor's back-link then points at this cell,
        // and with no neighbor the link becomes null.
        if (this.right < otherCell.right)
        {
            this.minRightMargin = otherCell.minRightMargin;
            this.maxRightMargin = otherCell.maxRightMargin;
            this.setPaddingRight(otherCell.getPaddingRight());
            this.borderRight = otherCell.borderRight;
            getStatInfo().setSameRightCount(otherCell.getStatInfo().getSameRightCount()); // that is alignment statistics
            if (otherCell.cellOnRight != null)
            {
                otherCell.cellOnRight.cellOnLeft = this;
                this.cellOnRight = otherCell.cellOnRight;
            }
            else
            {
                this.cellOnRight = null;
            }
        }
        this.right = Math.max(this.right, otherCell.right);
        // The left counterpart. The check against this stops a cell whose left neighbor was this
        // cell from linking to itself, and clears the link instead.
        if (this.left > otherCell.left)
        {
            this.minLeftMargin = otherCell.minLeftMargin;
            this.maxLeftMargin = otherCell.maxLeftMargin;
            this.borderLeft = otherCell.borderLeft;
            getStatInfo().setSameLeftCount(otherCell.getStatInfo().getSameLeftCount()); // that is alignment statistics
            if (otherCell.cellOnLeft != null && otherCell.cellOnLeft != this)
            {
                otherCell.cellOnLeft.cellOnRight = this;
                this.cellOnLeft = otherCell.cellOnLeft;
            }
            else
            {
                this.cellOnLeft = null;
            }
        }
        this.left = Math.min(this.left, otherCell.left);
        if (this.maxMediumSymbolWidth < otherCell.maxMediumSymbolWidth)
        {
            this.maxMediumSymbolWidth = otherCell.maxMediumSymbolWidth;
        }
        // Adds each box from the other cell's intersected list that is not already present by
        // reference, and counts each addition in the statistics. Duplicates are skipped.
        boolean hasIntersect = false;
        ItemList<LayoutBox> otherIntersected = otherCell.getIntersectedByX();
        for (int i = 0; i < otherIntersected.count; i++)
        {
            LayoutBox cell2 = otherIntersected.get(i);
            hasIntersect = false;
            ItemList<LayoutBox> ownIntersected = getIntersectedByX();
            for (int j = 0; j < ownIntersected.count; j++)
            {
                LayoutBox cell1 = ownIntersected.get(j);
                if (cell2 == cell1)
                {
                    hasIntersect = true;
                    break;
                }
            }

            if (!hasIntersect)
            {
                getIntersectedByX().add(cell2);
                AlignmentCounts tmp = getStatInfo(); // that is alignment statistics
                tmp.setIntersectedByX(tmp.getIntersectedByX() + 1);
            }
        }
        // Lines are appended only when both cells have text lines; if this cell has none, the
        // other's are dropped.
        if (this.textLines != null && otherCell.textLines != null)
        {
            ItemList<TextSegment> otherLines = otherCell.textLines;
            for (int i = 0; i < otherLines.count; i++)
            {
                TextSegment ts = otherLines.get(i);
                this.textLines.add(ts);
            }
        }
        // The bottom neighbor is always taken from the other cell, even when it is null, and is
        // relinked to point up at this cell.
        this.cellOnBottom = otherCell.cellOnBottom;
        if (this.cellOnBottom != null)
        {
            this.cellOnBottom.cellOnTop = this;
        }
        // Recomputed directly rather than reset to -1, so the new bounds and the adopted margins
        // take effect at once.
        this.maxWidth = this.calcMaxWidth();

        // The value from intersectByYInPercents is compared with 40. Above that, update is skipped
        // and isUpdated keeps its value, so a later getValue may still render.
        double maxIntersectionPercents = intersectByYInPercents((LayoutElement)otherCell);
        if (maxIntersectionPercents > 40)
        {
            return;
        }

        boolean isSameColums = Equality.areEqual(getHorizontalSpan(), otherCell.getHorizontalSpan());
        update(isSameColums);
    }

    /**
     * Follows the text lines when they exist and the raw fragment order otherwise; unlike text, it
     * is recomputed on every call.
     */
    public String getFragmentsText()
    {
        String result = "";
        if (this.textLines != null)
        {
            for (int i = 0; i < this.textLines.count; i++)
            {
                TextSegment line = this.textLines.get(i);
                for (int j = 0; j < line.fragments.count; j++)
                {
                    TextFragment2 f = line.fragments.get(j);
                    result += f.getText();
                }
            }
        }
        else
        {
            for (int i = 0; i < this.fragments.count; i++)
            {
                TextFragment2 f = this.fragments.get(i);
                result += f.getText();
            }
        }

        return result;
    }

    /**
     * A multi-line debug dump: text, x and y ranges, paddings, step and rule, min and max margins,
     * alignment statistics, span, style index and paragraph flag. statInfo must be non-null.
     */
    @Override
    public String toString()
    {
        String result = "-----\n" + getFragmentsText();
        result = result +
                "\n x:" + Convert2.toText(left) + " - " +
                Convert2.toText(right) + ", " + " y:" + Convert2.toText(top) + " - " +
                Convert2.toText(bottom) +
                "\n pd " + Convert2.toText(this.getPaddingLeft()) +
                " - " + Convert2.toText(this.paddingRight) + " | step: " + step + " | rule:" + ruleId + "\n" +
                " min m " + Convert2.toText(this.getMinLeftMargin()) + " - " +
                Convert2.toText(getMinRightMargin()) + ", max m " +
                Convert2.toText(this.maxLeftMargin) + " - " + Convert2.toText(this.maxRightMargin) +
                " same L" + this.statInfo.getSameLeftCount() +
                " same R" + this.statInfo.getSameRightCount() + " same C" + this.statInfo.getSameCenterXCount() +
                " span " + this.getHorizontalSpan() + " style " + this.cellStyleIndex + " isPara " +
                BooleanFormat.format(this.isPartOfParagraph());

        return result;
    }

    /**
     * Starts from the default border bag and sets the style of every side that has a border to
     * "thin". A color is written only for non-black borders; otherwise the default color value
     * stays. The Convert2.toText results are discarded.
     */
    public Object calcBorderStyle()
    {
        Object borderStyle = createBorderStyle();
        if (this.hasTopBorder())
        {
            Convert2.toText(Convert2.setObjectProperty(borderStyle, "TopStyle", "thin"));
            if (!this.borderTop.isBlack())
            {
                Convert2.toText(Convert2.setObjectProperty(borderStyle, "TopColor", this.borderTop.color));
            }
        }
        if (this.hasBottomBorder())
        {
            Convert2.toText(Convert2.setObjectProperty(borderStyle, "BottomStyle", "thin"));
            if (!this.borderBottom.isBlack())
            {
                Convert2.toText(Convert2.setObjectProperty(borderStyle, "BottomColor", this.borderBottom.color));
            }
        }
        if (this.hasLeftBorder())
        {
            Convert2.toText(Convert2.setObjectProperty(borderStyle, "LeftStyle", "thin"));
            if (!this.borderLeft.isBlack())
            {
                Convert2.toText(Convert2.setObjectProperty(borderStyle, "LeftColor", this.borderLeft.color));
            }
        }
        if (this.hasRightBorder())
        {
            Convert2.toText(Convert2.setObjectProperty(borderStyle, "RightStyle", "thin"));
            if (!this.borderRight.isBlack())
            {
                Convert2.toText(Convert2.setObjectProperty(borderStyle, "RightColor", this.borderRight.color));
            }
        }

        return borderStyle;
    }

	/**
	 * Single-fragment rule again: true only when the cell's only fragment carries isEmulation.
	 */
	public boolean isEmulation() {
		if (fragments.count == 1)
		{
			if (fragments.get(0).isEmulation) {
				return true;
			}
		}
		return false;
	}

    /**
     * Walks every fragment across all text lines in order and returns true at the first one whose
     * font style differs from the fragment before it. An empty cell, a single fragment or uniform
     * styling gives false. textLines must be set unless isEmpty is true.
     */
    public boolean calcIsStylesNotEqual()
    {
        if (isEmpty)
        {
            return false;
        }
        TextFragment2 prevFragment = null;
        for (int i = 0; i < textLines.count; i++)
        {
            TextSegment ts = textLines.get(i);
            for (int j = 0; j < ts.fragments.count; j++)
            {
                TextFragment2 fr = ts.fragments.get(j);
                if (prevFragment != null)
                {
                    if (!prevFragment.isFontStyleEqual(fr.getFontStyle()))
                    {
                        return true;
                    }
                }

                prevFragment = fr;
            }
        }

        return false;
    }

    /**
     * Takes the x and color from the line object's "Left" and "color" properties and derives
     * paddingRight from them: a border at 150 with right 140 gives 10, which then feeds
     * getMinRightMargin.
     */
    public void setRightBorder(Object border)
    {
        this.borderRight = new Border2();
        this.borderRight.x = Convert2.getDoubleProperty(border, "Left", true);
        this.borderRight.color = Convert2.toText(Convert2.getObjectProperty(border, "color", true));
        setPaddingRight(this.borderRight.x - right);
    }

    /**
     * Lowercase names refer to raw fields and capitalized names to computed or setter-backed
     * properties. This list has to stay in step with the switch statements below, and the base
     * class adds its own names at the end.
     */
    @Override
    public void collectPropertyNames(ItemList<String> propertyNames)
    {
        propertyNames.add("cellValue");
        propertyNames.add("testI");
        propertyNames.add("cellType");
        propertyNames.add("verticalSpan");
        propertyNames.add("notPartOfTable");
        propertyNames.add("ruleId");
        propertyNames.add("step");
        propertyNames.add("hasIntersectedWithSameY");
        propertyNames.add("type");
        propertyNames.add("isFragmentsFormattingNotEqual");
        propertyNames.add("text");
        propertyNames.add("minLeftMargin");
        propertyNames.add("maxDistanceBetweenFragments");
        propertyNames.add("maxMediumSymbolWidth");
        propertyNames.add("maxWidth");
        propertyNames.add("parentRow");
        propertyNames.add("paddingRight");
        propertyNames.add("maxLeftMargin");
        propertyNames.add("minRightMargin");
        propertyNames.add("maxRightMargin");
        propertyNames.add("isUpdated");
        propertyNames.add("cellStyleIndex");
        propertyNames.add("horizontalSpan");
        propertyNames.add("cellIndexInRow");
        propertyNames.add("Value");
        propertyNames.add("Type");
        propertyNames.add("VerticalSpan");
        propertyNames.add("ParentRow");
        propertyNames.add("NotPartOfTable");
        propertyNames.add("Text");
        propertyNames.add("PaddingBottom");
        propertyNames.add("PaddingTop");
        propertyNames.add("PaddingLeft");
        propertyNames.add("PaddingRight");
        propertyNames.add("MaxLeftBorder");
        propertyNames.add("MinLeftBorder");
        propertyNames.add("MinRightMargin");
        propertyNames.add("MinLeftMargin");
        propertyNames.add("LastParagraph");
        propertyNames.add("LastFragment");
        propertyNames.add("FirstFragment");
        propertyNames.add("MaxWidth");
        propertyNames.add("MaxRightMargin");
        propertyNames.add("MaxDistanceBetweenFragments");
        propertyNames.add("MaxMediumSymbolWidth");
        propertyNames.add("MaxLeftMargin");
        propertyNames.add("HorizontalAlignment");
        propertyNames.add("HorizontalSpan");
        propertyNames.add("CellType");
        propertyNames.add("Format");
        propertyNames.add("IsPartOfImage");
        propertyNames.add("IsEmpty");
        propertyNames.add("IsImage");
        propertyNames.add("IsPartOfParagraph");
        propertyNames.add("IsFragmentsFormattingNotEqual");
        propertyNames.add("IsEmulation");
        propertyNames.add("IsFakeCell");
        propertyNames.add("Id");
        propertyNames.add("Paragraphs");
        propertyNames.add("HasBorders");
        propertyNames.add("HasRTL");
        propertyNames.add("TextLines");
        propertyNames.add("LastTextLine");
        propertyNames.add("FirstTextLine");
        propertyNames.add("ColumnIndex");
        propertyNames.add("ClonedFromId");
        propertyNames.add("CellStyleIndex");
        propertyNames.add("CellOnTop");
        propertyNames.add("CellOnRight");
        propertyNames.add("CellOnLeft");
        propertyNames.add("CellOnBottom");
        propertyNames.add("CellIndex");
        super.collectPropertyNames(propertyNames);
    }

    /**
     * Lowercase names write fields directly, while capitalized names go through the setters. The
     * cast to int truncates, so 2.9 becomes 2. "MaxRightMargin" ignores the clamped result of
     * setMaxRightMargin and returns the raw value. Null or unknown names go to the base class.
     */
    @Override
    public double setDoubleProperty(String name, double value, boolean rawAccess)
    {
        if (name != null)
        {
            switch (name)
            {
                case "minRightMargin":
                    minRightMargin = value;
                    return value;
                case "ClonedFromId":
                    clonedFromId = (int)value;
                    return value;
                case "minLeftMargin":
                    minLeftMargin = value;
                    return value;
                case "horizontalSpan":
                    horizontalSpan = (int)value;
                    return value;
                case "maxDistanceBetweenFragments":
                    maxDistanceBetweenFragments = value;
                    return value;
                // "CellStyleIndex" writes cellStyleIdx, not cellStyleIndex.
                case "CellStyleIndex":
                    cellStyleIdx = (int)value;
                    return value;
                case "ruleId":
                    ruleId = (int)value;
                    return value;
                case "MinLeftMargin":
                    this.setMinLeftMargin(value);
                    return value;
                case "CellIndex":
                    cellIndex = (int)value;
                    return value;
                case "verticalSpan":
                    verticalSpan = (int)value;
                    return value;
                case "cellStyleIndex":
                    cellStyleIndex = (int)value;
                    return value;
                case "Id":
                    id = (int)value;
                    return value;
                case "step":
                    step = (int)value;
                    return value;
                case "testI":
                    testValue = (int)value;
                    return value;
                case "VerticalSpan":
                    this.setVerticalSpan((int)value);
                    return value;
                case "maxWidth":
                    maxWidth = value;
                    return value;
                case "cellIndexInRow":
                    cellIndexInRow = (int)value;
                    return value;
                case "MaxRightMargin":
                    this.setMaxRightMargin(value);
                    return value;
                case "paddingRight":
                    paddingRight = value;
                    return value;
                case "maxLeftMargin":
                    maxLeftMargin = value;
                    return value;
                case "ColumnIndex":
                    columnIndex = (int)value;
                    return value;
                case "PaddingRight":
                    this.setPaddingRight(value);
                    return value;
                case "maxMediumSymbolWidth":
                    maxMediumSymbolWidth = value;
                    return value;
                case "MinRightMargin":
                    this.setMinRightMargin(value);
                    return value;
                case "MaxLeftMargin":
                    this.setMaxLeftMargin(value);
                    return value;
                case "maxRightMargin":
                    maxRightMargin = value;
                    return value;
                case "HorizontalSpan":
                    this.setHorizontalSpan((int)value);
                    return value;
                default:
                    break;
            }
        }
        return super.setDoubleProperty(name, value, rawAccess);
    }

    /**
     * Uses the same naming split as setDoubleProperty, for object values. Boolean cases cast to
     * Boolean first, so a non-Boolean value throws ClassCastException. References such as
     * neighbors, rows and lists are cast and stored without any conversion.
     */
    @Override
    public Object setObjectProperty(String name, Object value, boolean rawAccess)
    {
        if (name != null)
        {
            switch (name)
            {
                case "HasRTL":
                    hasRtl = Convert2.toBoolean((Boolean) value);
                    return value;
                case "Paragraphs":
                    paragraphs = (ItemList < Paragraph2 >)value;
                    return value;
                case "minRightMargin":
                    minRightMargin = Convert2.toDouble(value);
                    return value;
                case "hasIntersectedWithSameY":
                    hasIntersectedWithSameY = Convert2.toBoolean((Boolean) value);
                    return value;
                case "HorizontalAlignment":
                    horizontalAlignment = (TextAlignment2) value;
                    return value;
                case "ClonedFromId":
                    clonedFromId = Convert2.toInt(value);
                    return value;
                case "minLeftMargin":
                    minLeftMargin = Convert2.toDouble(value);
                    return value;
                case "CellOnBottom":
                    cellOnBottom = (TableCell) value;
                    return value;
                case "horizontalSpan":
                    horizontalSpan = Convert2.toInt(value);
                    return value;
                case "maxDistanceBetweenFragments":
                    maxDistanceBetweenFragments = Convert2.toDouble(value);
                    return value;
                case "CellStyleIndex":
                    cellStyleIdx = Convert2.toInt(value);
                    return value;
                case "ruleId":
                    ruleId = Convert2.toInt(value);
                    return value;
                // "cellType" fills cellType, while "CellType" further down fills cellKind.
                case "cellType":
                    cellType = (ValueKind) value;
                    return value;
                case "MinLeftMargin":
                    this.setMinLeftMargin(Convert2.toDouble(value));
                    return value;
                case "CellOnRight":
                    cellOnRight = (TableCell) value;
                    return value;
                case "CellType":
                    cellKind = (ValueKind)value;
                    return value;
                case "isUpdated":
                    isUpdated = Convert2.toBoolean((Boolean) value);
                    return value;
                case "CellIndex":
                    cellIndex = Convert2.toInt(value);
                    return value;
                case "CellOnTop":
                    cellOnTop = (TableCell) value;
                    return value;
                case "IsEmpty":
                    isEmpty = Convert2.toBoolean((Boolean) value);
                    return value;
                case "NotPartOfTable":
                    this.setNotPartOfTable(Convert2.toBoolean((Boolean) value));
                    return value;
                // "ParentRow" and "parentRow" end up in the same field.
                case "ParentRow":
                    this.setParentRow((TableRow)value);
                    return value;
                case "verticalSpan":
                    verticalSpan = Convert2.toInt(value);
                    return value;
                case "cellStyleIndex":
                    cellStyleIndex = Convert2.toInt(value);
                    return value;
                case "Id":
                    id = Convert2.toInt(value);
                    return value;
                case "Type":
                    this.setType(Convert2.toText(value));
                    return value;
                case "step":
                    step = Convert2.toInt(value);
                    return value;
                case "text":
                    text = Convert2.toText(value);
                    return value;
                case "type":
                    type = Convert2.toText(value);
                    return value;
                case "IsFragmentsFormattingNotEqual":
                    this.setFragmentsFormattingNotEqual(Convert2.toBoolean((Boolean) value));
                    return value;
                case "Value":
                    this.setValue(Convert2.toText(value));
                    return value;
                case "testI":
                    testValue = Convert2.toInt(value);
                    return value;
                case "VerticalSpan":
                    this.setVerticalSpan(Convert2.toInt(value));
                    return value;
                case "maxWidth":
                    maxWidth = Convert2.toDouble(value);
                    return value;
                case "CellOnLeft":
                    cellOnLeft = (TableCell) value;
                    return value;
                case "cellIndexInRow":
                    cellIndexInRow = Convert2.toInt(value);
                    return value;
                case "MaxRightMargin":
                    this.setMaxRightMargin(Convert2.toDouble(value));
                    return value;
                case "notPartOfTable":
                    notPartOfTable = Convert2.toBoolean((Boolean) value);
                    return value;
                case "paddingRight":
                    paddingRight = Convert2.toDouble(value);
                    return value;
                case "isFragmentsFormattingNotEqual":
                    isFragmentsFormattingNotEqual = Convert2.toBoolean((Boolean) value);
                    return value;
                case "maxLeftMargin":
                    maxLeftMargin = Convert2.toDouble(value);
                    return value;
                case "ColumnIndex":
                    columnIndex = Convert2.toInt(value);
                    return value;
                case "PaddingRight":
                    this.setPaddingRight(Convert2.toDouble(value));
                    return value;
                case "TextLines":
                    textLines = (ItemList < TextSegment >)value;
                    return value;
                case "maxMediumSymbolWidth":
                    maxMediumSymbolWidth = Convert2.toDouble(value);
                    return value;
                case "MinRightMargin":
                    this.setMinRightMargin(Convert2.toDouble(value));
                    return value;
                case "MaxLeftMargin":
                    this.setMaxLeftMargin(Convert2.toDouble(value));
                    return value;
                case "cellValue":
                    cellValue = Convert2.toText(value);
                    return value;
                case "maxRightMargin":
                    maxRightMargin = Convert2.toDouble(value);
                    return value;
                case "HorizontalSpan":
                    this.setHorizontalSpan(Convert2.toInt(value));
                    return value;
                case "IsFakeCell":
                    isFakeCell = Convert2.toBoolean((Boolean) value);
                    return value;
                case "parentRow":
                    parentRow = (TableRow)value;
                    return value;
                case "Format":
                    format = (NumberFormat)value;
                    return value;
                default:
                    break;
            }
        }
        return super.setObjectProperty(name, value, rawAccess);
    }

    /**
     * Lowercase names return raw fields, capitalized names go through computed getters, and method
     * names return DynamicMember handles that invokeMethod resolves later. The difference matters:
     * "minLeftMargin" is the stored field, while "MinLeftMargin" may return the left padding
     * instead.
     */
    @Override
    public Object getObjectProperty(String name, boolean rawAccess, boolean throwIfUndefined, boolean mustBeFull)
    {
        if (name != null)
        {
            switch (name)
            {
                case "HasRTL":
                    return hasRtl;
                case "get_IsEmulation":
                    return new DynamicMember(this, "get_IsEmulation");
                case "MaxDistanceBetweenFragments":
                    return getMaxDistanceBetweenFragments();
                case "Paragraphs":
                    return paragraphs;
                case "getCaculatedWidth":
                    return new DynamicMember(this, "getCaculatedWidth");
                case "set_MinLeftMargin":
                    return new DynamicMember(this, "set_MinLeftMargin");
                case "minRightMargin":
                    return minRightMargin;
                case "hasIntersectedWithSameY":
                    return hasIntersectedWithSameY;
                case "toString":
                    return new DynamicMember(this, "toString");
                case "HorizontalAlignment":
                    return horizontalAlignment;
                case "ClonedFromId":
                    return clonedFromId;
                case "minLeftMargin":
                    return minLeftMargin;
                case "getCalculatedBox":
                    return new DynamicMember(this, "getCalculatedBox");
                case "set_NotPartOfTable":
                    return new DynamicMember(this, "set_NotPartOfTable");
                case "CellOnBottom":
                    return cellOnBottom;
                case "get_MaxMediumSymbolWidth":
                    return new DynamicMember(this, "get_MaxMediumSymbolWidth");
                case "get_MaxRightMargin":
                    return new DynamicMember(this, "get_MaxRightMargin");
                case "horizontalSpan":
                    return horizontalSpan;
                case "get_IsPartOfImage":
                    return new DynamicMember(this, "get_IsPartOfImage");
                case "get_MaxWidth":
                    return new DynamicMember(this, "get_MaxWidth");
                case "set_VerticalSpan":
                    return new DynamicMember(this, "set_VerticalSpan");
                case "get_HasBorders":
                    return new DynamicMember(this, "get_HasBorders");
                case "IsPartOfImage":
                    return this.isPartOfImage();
                case "maxDistanceBetweenFragments":
                    return maxDistanceBetweenFragments;
                case "get_MinLeftBorder":
                    return new DynamicMember(this, "get_MinLeftBorder");
                case "getCalculatedLeft":
                    return new DynamicMember(this, "getCalculatedLeft");
                case "MinLeftBorder":
                    return this.getMinLeftBorder();
                case "getCalculatedRight":
                    return new DynamicMember(this, "getCalculatedRight");
                case "CellStyleIndex":
                    return cellStyleIdx;
                case "get_MinLeftMargin":
                    return new DynamicMember(this, "get_MinLeftMargin");
                case "ruleId":
                    return ruleId;
                case "cellType":
                    return cellType;
                case "MinLeftMargin":
                    return this.getMinLeftMargin();
                case "get_MinRightMargin":
                    return new DynamicMember(this, "get_MinRightMargin");
                case "CellOnRight":
                    return cellOnRight;
                case "CellType":
                    return cellKind;
                case "update":
                    return new DynamicMember(this, "update");
                case "isUpdated":
                    return isUpdated;
                case "CellIndex":
                    return cellIndex;
                case "set_PaddingRight":
                    return new DynamicMember(this, "set_PaddingRight");
                case "CellOnTop":
                    return cellOnTop;
                case "set_MaxRightMargin":
                    return new DynamicMember(this, "set_MaxRightMargin");
                case "IsEmpty":
                    return isEmpty;
                case "IsImage":
                    return this.isImage();
                case "get_IsImage":
                    return new DynamicMember(this, "get_IsImage");
                case "get_HorizontalSpan":
                    return new DynamicMember(this, "get_HorizontalSpan");
                case "clearParagraphs":
                    return new DynamicMember(this, "clearParagraphs");
                case "IsPartOfParagraph":
                    return this.isPartOfParagraph();
                case "calcMaxWidth":
                    return new DynamicMember(this, "calcMaxWidth");
                case "NotPartOfTable":
                    return this.isNotPartOfTable();
                case "ParentRow":
                    return this.getParentRow();
                case "HasBorders":
                    return this.hasBorders();
                case "detectMinMargins":
                    return new DynamicMember(this, "detectMinMargins");
                // The "getText" handle resolves in invokeMethod to getFragmentsText, while "Text"
                // and "get_Text" return the stored text field.
                case "getText":
                    return new DynamicMember(this, "getText");
                case "set_IsFragmentsFormattingNotEqual":
                    return new DynamicMember(this, "set_IsFragmentsFormattingNotEqual");
                case "verticalSpan":
                    return verticalSpan;
                case "cellStyleIndex":
                    return cellStyleIndex;
                case "Id":
                    return id;
                case "Text":
                    return this.getText();
                case "Type":
                    return this.getType();
                case "step":
                    return step;
                case "text":
                    return text;
                case "type":
                    return type;
                case "set_MinRightMargin":
                    return new DynamicMember(this, "set_MinRightMargin");
                case "IsFragmentsFormattingNotEqual":
                    return this.isFragmentsFormattingNotEqual();
                // Reading "Value" can trigger a render through getValue when the cell is dirty.
                case "Value":
                    return this.getValue();
                case "clone":
                    return new DynamicMember(this, "clone");
                case "testI":
                    return testValue;
                case "VerticalSpan":
                    return this.getVerticalSpan();
                case "addTextFragment":
                    return new DynamicMember(this, "addTextFragment");
                case "PaddingLeft":
                    return this.getPaddingLeft();
                case "get_ParentRow":
                    return new DynamicMember(this, "get_ParentRow");
                case "get_IsFragmentsFormattingNotEqual":
                    return new DynamicMember(this, "get_IsFragmentsFormattingNotEqual");
                case "maxWidth":
                    return maxWidth;
                case "get_VerticalSpan":
                    return new DynamicMember(this, "get_VerticalSpan");
                case "set_HorizontalSpan":
                    return new DynamicMember(this, "set_HorizontalSpan");
                case "MaxWidth":
                    return this.getMaxWidth();
                case "CellOnLeft":
                    return cellOnLeft;
                case "set_MaxLeftMargin":
                    return new DynamicMember(this, "set_MaxLeftMargin");
                case "cellIndexInRow":
                    return cellIndexInRow;
                case "MaxRightMargin":
                    return this.getMaxRightMargin();
                case "notPartOfTable":
                    return notPartOfTable;
                case "paddingRight":
                    return paddingRight;
                case "isFragmentsFormattingNotEqual":
                    return isFragmentsFormattingNotEqual;
                case "maxLeftMargin":
                    return maxLeftMargin;
                case "isMaxRightMarginIsUnlimitted":
                    return new DynamicMember(this, "isMaxRightMarginIsUnlimitted");
                case "ColumnIndex":
                    return columnIndex;
                case "get_PaddingTop":
                    return new DynamicMember(this, "get_PaddingTop");
                case "PaddingRight":
                    return this.getPaddingRight();
                case "get_LastParagraph":
                    return new DynamicMember(this, "get_LastParagraph");
                case "set_Value":
                    return new DynamicMember(this, "set_Value");
                case "get_FirstFragment":
                    return new DynamicMember(this, "get_FirstFragment");
                case "get_PaddingBottom":
                    return new DynamicMember(this, "get_PaddingBottom");
                case "TextLines":
                    return textLines;
                case "LastParagraph":
                    return this.getLastParagraph();
                case "setRightBorder":
                    return new DynamicMember(this, "setRightBorder");
                case "FirstFragment":
                    return this.getFirstFragment();
                case "PaddingBottom":
                    return this.getPaddingBottom();
                case "get_PaddingLeft":
                    return new DynamicMember(this, "get_PaddingLeft");
                case "set_ParentRow":
                    return new DynamicMember(this, "set_ParentRow");
                case "LastFragment":
                    return this.getLastFragment();
                case "get_Value":
                    return new DynamicMember(this, "get_Value");
                case "get_PaddingRight":
                    return new DynamicMember(this, "get_PaddingRight");
                case "get_MaxLeftBorder":
                    return new DynamicMember(this, "get_MaxLeftBorder");
                case "get_MaxDistanceBetweenFragments":
                    return new DynamicMember(this, "get_MaxDistanceBetweenFragments");
                case "maxMediumSymbolWidth":
                    return maxMediumSymbolWidth;
                case "MaxLeftBorder":
                    return this.getMaxLeftBorder();
                case "detectLeftBorder":
                    return new DynamicMember(this, "detectLeftBorder");
                case "hasCommonIntersectedCells":
                    return new DynamicMember(this, "hasCommonIntersectedCells");
                case "IsEmulation":
                    return this.isEmulation();
                case "get_LastFragment":
                    return new DynamicMember(this, "get_LastFragment");
                case "MinRightMargin":
                    return this.getMinRightMargin();
                case "checkMinMargins":
                    return new DynamicMember(this, "checkMinMargins");
                case "set_Type":
                    return new DynamicMember(this, "set_Type");
                case "MaxMediumSymbolWidth":
                    return this.getMaxMediumSymbolWidth();
                case "get_MaxLeftMargin":
                    return new DynamicMember(this, "get_MaxLeftMargin");
                case "MaxLeftMargin":
                    return this.getMaxLeftMargin();
                case "get_FirstTextLine":
                    return new DynamicMember(this, "get_FirstTextLine");
                case "cellValue":
                    return cellValue;
                // "mergeWith" has no method of that name; invokeMethod maps it to
                // addIntersectedXFragment.
                case "mergeWith":
                    return new DynamicMember(this, "mergeWith");
                case "intersectByXWithPaddings":
                    return new DynamicMember(this, "intersectByXWithPaddings");
                case "FirstTextLine":
                    return this.getFirstTextLine();
                case "maxRightMargin":
                    return maxRightMargin;
                case "get_NotPartOfTable":
                    return new DynamicMember(this, "get_NotPartOfTable");
                case "LastTextLine":
                    return this.getLastTextLine();
                case "HorizontalSpan":
                    return this.getHorizontalSpan();
                case "calcIsStylesNotEqual":
                    return new DynamicMember(this, "calcIsStylesNotEqual");
                case "IsFakeCell":
                    return isFakeCell;
                case "getImage":
                    return new DynamicMember(this, "getImage");
                case "get_Text":
                    return new DynamicMember(this, "get_Text");
                case "get_Type":
                    return new DynamicMember(this, "get_Type");
                case "get_LastTextLine":
                    return new DynamicMember(this, "get_LastTextLine");
                case "parentRow":
                    return parentRow;
                case "PaddingTop":
                    return this.getPaddingTop();
                case "get_IsPartOfParagraph":
                    return new DynamicMember(this, "get_IsPartOfParagraph");
                case "calcBorderStyle":
                    return new DynamicMember(this, "calcBorderStyle");
                case "Format":
                    return format;
                default:
                    break;
            }
        }
        return super.getObjectProperty(name, rawAccess, throwIfUndefined, mustBeFull);
    }

    /**
     * The numeric subset of getObjectProperty. Int fields are widened to double, and capitalized
     * names go through the same getters, so "MaxWidth" may compute and cache the width.
     */
    @Override
    public double getDoubleProperty(String name, boolean rawAccess, boolean mustBeFull)
    {
        if (name != null)
        {
            switch (name)
            {
                case "MaxDistanceBetweenFragments":
                    return this.getMaxDistanceBetweenFragments();
                case "minRightMargin":
                    return minRightMargin;
                case "ClonedFromId":
                    return clonedFromId;
                case "minLeftMargin":
                    return minLeftMargin;
                case "horizontalSpan":
                    return horizontalSpan;
                case "maxDistanceBetweenFragments":
                    return maxDistanceBetweenFragments;
                case "MinLeftBorder":
                    return this.getMinLeftBorder();
                case "CellStyleIndex":
                    return cellStyleIdx;
                case "ruleId":
                    return ruleId;
                case "MinLeftMargin":
                    return this.getMinLeftMargin();
                case "CellIndex":
                    return cellIndex;
                case "verticalSpan":
                    return verticalSpan;
                case "cellStyleIndex":
                    return cellStyleIndex;
                case "Id":
                    return id;
                case "step":
                    return step;
                case "testI":
                    return testValue;
                case "VerticalSpan":
                    return this.getVerticalSpan();
                case "PaddingLeft":
                    return this.getPaddingLeft();
                case "maxWidth":
                    return maxWidth;
                case "MaxWidth":
                    return this.getMaxWidth();
                case "cellIndexInRow":
                    return cellIndexInRow;
                case "MaxRightMargin":
                    return this.getMaxRightMargin();
                case "paddingRight":
                    return paddingRight;
                case "maxLeftMargin":
                    return maxLeftMargin;
                case "ColumnIndex":
                    return columnIndex;
                case "PaddingRight":
                    return this.getPaddingRight();
                case "PaddingBottom":
                    return this.getPaddingBottom();
                case "maxMediumSymbolWidth":
                    return maxMediumSymbolWidth;
                case "MaxLeftBorder":
                    return this.getMaxLeftBorder();
                case "MinRightMargin":
                    return this.getMinRightMargin();
                case "MaxMediumSymbolWidth":
                    return this.getMaxMediumSymbolWidth();
                case "MaxLeftMargin":
                    return this.getMaxLeftMargin();
                case "maxRightMargin":
                    return maxRightMargin;
                case "HorizontalSpan":
                    return this.getHorizontalSpan();
                case "PaddingTop":
                    return this.getPaddingTop();
                default:
                    break;
            }
        }
        return super.getDoubleProperty(name, rawAccess, mustBeFull);
    }

    /**
     * Dispatches DynamicMember names to the real methods, reading arguments by position and
     * casting or converting them. Calls with no result return null, and unknown names go to the
     * base class.
     */
    @Override
    public Object invokeMethod(String name, Object [] args)
    {
        if (name != null)
        {
            switch (name)
            {
                case "get_IsEmulation":
                    return this.isEmulation();
                case "getCaculatedWidth":
                    return this.getCalculatedWidth();
                case "set_MinLeftMargin":
                    return this.setMinLeftMargin(Convert2.toDouble(args[0]));
                case "toString":
                    return this.toString();
                case "getCalculatedBox":
                    return this.getCalculatedBox();
                case "set_NotPartOfTable":
                    return this.setNotPartOfTable(Convert2.toBoolean((Boolean) args[0]));
                case "get_MaxMediumSymbolWidth":
                    return this.getMaxMediumSymbolWidth();
                case "get_MaxRightMargin":
                    return this.getMaxRightMargin();
                case "get_IsPartOfImage":
                    return this.isPartOfImage();
                case "get_MaxWidth":
                    return this.getMaxWidth();
                case "set_VerticalSpan":
                    return this.setVerticalSpan(Convert2.toInt(args[0]));
                case "get_HasBorders":
                    return this.hasBorders();
                case "get_MinLeftBorder":
                    return this.getMinLeftBorder();
                case "getCalculatedLeft":
                    return this.getCalculatedLeft();
                case "getCalculatedRight":
                    return this.getCalculatedRight();
                case "get_MinLeftMargin":
                    return this.getMinLeftMargin();
                case "get_MinRightMargin":
                    return this.getMinRightMargin();
                case "update":
                    // args[0] is cast to Boolean before conversion, so callers must pass a
                    // Boolean. The other boolean arguments below follow the same rule.
                    this.update(Convert2.toBoolean((Boolean) args[0]));
                    return null;
                case "set_PaddingRight":
                    return this.setPaddingRight(Convert2.toDouble(args[0]));
                case "set_MaxRightMargin":
                    return this.setMaxRightMargin(Convert2.toDouble(args[0]));
                case "get_IsImage":
                    return this.isImage();
                case "get_HorizontalSpan":
                    return this.getHorizontalSpan();
                case "clearParagraphs":
                    this.clearParagraphs();
                    return null;
                case "calcMaxWidth":
                    return this.calcMaxWidth();
                case "detectMinMargins":
                    this.detectMinMargins(Convert2.toInt(args[0]), Convert2.toBoolean((Boolean) args[1]));
                    return null;
                case "getText":
                    return this.getFragmentsText();
                case "set_IsFragmentsFormattingNotEqual":
                    return this.setFragmentsFormattingNotEqual(Convert2.toBoolean((Boolean) args[0]));
                case "set_MinRightMargin":
                    return this.setMinRightMargin(Convert2.toDouble(args[0]));
                case "clone":
                    // The clone is registered with the block passed in, which takes its id and
                    // step from that block.
                    return this.clone((ColumnBlock)args[0]);
                case "addTextFragment":
                    this.addTextFragment((TextFragment2)args[0]);
                    return null;
                case "get_ParentRow":
                    return this.getParentRow();
                case "get_IsFragmentsFormattingNotEqual":
                    return this.isFragmentsFormattingNotEqual();
                case "get_VerticalSpan":
                    return this.getVerticalSpan();
                case "set_HorizontalSpan":
                    return this.setHorizontalSpan(Convert2.toInt(args[0]));
                case "set_MaxLeftMargin":
                    return this.setMaxLeftMargin(Convert2.toDouble(args[0]));
                case "isMaxRightMarginIsUnlimitted":
                    return this.isMaxRightMarginIsUnlimitted();
                case "get_PaddingTop":
                    return this.getPaddingTop();
                case "get_LastParagraph":
                    return this.getLastParagraph();
                case "set_Value":
                    return this.setValue(Convert2.toText(args[0]));
                case "get_FirstFragment":
                    return this.getFirstFragment();
                case "get_PaddingBottom":
                    return this.getPaddingBottom();
                case "setRightBorder":
                    this.setRightBorder(args[0]);
                    return null;
                case "get_PaddingLeft":
                    return this.getPaddingLeft();
                case "set_ParentRow":
                    return this.setParentRow((TableRow)args[0]);
                case "get_Value":
                    return this.getValue();
                case "get_PaddingRight":
                    return this.getPaddingRight();
                case "get_MaxLeftBorder":
                    return this.getMaxLeftBorder();
                case "get_MaxDistanceBetweenFragments":
                    return this.getMaxDistanceBetweenFragments();
                case "detectLeftBorder":
                    return this.detectLeftBorder((LayoutBox)args[0], (LayoutBox)args[1], (TableLineSet)args[2]);
                case "hasCommonIntersectedCells":
                    return this.hasCommonIntersectedCells((TableCell)args[0], Convert2.toDouble(args[1]), Convert2.toDouble(args[2]));
                case "get_LastFragment":
                    return this.getLastFragment();
                case "checkMinMargins":
                    this.checkMinMargins((TableCell)args[0], Convert2.toBoolean((Boolean) args[1]));
                    return null;
                case "set_Type":
                    return this.setType(Convert2.toText(args[0]));
                case "get_MaxLeftMargin":
                    return this.getMaxLeftMargin();
                case "get_FirstTextLine":
                    return this.getFirstTextLine();
                case "mergeWith":
                    this.addIntersectedXFragment((TableCell)args[0]);
                    return null;
                case "intersectByXWithPaddings":
                    return this.intersectByXWithPaddings((TableCell)args[0]);
                case "get_NotPartOfTable":
                    return this.isNotPartOfTable();
                case "calcIsStylesNotEqual":
                    return this.calcIsStylesNotEqual();
                case "getImage":
                    return this.getImage();
                case "get_Text":
                    return this.getText();
                case "get_Type":
                    return this.getType();
                case "get_LastTextLine":
                    return this.getLastTextLine();
                case "get_IsPartOfParagraph":
                    return this.isPartOfParagraph();
                case "calcBorderStyle":
                    return this.calcBorderStyle();
                default:
                    break;
            }
        }
        return super.invokeMethod(name, args);
    }

	// Converts a zero-based column index into spreadsheet column letters.
	public static String toColumnLetters(int num) {

		// Dividing by 25 maps indexes 0 through 25 to a single letter: 0 gives "A" and 25 gives
		// "Z".
		if ((double) num / 25 <= 1) {
			return StringUtil.substring(letters, num, Integer.valueOf(1));
		}
		// A larger index takes a leading letter from floor(num / 26 - 1) and recurses on num % 26:
		// 26 gives "A" + "A", 51 gives "A" + "Z", and 52 gives "B" + "A".
		return StringUtil.substring(letters, (int) (Math.floor((double) num / 26 - 1)), Integer.valueOf(1)) + toColumnLetters(num % 26);
	}

    /**
     * The first two arrays pair each side's color and style names with values: colors start at one
     * shared default and styles start as null. The empty arrays add no numeric entries, and
     * calcBorderStyle fills in the styles.
     */
    public static Object createBorderStyle()
    {
        return new PropertyBag(new String[] {"BottomColor", "BottomStyle",
                "DiagonalColor", "DiagonalStyle", "LeftColor", "LeftStyle", "RightColor", "RightStyle", "TopColor",
                "TopStyle"}, new Object[] {"64", null, "64", null, "64", null, "64", null, "64", null}, new String[0],
                new double[0]);
    }

    /**
     * Nests fresh font and border bags and sets the default background, left alignment and no
     * wrapping. The five numeric indexes all start at 0.
     */
    public static Object createCellStyle()
    {
        Object fontStyle = createFontStyle();
        Object borderStyle = createBorderStyle();
        Color2 backgroundColor = Color2.defaultBackground();
        return new PropertyBag(new String[] {"BackgroundColor", "BorderStyle",
                "FontStyle", "HorizontalAlignment", "IsWrap"},
                new Object[] {backgroundColor, borderStyle, fontStyle, TextAlignment2.Left, Boolean.valueOf(false)},
                new String[] {"BackgroundIndex", "BorderIndex", "FontIndex", "FormatIndex", "ReadingOrder"},
                new double[] {0.0, 0.0, 0.0, 0.0, 0.0});
    }

    /**
     * Uses the default font color, a fixed font name, no subscript or superscript, size 11 and
     * style 0.
     */
    public static Object createFontStyle()
    {
        Color2 fontColor = Color2.defaultFont();
        return new PropertyBag(new String[] {"color", "fontName", "isSubScript",
                "isSuperScript"}, new Object[] {fontColor, "Calibri", Boolean.valueOf(false), Boolean.valueOf(false)},
                new String[] {"size", "style"}, new double[] {11.0, 0.0});
    }
}
