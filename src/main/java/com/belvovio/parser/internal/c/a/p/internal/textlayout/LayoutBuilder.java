package com.belvovio.parser.internal.c.a.p.internal.textlayout;

import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.numerics.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.numerics.LinearFit;
import com.belvovio.parser.internal.pagecache.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/// <summary>
/// Sorts and organizes all the <see cref="LayoutElement"/> objects on the page by lines.
/// </summary>
public class LayoutBuilder
{
    /**
     * Each inner list is one line; lines are kept in top-to-bottom order by insertItem.
     */
    private final List<List<LayoutElement>> lines = new LinkedList<List<LayoutElement>>();
    /**
     * Both indices are -1 when no position is set; nextLine and nextItem advance from there.
     */
    private int lineIndex;
    private int itemIndex;

    // Bounds of the current page.
    private RectangleF2 bounds = new RectangleF2();

    // Saved (line;item) pairs.
    private final Stack<Integer> savedIndices = new Stack<Integer>();

    private static final boolean TRACE_ENABLED = false;

    private static final String SPACE = " ";
    private static final String NEWLINE = "\n";

    // Overlap tolerance
    private static final float OVERLAP_TOLERANCE = 0.15F;

    /// <summary>
    /// Initializes a new instance of the <see cref="LayoutBuilder"/> class.
    /// </summary>
    public LayoutBuilder()
    {
        resetPosition();
    }

    /// <summary>
    /// Removes all the <see cref="LayoutPlaceholder"/> objects.
    /// </summary>
    /// <returns><strong>true</strong>, if <see cref="LayoutPlaceholder"/> objects have been successfully removed; otherwise, <strong>false</strong>.</returns>
    public boolean removeMarkers()
    {
        boolean removed = false;
        // The line count is reread each pass because lines are removed inside the loop.
        for (int line = 0; line < getLineCount(); line++)
        {
            List<LayoutElement> current = lines.get(line);
            for (int item = 0; item < current.size(); item++)
            {
                if (current.get(item) instanceof LayoutPlaceholder)
                {
                    current.remove(item);

                    // Indices of the succeeding items are shifted
                    // so we need to compensate that.
                    item--;

                    continue;
                }
            }
            if (current.size() == 0)
            {
                lines.remove(line);

                // Indices of the successive lines are shifted
                // so we need to compensate that.
                line--;

                // Set only when a whole line is dropped, not when a placeholder alone is removed.
                removed = true;
            }
        }

        return removed;
    }

    /// <summary>
    /// Saves the current <see cref="LayoutBuilder"/> position.
    /// </summary>
    public void pushPosition()
    {
        savedIndices.push(lineIndex);
        savedIndices.push(itemIndex);
    }

    /// <summary>
    /// Restores the current <see cref="LayoutBuilder"/> position.
    /// </summary>
    public void popPosition()
    {
        // Pops in reverse of pushPosition's order; a pop without a matching push throws from the
        // stack.
        itemIndex = savedIndices.pop();
        lineIndex = savedIndices.pop();
    }

    /// <summary>
    /// Adds a new line with the specified collection of <see cref="LayoutElement"/> objects.
    /// </summary>
    /// <param name="elements">The collection of <see cref="LayoutElement"/> objects.</param>
    public void addLine(List<LayoutElement> elements)
    {
        // Adding line
        lines.add(elements);
    }

    /// <summary>
    /// Adds the specified <see cref="LayoutElement"/> to the <see cref="LayoutBuilder"/>.
    /// </summary>
    /// <param name="element">The <see cref="LayoutElement"/>.</param>
    public void addItem(LayoutElement element)
    {
        insertItem(element, false);
    }

