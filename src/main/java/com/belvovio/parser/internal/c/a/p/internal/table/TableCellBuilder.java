/*
 * Turns a page's vector paths into table cells and ruling lines, then uses those lines to find
 * empty table cells. processPaths reads every path: a closed 3- or 4-segment figure of usable size
 * becomes a TableCell2 in pageContainer.cells, and other figures are broken into line records in
 * pageContainer.lineItems. extractTableLines sorts a block's line records into horizontal and
 * vertical table lines and sets the block bounds. convertEmptyRectsToCells then builds rectangles
 * between pairs of horizontal lines and adds the kept ones to the page as empty-cell text
 * fragments. Each step reads what the one before it stored, so they must run in that order, and
 * all shared state lives in the page and block passed in.
 */
package com.belvovio.parser.internal.c.a.p.internal.table;

import com.belvovio.parser.internal.c.a.p.internal.collections.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.AnonymousObject;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.util.DecimalFormatter;
import com.belvovio.parser.internal.c.a.p.internal.util.Defaults;
import com.belvovio.parser.internal.c.a.p.internal.util.Log;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TableCell;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TableCell2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.core.style.Border2;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.xaml.path.DepthItem;
import com.belvovio.parser.internal.xaml.path.Path2;
import com.belvovio.parser.internal.xaml.path.PathElement;
import com.belvovio.parser.internal.xaml.path.PathPoint;
import com.belvovio.parser.internal.xaml.path.PathSegment;
import com.belvovio.parser.internal.c.a.p.internal.text.TextStyle;

public class TableCellBuilder extends ObjectBase
{
    /**
     * Smallest size a closed path's bounds may have and still be recorded as a page cell in
     * processPaths: width must be at least this and height strictly greater. Like the other static
     * fields, it is public and mutable, so a change affects every caller.
     */
    public static int minRectSize = 5;
    /**
     * Amount trimmed from each side of a rectangle in addBorderRects before it becomes an
     * empty-cell fragment.
     */
    public static int rectInset = 1;
    /**
     * Smallest width a rectangle built in buildRectsFromGrid may have and still be kept.
     */
    public static int minCellWidth = 20;
    /**
     * Smallest height a rectangle built in buildRectsFromGrid may have and still be kept.
     */
    public static int minCellHeight = 10;
    /**
     * isSmall treats a cell as small when both its width and its height are below this limit.
     */
    public static int smallRectLimit = 15;

    public TableCellBuilder(Context object)
    {

    }
    public TableCellBuilder()
    {
        initialize(this);
    }
    protected static void initialize(TableCellBuilder tcb)
    {

    }

    /**
     * Records one line piece as an AnonymousObject on pageContainer.lineItems and returns it.
     * Later code reads its members by name through Convert2.getNumber and Convert2.getMember.
     */
    public static Object createRectElement(PageContainer pageContainer, double startX, double startY, double endX, double endY, String borderColor, int idx, int pathIndex)
    {
        Object rect = null;
        // Coordinates are sorted so that Left <= Right and Bottom <= Top whatever the drawing
        // direction. For example, (50,10) to (20,30) gives Left 20, Right 50, Bottom 10, Top 30.
        double left = Math.min(startX, endX);
        double bottom = Math.min(startY, endY);
        double right = Math.max(startX, endX);
        double top = Math.max(startY, endY);
        // The numeric member "index" holds the page-wide running id (idx) and "ElementIndex" holds
        // the owning path's index. isRendered starts false.
        rect = new AnonymousObject(new String[] { 	"color", "isRendered", },new Object[] {	 	borderColor, false ,},	new String[] {	"Bottom", "ElementIndex", "Left", "Right", "Top", 	"index", }, new double[] { bottom, pathIndex, left, right, top,  	idx});
        pageContainer.lineItems.add(rect);
        return rect;
    }