    /// <summary>
    /// Inserts the specified <see cref="LayoutElement"/> into the <see cref="LayoutBuilder"/> by adding to the appropriate line or creating a new one.
    /// </summary>
    /// <param name="element">The <see cref="LayoutElement"/>.</param>
    /// <param name="mergeText">if set to <strong>true</strong> merges neighbouring text items with the same formatting.</param>
    public void insertItem(LayoutElement element, boolean mergeText)
    {
        // Save the current index position,
        // as we are going to change it while going through the lines.
        pushPosition();

        boolean inserted = false;

        // Reset (line;item) indices to the initial (-1; -1) state.
        resetPosition();

        // Iterating to the next line
        while (nextLine())
        {
            // Moving to the next item in the line. Appending at the end.
            if (!nextItem())
            {
                // Appending to the line only if there is just one line
                inserted = appendItem(element);
                if (inserted)
                {
                    break;
                }

                continue;
            }

            // Large overlap triggers insertion to an existing line
            LayoutElement rival = lines.get(lineIndex).get(itemIndex);
            // Same line if anchor Y values are within tolerance, or, when strict baseline is off,
            // if box tops differ by at most 1.5 units.
            if (ApproxMath.approxEqualsWithin(
                    element.getLocation().getY(),
                    rival.getLocation().getY(),
                    OVERLAP_TOLERANCE)
                    || (!LayoutContext.getInstance().getSettings().isStrictBaseline()
                    && ApproxMath.approxEqualsWithin(element.getBounds().getY(), rival.getBounds().getY(), 1.5f)))
            {
                // Common behavior
                placeItem(element, mergeText, (element instanceof PictureElement) || (rival instanceof PictureElement));

                inserted = true;
                break;
            }

            // The element lies above this line, so a new line is inserted before it to keep
            // top-to-bottom order.
            if (element.getBounds().getY() < rival.getBounds().getY())
            {
                // Create a new line element around it
                List<LayoutElement> startingLine = new LinkedList<LayoutElement>();
                startingLine.add(element);
                lines.add(lineIndex, startingLine);

                inserted = true;
                break;
            }
        }

        // Starting new line
        if (!inserted)
        {
            // Nothing matched or lay below, so the element starts a new last line.
            startLine(element);
        }

        updateBounds(element);

        // Reset current index to the initial position (the page index only).
        popPosition();
    }

    /// <summary>
    /// Adds the specified collection of <see cref="LayoutElement"/> objects to the <see cref="LayoutBuilder"/>.
    /// </summary>
    /// <param name="items">The collection of <see cref="LayoutElement"/> objects to add.</param>
    public void addItems(List<LayoutElement> items)
    {
        for (LayoutElement item : items)
            addItem(item);
    }

    /// <summary>
    /// Moves to next line.
    /// </summary>
    public boolean nextLine()
    {
        // Stops at the last line; from the reset state of -1 the first call moves to line 0.
        if (lineIndex < lines.size() - 1)
        {
            lineIndex++;
            itemIndex = -1;
            return true;
        }

        return false;
    }

    /// <summary>
    /// Moves to the next item.
    /// </summary>
    /// <returns>If moved succesfully returns true, otherwise false.</returns>
    public boolean nextItem()
    {
        if (lineIndex != -1)
        {
            List<LayoutElement> line = lines.get(lineIndex);
            itemIndex++;
            while (itemIndex < line.size())
            {
                LayoutElement element = line.get(itemIndex);

                // Empty blocks are replaced with placeholders.
                if (element instanceof LayoutBlock && ((LayoutBlock) element).getElementCount() == 0)
                {
                    LayoutElement placeholder = new LayoutPlaceholder();
                    line.set(itemIndex, placeholder);
                    placeholder.initialize();
                }

                // Placeholders are skipped; the cursor stops only on a real element.
                if (!TypeHelper.isType(getCursor().getElement(), LayoutPlaceholder.class))
                    return true;

                itemIndex++;
            }
        }

        return false;
    }

    /// <summary>
    /// Removes the specified <see cref="LayoutElement"/> item from the <see cref="LayoutBuilder"/>.
    /// </summary>
    /// <param name="element">The element to remove.</param>
    public void removeItem(LayoutElement element)
    {
        // Trying to find the first item in the line with compatible Y coordinate
        List<LayoutElement> line = null;
        // Stops at the first line whose first item has exactly the element's Y; if none matches,
        // the last line is searched.
        for (int line_i = 0; line_i < lines.size(); line_i++)
        {
            line = lines.get(line_i);
            if (line.size() > 0 &&
                    FloatParser.areEqual(element.getLocation().getY(), line.get(0).getLocation().getY()))
            {
                break;
            }
        }

        if (line == null)
            return;

        // Removal uses the list's equality test and does nothing if the element is not in the
        // chosen line.
        line.remove(element);
    }

    /// <summary>
    /// Resets the position of the <see cref="LayoutBuilder"/>.
    /// </summary>
    public void resetPosition()
    {
        lineIndex = -1;
        itemIndex = -1;
    }

    /// <summary>
    /// Clears the current page.
    /// </summary>
    public void clear()
    {
        lines.clear();
    }

    /// <summary>
    /// Updates the bounds of the current page by adding the bounds of the specified <see cref="LayoutElement"/> object.
    /// </summary>
    /// <param name="element">The <see cref="LayoutElement"/>.</param>
    public void updateBounds(LayoutElement element)
    {
        if (bounds.isEmpty())
        {
            // The first element's bounds become the page bounds outright.
            element.getBounds().copyTo(bounds);
        }
        else
        {
            if (element.getBounds().getLeft() < bounds.getLeft())
            {
                // Growing left keeps the right edge fixed: left 10 and width 20 with a new left of
                // 4 gives width 26 and x 4.
                bounds.setWidth(bounds.getWidth() + bounds.getLeft() - element.getBounds().getLeft());
                bounds.setX(element.getBounds().getX());
            }

            if (element.getBounds().getRight() > bounds.getRight())
            {
                bounds.setWidth(bounds.getWidth() + element.getBounds().getRight() - bounds.getRight());
            }

            if (element.getBounds().getTop() < bounds.getTop())
            {
                bounds.setHeight(bounds.getHeight() + bounds.getTop() - element.getBounds().getTop());
                bounds.setY(element.getBounds().getY());
            }

            if (element.getBounds().getBottom() > bounds.getBottom())
            {
                bounds.setHeight(bounds.getHeight() + element.getBounds().getBottom() - bounds.getBottom());
            }
        }
    }

    /// <summary>
    /// Recomputes the bounds.
    /// </summary>
    public void recomputeBounds()
    {
        RectangleF2 result = new RectangleF2();

        for (List<LayoutElement> line : lines)
        {
            for (LayoutElement element : line)
            {
                if (element instanceof LayoutPlaceholder)
                    continue;

                // The first non-placeholder seeds the result even if its bounds are empty; later
                // empty bounds are skipped.
                if (result.isEmpty())
                {
                    element.getBounds().copyTo(result);
                    continue;
                }

                if (!element.getBounds().isEmpty())
                {
                    RectangleF2.union(
                            element.getBounds().cloneRect(), result.cloneRect()).copyTo(result);
                }
            }
        }

        result.copyTo(bounds);
    }

    /// <summary>
    /// Removes whitespace between succeeeding <see cref="TextItem"/> objects if they form a marker.
    /// </summary>
    /// <returns><strong>true</strong> if any whitespace was removed; <strong>false</strong> otherwise.</returns>
    public boolean removeWhitespace()
    {
        if (LayoutContext.getInstance().getSettings().isKeepWhitespace())
            return false;

        boolean removed = false;
        // Walks backwards so that removing items and lines does not shift indices still to be
        // visited.
        for (int line = getLineCount() - 1; line >= 0; line--)
        {
            List<LayoutElement> currentLine = getLine(line);
            for (int item = currentLine.size() - 1; item >= 0; item--)
            {
                // Drops single spaces with near-zero spacing and newline items; a line left empty
                // is dropped.
                if ((SPACE.equals(currentLine.get(item).getText())
                        && (currentLine.get(item) instanceof TextItem)
                        && ApproxMath.isApproxZero(((TextItem) (currentLine.get(item))).getSpacing()))
                        || NEWLINE.equals(currentLine.get(item).getText()))
                {
                    currentLine.remove(item);
                    removed = true;
                }
            }

            if (currentLine.size() == 0)
            {
                lines.remove(line);
            }
            else
            {
                setLine(line, currentLine);
            }
        }

        // Returns true when at least one item was removed.
        return removed;
    }

    /// <summary>
    /// Starts a new line with the specified <see cref="LayoutElement"/> object.
    /// </summary>
    /// <param name="element">The <see cref="LayoutElement"/>.</param>
    public void startLine(LayoutElement element)
    {
        List<LayoutElement> startingLine = new LinkedList<LayoutElement>();
        startingLine.add(element);

        // Appending line to the page
        lines.add(startingLine);
    }