    /**
     * Computes the bounding box of a closed path element as a cell, or returns null when the
     * element does not qualify. Top is the largest y and bottom the smallest, so y grows upward.
     */
    public static TableCell2 buildCellBounds(PathElement pathElement )
    {
        TableCell2 result = new TableCell2();

        // Only closed figures with 3 or 4 segments are accepted. processPaths treats null as "not
        // a cell" and falls back to emitting line pieces.
        if (!pathElement.isClosed || pathElement.segments.count < 3 || pathElement.segments.count > 4)
            return null;

        boolean first = true;
        boolean firstX = true;

        PathPoint prevPoint = null;
        Color2 strokeColor = null;
        for (PathSegment segment : pathElement.segments)
        {
            for (PathPoint pt : segment.points)
            {
                if (first)
                {
                    first = false;

                    result.top = pt.y;
                    result.bottom = pt.y;

                    result.left = pt.x;
                    result.right = pt.x;
                }
                else
                {
                    result.top = Math.max(result.top, pt.y);
                    result.bottom = Math.min(result.bottom, pt.y);

                    result.left = Math.min(result.left, pt.x);
                    result.right = Math.max(result.right, pt.x);

                    // Points are read in pairs, and each pair after the first must start where the
                    // previous pair ended. Trace: the first point takes the first branch, and the
                    // second is not checked. The third has firstX true and must equal the second,
                    // and the fifth must equal the fourth. Any gap returns null.
                    if (firstX && (prevPoint.x != pt.x || prevPoint.y != pt.y))
                        return null;
                }
                prevPoint = pt;
                // The flag flips on every point, including across segment boundaries, so the
                // pairing runs over the whole element.
                firstX = !firstX;
            }
            // After the loop this holds the last segment's colour. All four borders below get that
            // one colour.
            strokeColor = segment.color;
        }
        result.leftBorder = new Border2();
        result.leftBorder.color = strokeColor.getARGBString();
        result.rightBorder = new Border2();
        result.rightBorder.color = strokeColor.getARGBString();
        result.topBorder = new Border2();
        result.topBorder.color = strokeColor.getARGBString();
        result.bottomBorder = new Border2();
        result.bottomBorder.color = strokeColor.getARGBString();
        return result;
    }

    /**
     * Uses strict comparisons, so a fragment that only touches the rectangle's edge does not count
     * as overlapping.
     */
    public static boolean overlapsTextFragment(TableCell rect, PageContainer page)
    {
        for (TextFragment2 tf : page.getTextFragments())
        {
            if (tf.right > rect.left && tf.left < rect.right && tf.top > rect.bottom && tf.bottom < rect.top)
                return true;
        }
        return false;
    }

    /**
     * True when rhs (a vertical line) crosses or touches lhs (a horizontal line), with a tolerance
     * of 1 on every side. Example: lhs Left 10, Right 100, Bottom 50 and rhs Left 40, Bottom 20,
     * Top 80 give 39 <= 100, 41 >= 10, 49 <= 80 and 51 >= 20, so the result is true.
     */
    public static boolean isNeighbor(Object lhs, Object rhs)
    {
        if (Convert2.getNumber(rhs, "Left", true) - 1 <= Convert2.getNumber(lhs, "Right", true) && Convert2.getNumber(rhs, "Left", true) + 1 >= Convert2.getNumber(lhs, "Left", true) && Convert2.getNumber(lhs, "Bottom", true) - 1 <= Convert2.getNumber(rhs, "Top", true) && Convert2.getNumber(lhs, "Bottom", true) + 1 >= Convert2.getNumber(rhs, "Bottom", true))
        {
            return true;
        }
        return false;
    }

    /**
     * For every ordered pair that overlaps by more than 3 both across and up, the rectangle that
     * is wider or taller is marked, or r2 is marked when neither is bigger. Because both orders
     * are visited, two overlapping rectangles of identical size are both removed: (A,B) marks B
     * and (B,A) marks A. The input list is changed in place and also returned.
     */
    public static GenericList<TableCell> removeContainedRects(GenericList<TableCell> listOfRects)
    {
        GenericList toRemove = new GenericList();

        for (TableCell r1 : listOfRects)
        {
            for (TableCell r2 : listOfRects)
            {
                if (r1 == r2)
                    continue;

                if (r1.getHorizontalOverlap(r2) > 3 && r1.getVerticalOverlap(r2) > 3)
                {
                    if (r1.getWidth() > r2.getWidth() || r1.getHeight() > r2.getHeight())
                    {
                        if (toRemove.indexOf(r1, null) == -1)
                            toRemove.add(r1);
                    }
                    else
                    {
                        if (toRemove.indexOf(r2, null) == -1)
                            toRemove.add(r2);
                    }
                }
            }
        }

        // Removal waits until both loops finish, so the list is not changed while it is being
        // iterated.
        for (TableCell r : (GenericList<TableCell>)toRemove)
            listOfRects.remove(r);

        return listOfRects;
    }

    /**
     * Same column means width and left edge match (DecimalFormatter.areEqual called with 1) and
     * the two cells are less than 10 apart horizontally or vertically.
     */
    public static boolean isSameColumn(TableCell lhs, TableCell rhs)
    {
        if (DecimalFormatter.areEqual(lhs.getWidth(), rhs.getWidth(), 1) && DecimalFormatter.areEqual(lhs.left, rhs.left, 1))
        {
            if (lhs.getHorizontalGap(rhs) < 10 || lhs.getVerticalGap(rhs) < 10)
                return true;
        }
        return false;
    }

    /**
     * Same row applies the same test as isSameColumn, but to height and top edge.
     */
    public static boolean isSameRow(TableCell lhs, TableCell rhs)
    {
        if (DecimalFormatter.areEqual(lhs.getHeight(), rhs.getHeight(), 1) && DecimalFormatter.areEqual(lhs.top, rhs.top, 1))
        {
            if (lhs.getHorizontalGap(rhs) < 10 || lhs.getVerticalGap(rhs) < 10)
                return true;
        }
        return false;
    }

    /**
     * Returns each rectangle that shares a row or column with at least one other rectangle and
     * overlaps no text fragment on the page. A rectangle with no aligned partner is never added.
     * indexOf checks keep the result free of duplicates.
     */
    public static GenericList<TableCell> collectAlignedRects(GenericList<TableCell> listOfRects, PageContainer page)
    {
        GenericList result = new GenericList();

        GenericList rejected = new GenericList();
        for (TableCell r1 : listOfRects)
            for (TableCell r2 : listOfRects)
            {
                // Each pair is seen in both orders, so both members are tested each time. Whether
                // a rectangle overlaps text does not depend on its partner.
                if (r1 != r2 && (isSameColumn(r1, r2) || isSameRow(r1, r2)))
                {
                    if (overlapsTextFragment(r1, page))
                    {
                        if (rejected.indexOf(r1, null) == -1)
                            rejected.add(r1);
                    }
                    else
                    {
                        if (result.indexOf(r1, null) == -1)
                            result.add(r1);
                    }

                    if (overlapsTextFragment(r2, page))
                    {
                        if (rejected.indexOf(r2, null) == -1)
                            rejected.add(r2);
                    }
                    else
                    {
                        if (result.indexOf(r2, null) == -1)
                            result.add(r2);
                    }
                }
            }
        return result;
    }

    /**
     * Adds one empty text fragment per rectangle, shrunk by rectInset on every side. For example,
     * Left 10, Right 60, Bottom 20, Top 40 becomes 11..59 by 21..39. The fragment carries the
     * rectangle's four borders and is flagged isEmptyCell.
     */
    public static void addBorderRects(GenericList<TableCell> listOfRects, PageContainer page)
    {
        for (TableCell r :listOfRects)
        {
            DepthItem de = new DepthItem(Convert2.toStr(""),
                                                    r.left + rectInset,
                                                    r.bottom + rectInset,
                                                    r.right - rectInset,
                                                    r.top - rectInset,
                                                    Convert2.toStr(Defaults.value),
                                                    Color2.black,
                                                    Convert2.toStr((Object) null));

            // The fragment is built with no text style. The isEmptyCell flag set next is what
            // marks it as an empty cell.
            TextFragment2 tf = new TextFragment2(de, (TextStyle) null);
            tf.isEmptyCell = true;
            tf.leftBorder = r.leftBorder;
            tf.rightBorder = r.rightBorder;
            tf.topBorder = r.topBorder;
            tf.bottomBorder = r.bottomBorder;
            page.addTextFragment(tf);
        }
    }

    /**
     * Relies on extractTableLines having already filled cBlock.tableLines. Grid rectangles are
     * pruned by containment, then kept only when aligned and free of text. The Log.begin/Log.end
     * pair brackets the whole step.
     */
    public static void convertEmptyRectsToCells(ColumnBlock cBlock)
    {
            Log.begin("---- Empty rectangles to Cells ");
            {
                PageContainer page = cBlock.getPage();
                GenericList<TableCell> listOfRects = buildRectsFromGrid(cBlock);

                listOfRects = removeContainedRects(listOfRects);

                addBorderRects(collectAlignedRects(listOfRects, page), page);
            }
            Log.end();
    }