    /// <summary>
    /// Appends the item to the end of the current line
    /// if it is the only line.
    /// </summary>
    /// <param name="element">The <see cref="LayoutElement"/>.</param>
    /// <returns>True if compatible positions are found; otherwise, false.</returns>
    public boolean appendItem(LayoutElement element)
    {
        // Appends only when the page has exactly one line; otherwise the current line is deleted
        // and the index stepped back so the next nextLine lands on the following line.
        boolean inserted = (lines.size() == 1);
        if (inserted)
        {
            // Appending to the line
            lines.get(lineIndex).add(element);
        }
        else
        {
            // Removing the current line and
            // moving to the previous line
            lines.remove(lineIndex);
            lineIndex--;
        }

        return inserted;
    }

    /// <summary>
    /// Places the <see cref="LayoutElement"/> object in the current line.
    /// </summary>
    /// <param name="element">The <see cref="LayoutElement"/>.</param>
    /// <param name="mergeText">if set to <strong>true</strong> <see cref="TextItem"/> objects will be mereged together.</param>
    /// <param name="pictureInvolved">if set to <strong>true</strong>, picture is involved and the element will be shifted to the right.</param>
    private void placeItem(LayoutElement element, boolean mergeText, boolean pictureInvolved)
    {
        boolean inserted = false;
        List<LayoutElement> currentLine = lines.get(lineIndex);
        do
        {
            // The first pass uses the cursor item set by the caller; later passes follow nextItem,
            // which skips placeholders.
            LayoutElement rival = currentLine.get(itemIndex);
            TextLine textLine = TypeHelper.asType(rival, TextLine.class);
            if (textLine != null)
            {
                // Supposing there is no overlapping of parts

                for (LayoutCursor c : textLine)
                {
                    // For a text line, the element goes before it as soon as any of its parts
                    // starts to the right of the element.
                    if (element.getLocation().getX() < c.getElement().getLocation().getX())
                    {
                        currentLine.add(itemIndex, element);
                        return;
                    }
                }
            }
            else
            {
                if (element.getLocation().getX() < rival.getLocation().getX())
                {
                    currentLine.add(itemIndex, element);
                    inserted = true;
                    break;
                }

                if (ApproxMath.approxEquals(
                        element.getLocation().getX(),
                        rival.getLocation().getX()))
                {
                    if (pictureInvolved)
                    {
                        // Picture-containing elements are processed in a special way.
                        PointF2 point = element.getLocation().clonePoint();
                        // At the same X with a picture involved, the element is nudged right and
                        // the loop ends; it is then added at the end of the line.
                        point.setX(point.getX() + 0.075f);
                        element.setLocation(point.clonePoint());
                        break;
                    }

                    // A rival under 1 unit tall with an element over ten times taller is not
                    // stacked at the cursor; the element goes to the line end.
                    if (rival.getBounds().getHeight() < 1.0f
                            && element.getBounds().getHeight() / rival.getBounds().getHeight() > 10.0f)
                    {
                        break;
                    }

                    addAtCursor(element);
                    inserted = true;
                    break;
                }
            }
        }
        while (nextItem());

        if (!inserted)
        {
            // Adding at the end of the current line
            // because it should be right from the last element.
            boolean merged = false;

            // Merging TextElement objects. Setting character spacing if needed.
            if (mergeText)
            {
                // Merging is only tried against the line's last item, and a merged right item is
                // cleared instead of added.
                TextItem left = TypeHelper.asType(currentLine.get(currentLine.size() - 1), TextItem.class);
                TextItem right = TypeHelper.asType(element, TextItem.class);
                if (left != null && right != null)
                    merged = tryMerge(left, right);

                if (merged)
                    right.clear();
            }

            if (!merged)
                currentLine.add(element);
        }
    }

    /// <summary>
    /// Determines whether the specified fonts are the same.
    /// </summary>
    /// <param name="f1">The f1.</param>
    /// <param name="f2">The f2.</param>
    /// <returns><strong>true</strong> if both fonts are of the same style and size; otherwise, <strong>false</strong>.</returns>
    public static boolean isSameStyle(FontMetrics2 f1, FontMetrics2 f2)
    {
        // Two null metrics count as the same style; one null does not.
        if (f1 == null || f2 == null)
            return (f1 == f2);

        return
                StringHelper.areEqual(f1.getFont().getName(), f2.getFont().getName())
                        && f1.getStyle() == f2.getStyle()
                        && f1.getSize() == f2.getSize()
                        && f1.getCharSet() == f2.getCharSet();
    }

    /// <summary>
    /// Determines whether the specified rectangle a i is fully inside the specified rectangle b.
    /// </summary>
    /// <param name="a">The a.</param>
    /// <param name="b">The b.</param>
    /// <param name="font">The font.</param>
    /// <returns><strong>true</strong> if the specified rectangle a i is fully inside the specified rectangle b; otherwise, <strong>false</strong>.</returns>
    public static boolean fitsWithin(RectangleF2 a, RectangleF2 b, FontMetrics2 font)
    {
        RectangleF2 _a = a.cloneRect();
        float tol = 0.5f;
        if (font != null)
        {
            // Tolerance is the smaller of 10% of font size and 40% of a's width; size 12 and width
            // 5 gives 1.2. Without a font it is 0.5.
            float fontDependentTolerance = font.getSize() * 0.1F;
            tol = fontDependentTolerance < a.getWidth() * 0.4F
                    ? fontDependentTolerance : a.getWidth() * 0.4F;
        }
        _a.inflate(tol, tol);
        return _a.contains(b.cloneRect());
    }

    /// <summary>
    /// Tries to merge two <see cref="TextItem"/> objects. Merging doesn't happen if <paramref name="left"/> has different
    /// font style from <paramref name="right"/>.
    /// </summary>
    /// <param name="left">The left.</param>
    /// <param name="right">The right.</param>
    /// <returns><strong>true</strong> if both <see cref="TextItem"/> objects were merged; otherwise, <strong>false</strong>.</returns>
    public boolean tryMerge(TextItem left, TextItem right)
    {
        // These settings checks decide first whether merging is allowed at all, before any
        // geometry is looked at.
        if ((LayoutContext.getInstance().getSettings().getTagMode() == 1
                || LayoutContext.getInstance().getSettings().isKeepWhitespace())
                && LayoutContext.getInstance().getSettings().getWhitespaceMode() == 0)
            return false;

        if (LayoutContext.getInstance().getSettings().getTagMode() == 0
                && LayoutContext.getInstance().getSettings().getWhitespaceMode() == 1)
            return false;

        boolean merged = false;

        // Writing all items without using spaces where it is needed.
        if (isSameStyle(left.getFontMetrics(), right.getFontMetrics())
                && left.getTextMode() == right.getTextMode()
                &&
                ((right.getBounds().getLeft() - left.getBounds().getRight()) < ApproxMath.maxGap(left.getFontMetrics())
                        && (!fitsWithin(left.getBounds().cloneRect(), right.getBounds().cloneRect(), left.getFontMetrics())
                        || fitsWithin(right.getBounds().cloneRect(), left.getBounds().cloneRect(), left.getFontMetrics()))))
        {

            if (FloatParser.areEqual(right.getFontScale(), left.getFontScale()))
            {
                // Checking for line tag match
                if (LayoutContext.getInstance().getSettings().getTagMode() == 1
                        && LayoutContext.getInstance().getSettings().getWhitespaceMode() == 0)
                {
                    // In tag mode 1 with whitespace mode 0, both anchor and line tag must match
                    // for a merge.
                    if (!Anchor.areEqual(left.getTag().getAnchor(), (right.getTag().getAnchor()))
                            || !FloatParser.areEqual(left.getLineTag(), right.getLineTag()))
                    {
                        return false;
                    }
                }
                else if (LayoutContext.getInstance().getSettings().getTagMode() == 0
                        && LayoutContext.getInstance().getSettings().getWhitespaceMode() == 0)
                {
                    return false;
                }

                left.append(right);
                merged = true;
            }
        }
        return merged;
    }

    /// <summary>
    /// If <see cref="LayoutElement"/> follows the Cursor, then it is inserted right at the place pointed by the cursor,
    /// if not - <see cref="LayoutElement"/> is inserted at the beginning of the line.
    /// </summary>
    /// <param name="layoutElement">The layout element.</param>
    public void addAtCursor(LayoutElement layoutElement)
    {
        insertAtCursor(layoutElement);
    }