    /**
     * Returns one list per horizontal line, in the order of getHorizontalLines, holding the
     * vertical lines that isNeighbor says cross it. buildRectsFromGrid depends on this parallel
     * indexing when it reads horizontal line i next to list i.
     */
    public static GenericList<GenericList<Object>> groupVerticalLinesByRow(ColumnBlock block)
    {
        GenericList result = new GenericList();

        for (Object rowName : block.tableLines.getHorizontalLines())
        {
            GenericList rowList = new GenericList();
            for (Object colName : block.tableLines.getVerticalLines())
            {
                if (isNeighbor(rowName, colName))
                {
                    rowList.add(colName);
                }
            }
            result.add(rowList);
        }
        return result;
    }

    /**
     * Lists are equal only when they have the same count and the same items, compared pairwise in
     * order with Convert2.areEqual. The same items in another order do not match.
     */
    public static boolean isSameItems(GenericList<Object> lhs, GenericList<Object> rhs)
    {
        if (lhs.count != rhs.count)
            return false;

        for (int i = 0; i < lhs.count; i++)
            if (!Convert2.areEqual(lhs.get(i), rhs.get(i)))
                return false;

        return true;
    }

    /**
     * For each horizontal line row_a and each later line row_b, finds the vertical lines crossing
     * both. Consecutive shared verticals bound one rectangle between the two horizontal lines.
     * Rectangles smaller than minCellWidth by minCellHeight are dropped.
     */
    public static GenericList<TableCell> buildRectsFromGrid(ColumnBlock block)
    {
        GenericList<GenericList<Object>> tempSourceMatrix = groupVerticalLinesByRow(block);


        GenericList<TableCell> listOfRects = new GenericList();

        TableCell currentRect = null;
        TableCell2 prevRect = null;
        int row_a = 0;
        for (int i = row_a; i < tempSourceMatrix.count; i++)
        {
            row_a = i;

            // Trace with 5 rows and row_a = 0: row_b = 1 is always processed. At row_b = 2, rows 2
            // and 3 are compared, and if they match the loop stops. The last row_b never triggers
            // the stop, because row_b + 1 is then out of range.
            for (int row_b = row_a + 1; row_b < tempSourceMatrix.count; row_b++)
            {
                // stop once the following rows repeat the same vertical lines
                if (row_b > row_a + 1 && row_b + 1 < tempSourceMatrix.count)
                    if (isSameItems(tempSourceMatrix.get(row_b), tempSourceMatrix.get(row_b + 1)))
                        break;

                // Reset for each row pair so a rectangle never joins verticals from different row
                // pairs.
                prevRect = null;

                // A vertical line present in both rows' lists is shared. The order of shared lines
                // follows row_a's list.
                for (Object id_a : tempSourceMatrix.get(row_a))
                    for (Object id_b : tempSourceMatrix.get(row_b))
                        if (Convert2.areEqual(id_a, id_b))
                        {
                            // A zero-width marker at the vertical line's x, spanning the y range
                            // between the two horizontal lines' Bottom values.
                            currentRect = new TableCell();
                            currentRect.left = Convert2.getNumber(id_a, "Left", true);
                            currentRect.bottom = Math.min(Convert2.getNumber(block.tableLines.getHorizontalLines().get(row_a), "Bottom", true), Convert2.getNumber(block.tableLines.getHorizontalLines().get(row_b), "Bottom", true));
                            currentRect.right = Convert2.getNumber(id_a, "Left",  true);
                            currentRect.top = Math.max(Convert2.getNumber(block.tableLines.getHorizontalLines().get(row_a), "Bottom", true), Convert2.getNumber(block.tableLines.getHorizontalLines().get(row_b), "Bottom", true));

                            if (prevRect != null)
                            {
                                // Example: horizontal lines at y 100 and 80, shared verticals at x
                                // 10, 60 and 120. The pair 10/60 gives 10..60 by 80..100 and the
                                // pair 60/120 gives 60..120 by 80..100, and both pass the 20 by 10
                                // size check.
                                TableCell recta = new TableCell();
                                recta.left = prevRect.left;
                                recta.right = currentRect.right;
                                recta.top = Math.max(prevRect.top, currentRect.top);
                                recta.bottom = Math.max(prevRect.bottom, currentRect.bottom);
                                if (recta.getWidth() >= minCellWidth && recta.getHeight() >= minCellHeight)
                                    listOfRects.add(recta);
                            }

                            prevRect = currentRect;
                        }

            }
        }

        return listOfRects;
    }

    public static void removeCoveredTextFragments(ColumnBlock cBlock)
    {
        // Opaque page cells hide text drawn before them, so such fragments are removed from the
        // block. Cells with a transparent fill are skipped.
        for (TableCell2 c : cBlock.getPage().cells)
        {
            if (c.fillColor.isTransparent)
                continue;

            for (int pFtoR = 0; pFtoR < cBlock.textFragments.count; pFtoR++)
            {
                TextFragment2 tf = cBlock.textFragments.get(pFtoR);

                // A fragment is removed only if it has a real draw order (not -1), lies fully
                // under the cell by isCoveredBy, and was drawn earlier than the cell.
                if (tf.drawOrder != -1 && tf.isCoveredBy(c) && tf.drawOrder < c.drawOrder)
                {
                    cBlock.textFragments.remove(tf);
                    // The list shifts down after a removal, so the index steps back. For [a,b,c],
                    // removing b at index 1 moves c to index 1, and the decrement makes the next
                    // pass read index 1 again.
                    pFtoR--;
                }
            }
        }
    }

    /**
     * True only when the item lies strictly inside the line's vertical span: its Top is below the
     * line's top and its Bottom is above the line's bottom.
     */
    public static boolean isVerticallyInside(Object rectItem, TableCell2 horizontalLine)
    {
        if (Convert2.getNumber(rectItem, "Top", true) < horizontalLine.top)
            if (Convert2.getNumber(rectItem, "Bottom", true) > horizontalLine.bottom)
                return true;

        return false;
    }