    /// <summary>
    /// If <see cref="LayoutElement"/> follows the Cursor, then it is inserted right at the place pointed by the cursor,
    /// if not - <see cref="LayoutElement"/> is inserted at the beginning of the line.
    /// </summary>
    /// <param name="element">The element.</param>
    public void insertAtCursor(LayoutElement element)
    {
        if (isSpaceable(element))
        {
            // checking for the case of two exact-match by X-coordinate elements
            while (ApproxMath.approxEquals(element.getLocation().getX(), getCursor().getElement().getLocation().getX()))
            {
                element.setLocation(new PointF2(element.getLocation().getX() + 0.01f, element.getLocation().getY()).clonePoint());

                if (!nextItem())
                    break;
            }

            // Non-spaceable elements, such as separators, blocks or items with the same text as
            // the cursor, are dropped silently.
            lines.get(lineIndex).add(itemIndex, element);
        }
    }

    /// <summary>
    /// Determines whether the element may be placed at the cursor: it is neither a separator nor a block
    /// and its text differs from the text of the element at the cursor.
    /// </summary>
    /// <param name="e">The e.</param>
    /// <returns>True if the element may be placed at the cursor.</returns>
    public boolean isSpaceable(LayoutElement e)
    {
        if ((e instanceof LayoutSeparator) || (e instanceof LayoutBlock))
            return false;

        // getCursor needs a valid line and item position.
        return !StringHelper.areEqual(getCursor().getElement().getText(), e.getText());
    }

    /// <summary>
    /// Returns the <see cref="LayoutElement"/> collection with the specified line number.
    /// </summary>
    /// <param name="line">The index of a <see cref="LayoutElement"/> collection.</param>
    /// <returns>The <see cref="LayoutElement"/> collection with the specified line number.</returns>
    public List<LayoutElement> getLine(int line)
    {
        return lines.get(line);
    }

    /// <summary>
    /// Sets the line by the specified index.
    /// </summary>
    /// <param name="index">The index.</param>
    /// <param name="line">The line.</param>
    public void setLine(int index, List<LayoutElement> line)
    {
        lines.set(index, line);
    }

    /// <summary>
    /// Gets the current <see cref="LayoutCursor"/>.
    /// </summary>
    /// <returns>The current <see cref="LayoutCursor"/>.</returns>
    public LayoutCursor getCursor()
    {
        return new LayoutCursor(lineIndex, itemIndex, this);
    }

    /// <summary>
    /// Gets the number of lines.
    /// </summary>
    /// <returns>The number of lines.</returns>
    public int getLineCount()
    {
        return lines.size();
    }

    /// <summary>
    /// Gets page bounds.
    /// </summary>
    /// <returns>Page bounds.</returns>
    public RectangleF2 getBounds()
    {
        // Empty bounds are rebuilt lazily from all non-placeholder items, keeping the caller's
        // cursor.
        if (this.bounds.isEmpty())
        {
            this.pushPosition();
            this.resetPosition();
            while (this.nextLine())
            {
                while (this.nextItem())
                    updateBounds(this.getCursor().getElement());
            }

            this.popPosition();
        }

        return bounds;
    }

    /// <summary>
    /// Clears the bounds.
    /// </summary>
    public void clearBounds()
    {
        RectangleF2.EMPTY.copyTo(bounds);
    }

    /// <summary>
    /// Gets the spacing score.
    /// </summary>
    /// <returns>The spacing score as a <see cref="double"/>.</returns>
    public double getSpacingScore()
    {
        List<Double> data = new LinkedList<Double>();
        for (int line = 0; line < getLineCount(); line++)
        {
            List<LayoutElement> currentLine = lines.get(line);
            if (currentLine.size() > 1)
            {
                for (int i = 1; i < currentLine.size(); i++)
                {
                    double dist = ApproxMath.distance(currentLine.get(i - 1), currentLine.get(i));

                    // Only gaps under 1.0 are fitted; larger gaps are treated as word or column
                    // breaks.
                    if (dist < 1.0)
                        data.add(dist);
                }
            }
        }

        double a = 0.0;
        double b = 0.0;

        if (data.size() != 0)
        {
            double[] da = new double[1];
            da[0] = 0;

            double[] db = new double[1];
            db[0] = 0;

            LinearFit.fit(data, da, db);

            a = da[0];
            b = db[0];
        }

        // With no qualifying gaps, both coefficients stay 0 and the score is 0.
        return a + 1.8f * b;
    }
}