    /**
     * Sorts the page's line records into the block's horizontal and vertical table lines and sets
     * the block bounds. Records with both extents of 2 or less are added to neither list.
     */
    public static void extractTableLines(ColumnBlock cBlock)
    {
        PageContainer page = cBlock.getPage();
        AnonymousObject lineUnderRowItem = null;
        double maxTop = 0.0;
        double maxLeft = 0.0;
        double minLeft = page.width;
        double minTop = page.height;

        for (Object item : page.lineItems)
        {

            boolean lineitem = true;

            // A line record counts as crossing text if it meets any of the block's text fragments,
            // and the search stops at the first one.
            for (TextFragment2 f : cBlock.textFragments)
                if (intersectsTextFragment(item, f))
                {
                    lineitem = false;
                    break;
                }


            // Only records that cross text widen the bounds. If none do, the starting values stay
            // as they are (minLeft = page width, maxLeft = 0, maxTop = 0, minTop = page height).
            if (lineitem == false)
            {
                maxTop = Math.max(maxTop, Math.max(Convert2.getNumber(item, "Top", true), Convert2.getNumber(item, "Bottom", true)));
                maxLeft = Math.max(maxLeft, Math.max(Convert2.getNumber(item, "Right", true), Convert2.getNumber(item, "Left", true)));

                minTop = Math.min(minTop, Math.min(Convert2.getNumber(item, "Top", true), Convert2.getNumber(item, "Bottom", true)));
                minLeft = Math.min(minLeft, Math.min(Convert2.getNumber(item, "Right", true), Convert2.getNumber(item, "Left", true)));
            }

            // lineVertical: horizontal extent above 2; lineHorizontal: vertical extent above 2
            boolean lineVertical = Math.max(Convert2.getNumber(item, "Right", true), Convert2.getNumber(item, "Left", true)) -
                Math.min(Convert2.getNumber(item, "Right", true), Convert2.getNumber(item, "Left", true)) > 2;
            boolean lineHorizontal = Math.max(Convert2.getNumber(item, "Top", true), Convert2.getNumber(item, "Bottom", true)) -
                Math.min(Convert2.getNumber(item, "Top", true), Convert2.getNumber(item, "Bottom", true)) > 2;

            // When both extents exceed 2, the larger one decides. A tie goes to the else branch,
            // so a 5 by 5 item ends up as a vertical line.
            if (lineHorizontal && lineVertical)
            {
                if (Math.max(Convert2.getNumber(item, "Right", true), Convert2.getNumber(item, "Left", true)) -
                    Math.min(Convert2.getNumber(item, "Right", true), Convert2.getNumber(item, "Left", true)) >
                    Math.max(Convert2.getNumber(item, "Top", true), Convert2.getNumber(item, "Bottom", true)) -
                    Math.min(Convert2.getNumber(item, "Top", true), Convert2.getNumber(item, "Bottom", true)))
                {
                    lineHorizontal = false;
                }
                else
                    lineVertical = false;
            }


            // A wide item is flattened to a horizontal line at its Bottom, with Top set equal to
            // Bottom and Left/Right sorted.
            if (lineVertical && !lineHorizontal)
            {
                lineUnderRowItem = null;

                int index = (int) Convert2.getNumber(item, "index",  true);
                int elementIndex = (int) Convert2.getNumber(item, "ElementIndex",  true);

                double startX = Math.min(Convert2.getNumber(item, "Left", true), Convert2.getNumber(item, "Right", true));
                double startY = Convert2.getNumber(item, "Bottom", true);
                double endX = Math.max(Convert2.getNumber(item, "Left", true), Convert2.getNumber(item, "Right", true));
                double endY = Convert2.getNumber(item, "Bottom", true);
                String color = Convert2.toStr(Convert2.getMember(item, "color", true));

                lineUnderRowItem = new AnonymousObject(new String[] { 	"color", "isRendered", "isUnderline",  },
                                new Object[] { color, false , false },
                                new String[] { "Bottom", "ElementIndex", "Left", "Right", "Top", "index" },
                                new double[] { startY,  elementIndex, startX, endX, endY, index });

                cBlock.tableLines.addHorizontalLine(lineUnderRowItem);
            }
            else
                if (lineHorizontal && !lineVertical)
                {
                    // A tall item is flattened to a vertical line at its Left, with Right set
                    // equal to Left and Bottom/Top sorted.
                    lineUnderRowItem = null;
                    int index = (int) Convert2.getNumber(item, "index", true);
                    int elementIndex = (int) Convert2.getNumber(item, "ElementIndex", true);
                    double startX = Convert2.getNumber(item, "Left", true);
                    double startY = Math.min(Convert2.getNumber(item, "Bottom", true), Convert2.getNumber(item, "Top", true));
                    double endX = Convert2.getNumber(item, "Left", true);
                    double endY = Math.max(Convert2.getNumber(item, "Bottom", true), Convert2.getNumber(item, "Top", true));
                    String color = Convert2.toStr(Convert2.getMember(item, "color", true));

                    lineUnderRowItem = new AnonymousObject(new String[] { 	"color", "isRendered", "isUnderline",  },
                                    new Object[] { color, false , false },
                                    new String[] { "Bottom", "ElementIndex", "Left", "Right", "Top", "index" },
                                    new double[] { startY, elementIndex, startX, endX, endY, index });

                    cBlock.tableLines.addVerticalLine(lineUnderRowItem);

                }
                else if (lineHorizontal && lineVertical)
                {
                }
        }

        // Bounds are passed in the order minLeft, maxLeft, maxTop, minTop.
        cBlock.setBounds(minLeft, maxLeft, maxTop, minTop, false);

        // Sorting runs once, after every line has been added.
        cBlock.tableLines.sortLines();

    }

    /**
     * True only when both height and width are below smallRectLimit, so a 10 by 40 cell is not
     * small.
     */
    public static boolean isSmall(TableCell2 lhs)
    {
        if (lhs.getHeight() < smallRectLimit)
            if (lhs.getWidth() < smallRectLimit)
                return true;
        return false;
    }

    /**
     * Builds page cells and line records from every path. rectId runs across the whole page, so
     * each line record gets a distinct index.
     */
    public static void processPaths(PageContainer pageContainer)
    {
        String strokeColor = null;
        int rectId = 0;


        for (Path2 path : pageContainer.paths)
        {
            double pathStrokeWidth = 1.0;
            String pathStrokeColor;

            // For the "Winding" fill rule the colour comes only from the fill. Otherwise the
            // stroke colour is used, and a fill replaces it. Without either, the colour is
            // "FF000000".
            if (Convert2.stringEquals(path.fillRule, "Winding"))
            {
                if (path.fill != null)
                    pathStrokeColor = path.fill.color.getARGBString();
                else
                    pathStrokeColor = "FF000000";
            }
            else
            {
                if (path.stroke != null)
                {
                    pathStrokeWidth = path.stroke.width;
                    pathStrokeColor = path.stroke.brush.color.getARGBString();
                }
                else
                    pathStrokeColor = "FF000000";
                if (path.fill != null)
                {
                    pathStrokeColor = path.fill.color.getARGBString();
                }
            }

            for (PathElement pathSegment : path.elements)
            {
                PathPoint prevPoint = null;
                strokeColor = pathStrokeColor;

                TableCell2 tempRect = buildCellBounds(pathSegment);
                int pointCounter = 0;

                if (tempRect != null)
                {
                    // drawOrder is the path index. removeCoveredTextFragments compares it against
                    // text fragments' draw order.
                    tempRect.drawOrder = path.index;

                    if (path.fill == null)
                        tempRect.fillColor = Color2.transparent();
                    else
                        tempRect.fillColor = path.fill.color;
                    //Remove line && very small items
                    if (tempRect.getWidth() >= minRectSize && tempRect.getHeight() > minRectSize)
                    {
                        // Thin shapes fail the size check and fall through to line generation. For
                        // example, a 100 by 3 filled bar has height 3, not above 5, so it becomes
                        // line pieces instead of a cell.
                        pageContainer.cells.add(tempRect);
                        // A cell anchored at the origin that covers the full page width and height
                        // sets the page background colour.
                        if (tempRect.left == 0 && tempRect.bottom == 0 && tempRect.getHeight() >= pageContainer.height && tempRect.getWidth() >= pageContainer.width)
                            pageContainer.backgroundColor = tempRect.fillColor;

                        // Filled cells and small cells emit no line pieces. Transparent cells that
                        // are not small also emit their edges as lines.
                        if (!tempRect.fillColor.isTransparent || isSmall(tempRect))
                            continue;
                    }
                }

                for (PathSegment pathSegment2 : pathSegment.segments)
                    for (PathPoint ca : pathSegment2.points)
                    {
                        // Points are joined in pairs: points 0-1, 2-3 and so on each make one line
                        // piece. No line joins a pair to the next.
                        if (pointCounter > 0)
                        {
                            createRectElement(pageContainer, prevPoint.x,
                                                                        prevPoint.y,
                                                                        ca.x,
                                                                        ca.y,
                                                                        strokeColor,
                                                                        rectId,
                                                                        path.index);

                            rectId++;
                        }
                        // The counter is not reset between segments, so pairing continues across
                        // segment boundaries within the element.
                        pointCounter = 1 -pointCounter;
                        prevPoint = ca;
                    }

                // This runs even if the points left an unpaired last point, which then starts the
                // closing piece. It is skipped when the element has no segments.
                if (pathSegment.isClosed)
                {	// closed figure: connect the last point back to the first one
                    if (pathSegment.segments.count > 0)
                    {
                        createRectElement(pageContainer, prevPoint.x,
                                                                    prevPoint.y,
                                                                    pathSegment.segments.get(0).points.get(0).x,
                                                                    pathSegment.segments.get(0).points.get(0).y,
                                                                    strokeColor,
                                                                    rectId,
                                                                    path.index);

                        rectId++;
                    }
                }

            }
        }
    }

    /**
     * True when the item overlaps the fragment on both axes, using the fragment's own overlap
     * tests on the item's Left/Right and Bottom/Top.
     */
    public static boolean intersectsTextFragment(Object item, TextFragment2 textFragment)
    {
        return textFragment.overlapsHorizontally(Convert2.getNumber(item, "Left", true),
                Convert2.getNumber(item, "Right", true))
                && textFragment.overlapsVertically(Convert2.getNumber(item, "Bottom", true),
                        Convert2.getNumber(item, "Top", true));
    }

    public static void checkUnusedItems(ColumnBlock cBlock)
    {
        for (TableCell2 c : cBlock.getPage().cells)
        {
            boolean unused = !c.isUsed;
        }

        for (Object id_a : cBlock.tableLines.getHorizontalLines())
        {
            boolean unused = !Convert2.toBoolean((Boolean)Convert2.getMember(id_a, "isUnderline", true))
                    && !Convert2.toBoolean((Boolean)Convert2.getMember(id_a, "isRendered", true));
        }

        for (Object id_a : cBlock.tableLines.getVerticalLines())
        {
            boolean unused = !Convert2.toBoolean((Boolean)Convert2.getMember(id_a, "isUnderline", true))
                    && !Convert2.toBoolean((Boolean) Convert2.getMember(id_a, "isRendered", true));
        }
    }



}
