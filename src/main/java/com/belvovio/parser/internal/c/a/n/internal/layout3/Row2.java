/*
 * Holds a block of text lines built from glyphs and pictures, merges incoming pieces into existing
 * glyphs and measures the block. addElement merges a glyph or picture into an overlapping glyph on
 * the same line with a similar size, wraps text pieces as glyphs and unpacks containers;
 * setElements feeds a list through it. The measuring methods read the lines' Y positions and
 * edges: computeAverageHeight yields the gaps between consecutive lines, which layout and
 * computeDensity build on, and detectAlignment compares line offsets with the block's edges.
 * Several results depend on the mode and direction in Context's settings.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.core.document.text.internal.layout.ArrayExtremes;
import com.belvovio.parser.internal.core.document.text.internal.layout.SampleStatistics;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.core.common.runtime.internal.colors.Color2;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.c.a.n.internal.content.TextRun;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontFactory;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.core.common.runtime.internal.helpers.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.layout2.TextLineGrouper2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.core.common.runtime.system.collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.common.runtime.system.collections.Generic.SortedList;
import com.belvovio.parser.internal.core.common.runtime.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.common.runtime.system.exceptions.InvalidOperationException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Row2 extends ElementContainer {
    /**
     * Shared by all instances and not reset here, so numbers keep growing while the class is
     * loaded.
     */
    private static int instanceCounter = 0;
    private boolean readingOrderFixed = false;
    int number = 0;
    private static final float OVERLAP_THRESHOLD = 0.75F;
    private static final float SIZE_RATIO_LIMIT = 1.5F;

    public Row2() {
        // Each new instance takes the next counter value, which render shows as a label.
        this.number = ++instanceCounter;
    }

    public Row2(Row2 other) {
        // The copy keeps only the reading-order flag; number stays 0 and the counter is not
        // advanced.
        this.readingOrderFixed = other.readingOrderFixed;
    }

    @Override
    public void render(PointNode res) {
        // Draws the inherited content first, then this block's number at its bounds location and
        // its outline in the row color.
        super.render(res);
        String label = IntFormatter.format(this.number);
        res.accept(new TextRun(FontFactory.getInstance().createFont("Arial", 10.0F, 0), Color2.HIGHLIGHT, Color2.HIGHLIGHT, this.getBounds().getLocation().copy(), label, new Size2(10.0F, 10.0F), 0.0F));
        Drawer.drawRectangle(res, this.getBounds().copy(), Drawer.DEBUG_COLORS.getRowColor());
    }

    @Override
    public boolean addElement(Element2 elem) {
        // Stays true unless the element is of a type this row cannot take.
        boolean isValid = true;
        if (elem instanceof Glyph || elem instanceof PictureElement) {
            // Merging is tried only when the horizontal overlap ratio, taken in either order,
            // reaches 0.75; otherwise the element is added on its own.
            if (TextLayoutHelper.horizontalOverlapRatio(elem, this) >= 0.75F || TextLayoutHelper.horizontalOverlapRatio(this, elem) >= 0.75F) {
                boolean merged = false;
                Iterator elemIter = this.iterator();

                // Merge into the first glyph on the same line with a similar size.
                while(true) {
                    PlacementPosition pos;
                    // Skips entries until one matches. In mode 0 the horizontal gap ratio must be
                    // at least 0.9, in other modes the Y positions must be nearly equal, and in
                    // every mode the sizes must pass normalizedCornerDistance with 1.5.
                    do {
                        if (!elemIter.hasNext()) {
                            // The entries ran out without a merge, so the element becomes a new
                            // entry.
                            if (!merged) {
                                super.addElement(elem);
                            }

                            return isValid;
                        }

                        pos = (PlacementPosition)elemIter.next();
                    } while(Context.getInstance().getSettings().getMode() == 0 && TextLayoutHelper.horizontalGapRatio(pos.getItem().getBounds(), elem.getBounds()) < 0.9F || Context.getInstance().getSettings().getMode() != 0 && !TextLayoutHelper.isNearlyEqual(pos.getItem().getPosition().getY(), elem.getPosition().getY()) || !TextLayoutHelper.normalizedCornerDistance(pos.getItem().getBounds().getSize(), elem.getBounds().getSize(), 1.5D));

                    // Only a glyph can absorb the element; a matching picture entry is passed over
                    // and the search goes on.
                    if (pos.getItem() instanceof Glyph) {
                        // The element is detached before the merge; after it the loop ends and the
                        // element is not added on its own.
                        elem.detach();
                        ((Glyph)pos.getItem()).merge(elem);
                        merged = true;
                        break;
                    }
                }
            } else {
                super.addElement(elem);
            }
        } else {
            ElementContainer container;
            // Another Row2 is unpacked entry by entry, so each of its items goes through the merge
            // logic above.
            boolean isContainer = (container = ElementCaster.tryCast(elem, Row2.class)) != null;
            PlacementPosition pos;
            Iterator containerIter;
            if (isContainer) {
                containerIter = container.iterator();

                while(containerIter.hasNext()) {
                    pos = (PlacementPosition)containerIter.next();
                    this.addElement(pos.getItem());
                }
            } else {
                TextPiece tp = ElementCaster.tryCast(elem, TextPiece.class);
                if (tp != null) {
                    // A text piece is wrapped as a Glyph and goes back through addElement to be
                    // merged or placed.
                    this.addElement(new Glyph(tp));
                } else if ((container = ElementCaster.tryCast(elem, ElementContainer.class)) != null) {
                    // Any other container is unpacked the same way as a Row2.
                    containerIter = container.iterator();

                    while(containerIter.hasNext()) {
                        pos = (PlacementPosition)containerIter.next();
                        this.addElement(pos.getItem());
                    }
                } else {
                    // Any other element is not added, and false is returned.
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    @Override
    public void setElements(List<Element2> elements) {
        // Each element goes through addElement, so merging and unpacking apply; the per-element
        // result is ignored.
        Iterator iter = elements.iterator();

        while(iter.hasNext()) {
            Element2 elem = (Element2)iter.next();
            this.addElement(elem);
        }

    }

    /**
     * With more than two lines, returns the mean gap between consecutive line Y positions divided
     * by the average height. Lines at Y 0, 12 and 24 with average height 10 give 12 / 10 = 1.2.
     * Two or fewer lines give 0.
     */
    public float layout() {
        return this.getRowCount() > 2 ? (float)(SampleStatistics.mean(this.computeAverageHeight()) / (double)this.getAverageHeight()) : 0.0F;
    }

    /**
     * Runs fixReadingOrder once per instance on each glyph that is neither vertical nor rotated;
     * the flag makes later calls do nothing.
     */
    public void computeMargin() {
        if (!this.readingOrderFixed) {
            for(int i = 0; i < this.getRowCount(); ++i) {
                PlacementLine line = this.getRow(i);
                for(int j = 0; j < line.getItemCount(); ++j) {
                    Glyph glyph;
                    if ((glyph = ElementCaster.tryCast(line.lineAt(j), Glyph.class)) != null && !glyph.isVertical() && !glyph.isRotated()) {
                        TextLineGrouper2.fixReadingOrder(glyph);
                    }
                }
            }

            this.readingOrderFixed = true;
        }
    }

    public List<Double> gapsBetween(int index1, int index2) {
        if (index1 >= 0 && index2 <= this.getRowCount()) {
            List gaps = new LinkedList();

            for(int i = 0; i < index2 - index1 - 1; ++i) {
                double delta;
                // In mode 0 with direction 1, gaps are measured between bottom edges; otherwise
                // they are measured between Y positions.
                if (Context.getInstance().getSettings().getMode() == 0 && Context.getInstance().getSettings().getDirection() == 1) {
                    delta = this.getRow(i + index1 + 1).getBounds().getBottom() - this.getRow(i + index1).getBounds().getBottom();
                } else {
                    delta = this.getRow(i + index1 + 1).getPosition().getY() - this.getRow(i + index1).getPosition().getY();
                }

                gaps.add(Double.valueOf(delta));
            }

            return gaps;
        } else {
            throw new ArgumentException(StringHelper.concat(new String[]{"Please report exception. Invalid indexes in ", this.toString()}));
        }
    }

    /**
     * Returns the Y difference between each pair of neighbouring lines, so lines at 100, 112 and
     * 126 give [12, 14]. Fewer than two lines give an empty list.
     */
    public List<Double> computeAverageHeight() {
        List residual = new LinkedList();
        double previous;
        if (this.getRowCount() > 1) {
            previous = (double)this.getRow(0).getPosition().getY();

            for(int i = 1; i < this.getRowCount(); ++i) {
                double current = (double)this.getRow(i).getPosition().getY();
                residual.add(Double.valueOf(current - previous));
                previous = current;
            }
        }

        return residual;
    }

    /**
     * Finds the first line whose Y position exactly equals the element's, with no tolerance, or
     * returns -1 if none does.
     */
    public int indexOf(Element2 element) {
        for(int i = 0; i < this.getRowCount(); ++i) {
            if ((double)this.getRow(i).getPosition().getY() == element.getPosition().getY()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Keys are line Y positions and values are line tops. Each line of row must fit in a slot of
     * this row: its top not above the Y of this row's line before it, and its Y not below the top
     * of this row's line after it. A row with no lines gives true.
     */
    public boolean fitsWithin(Row2 row) {
        SortedList extents = this.getRowExtents();
        Iterator iter = row.getRowExtents().iterator();

        while(iter.hasNext()) {
            KeyValuePair pair = (KeyValuePair)iter.next();
            if (extents.containsKey(pair.getKey())) {
                int keyIndex;
                // A shared Y only needs the line before it to have its Y at or above the incoming
                // top; the first key needs no check.
                if ((keyIndex = extents.indexOfKey(pair.getKey())) == 0 || (Float)extents.getKeys().get_Item(keyIndex - 1) <= (Float)pair.getValue()) {
                    continue;
                }

                return false;
            }

            int insertIndex;
            // Index 0 means the incoming line lies above all of this row's lines, so its Y must
            // not pass the first line's top.
            if ((insertIndex = this.findInsertIndex(extents, ((Float)pair.getKey()).floatValue())) == 0) {
                if ((Float)pair.getKey() <= (Float)extents.getValues().get_Item(insertIndex)) {
                    continue;
                }

                return false;
            }

            // -1 means the incoming line lies below all of this row's lines, so the last line's Y
            // must not pass the incoming top.
            if (insertIndex == -1) {
                if ((Float)extents.getKeys().get_Item(extents.size() - 1) <= (Float)pair.getValue()) {
                    continue;
                }

                return false;
            }

            if (!((Float)extents.getKeys().get_Item(insertIndex - 1) <= (Float)pair.getValue()) || !((Float)pair.getKey() <= (Float)extents.getValues().get_Item(insertIndex))) {
                return false;
            }
        }

        return true;
    }

    // Returns the index the key has or would get in the list, or -1 past the last key.
    private int findInsertIndex(SortedList<Float, Float> extents, float key) {
        if (extents.containsKey(key)) {
            return extents.indexOfKey(key);
        } else if (key > (Float)extents.getKeys().get_Item(extents.size() - 1)) {
            return -1;
        } else {
            // The key is inserted with a dummy value only to read its sorted index and is then
            // removed, so the list is unchanged on return.
            extents.addItem(Float.valueOf(key), Float.valueOf(0.0F));
            int index = extents.indexOfKey(key);
            extents.removeAt(index);
            return index;
        }
    }

    public float computeOrigin() {
        // Returns 0 for an empty block, else the first line's layout() value.
        return this.getRowCount() == 0 ? 0.0F : this.getRow(0).layout();
    }

    /**
     * Estimates line spacing: the mean line gap when there are several lines, else a gap taken
     * from a parent Row2, else the tallest element, else 12.
     */
    public float computeDensity() {
        double defaultSpacing = 12.0D;
        double spacing;
        if (this.getRowCount() > 1) {
            spacing = SampleStatistics.mean(this.computeAverageHeight());
        } else {
            spacing = 0.0D;
            if (this.getParent() != null) {
                Row2 parentRow;
                if ((parentRow = (Row2) ElementCaster.tryCast(this.getParent(), Row2.class)) != null) {
                    List parentGaps = parentRow.computeAverageHeight();
                    int index;
                    // indexOf finds this block's line in the parent, and the gap at that index
                    // minus 1 is the one leading into it; position 2 uses gaps[1] = Y2 - Y1. At
                    // position 0, or when no line is found, the parent's own density is used.
                    if ((index = parentRow.indexOf(this) - 1) > -1) {
                        spacing = (Double)parentGaps.get(index);
                    } else {
                        spacing = parentRow.computeDensity();
                    }

                    // A parent gap under 6 that is more than 1 below this block's height gives way
                    // to the height.
                    if (spacing < 6.0D && (double)this.getBounds().getHeight() - spacing > 1.0D) {
                        spacing = (double)this.getBounds().getHeight();
                    }
                }
            }
        }

        if (spacing == 0.0D) {
            // With one line and still no spacing, takes the tallest element plus 0.5, with
            // pictures counting as at least 1; glyph heights 9.2 and 10 give 10.5.
            if (this.getRowCount() == 1) {
                for(int i = 0; i < this.getRow(0).getElementCount(); ++i) {
                    if ((PictureElement) ElementCaster.tryCast(this.getRow(0).lineAt(i), PictureElement.class) != null) {
                        spacing = FloatMath.max(spacing, 1.0D);
                    } else {
                        spacing = FloatMath.max(spacing, this.getRow(0).lineAt(i).getBounds().getHeight() + 0.5D);
                    }
                }
            }

            if (spacing == 0.0D) {
                spacing = defaultSpacing;
            }
        }

        // Negative spacing becomes 0. Outside mode 0 the value is truncated, so 10.5 becomes 10.
        return spacing < 0.0D ? 0.0F : (float)(Context.getInstance().getSettings().getMode() == 0 ? spacing : (double)((int)spacing));
    }

    public int computeElementType() {
        return this.detectAlignment();
    }

    /**
     * Returns 0, 1 or 2 for the smallest mean left, center or right offset. It returns 3 when
     * there are no metrics, or when there are several lines and all three means are below 1.5
     * average heights. With means 0, 20 and 40 and average height 10, 20 / 10 = 2 fails that test,
     * so the minimum gives 0.
     */
    private int detectAlignment() {
        List leftOffsets = null;
        List centerOffsets = null;
        List rightOffsets = null;
        // One-element arrays serve as out parameters for collectMetrics.
        List[] leftHolder = new List[1];
        List[] centerHolder = new List[1];
        List[] rightHolder = new List[1];
        boolean hasMetrics = this.collectMetrics(leftHolder, centerHolder, rightHolder);
        leftOffsets = leftHolder[0];
        centerOffsets = centerHolder[0];
        rightOffsets = rightHolder[0];
        if (hasMetrics) {
            double leftMean = SampleStatistics.mean(leftOffsets);
            double centerMean = SampleStatistics.mean(centerOffsets);
            double rightMean = SampleStatistics.mean(rightOffsets);
            if (this.getRowCount() > 1 && leftMean / (double)this.getAverageHeight() < 1.5D && centerMean / (double)this.getAverageHeight() < 1.5D && rightMean / (double)this.getAverageHeight() < 1.5D) {
                return 3;
            } else {
                LinkedList means;
                (means = new LinkedList()).add(leftMean);
                means.add(centerMean);
                means.add(rightMean);
                int[] bestIndex = new int[]{0};
                ArrayExtremes.findMin(means, bestIndex);
                switch(bestIndex[0]) {
                    case 0:
                        return 0;
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    default:
                        throw new InvalidOperationException("Please report exception. Invalid alignment option.");
                }
            }
        } else {
            return 3;
        }
    }

    /**
     * Fills the three lists with absolute offsets of each line from the block's left edge, right
     * edge and center x. Returns false if any line holds a PictureElement or if there are no
     * lines.
     */
    private boolean collectMetrics(List<Double>[] leftOffsets, List<Double>[] centerOffsets, List<Double>[] rightOffsets) {
        boolean hasMetrics = true;
        leftOffsets[0] = new LinkedList();
        centerOffsets[0] = new LinkedList();
        rightOffsets[0] = new LinkedList();

        int i;
        for(i = 0; i < this.getRowCount(); ++i) {
            for(int j = 0; j < this.getRow(i).getElementCount(); ++j) {
                if (this.getRow(i).lineAt(j) instanceof PictureElement) {
                    hasMetrics = false;
                    break;
                }
            }
        }

        if (hasMetrics) {
            hasMetrics = false;

            for(i = 0; i < this.getRowCount(); ++i) {
                leftOffsets[0].add(FloatMath.abs((double)this.getRow(i).getBounds().getLeft() - (double)this.getBounds().getLeft()));
                // The last line adds no right or center offset unless it is the only line, so a
                // single line still yields metrics.
                if (i != this.getRowCount() - 1 || this.getRowCount() == 1) {
                    rightOffsets[0].add(FloatMath.abs((double)this.getRow(i).getBounds().getRight() - (double)this.getBounds().getRight()));
                    centerOffsets[0].add(FloatMath.abs((double)this.getRow(i).getCenter().getX() - (double)this.getCenter().getX()));
                    hasMetrics = true;
                }
            }
        }

        return hasMetrics;
    }

    /**
     * Maps each line's Y position to its top, sorted by Y.
     */
    private SortedList<Float, Float> getRowExtents() {
        SortedList extents = new SortedList();

        for(int i = 0; i < this.getRowCount(); ++i) {
            extents.addItem(Float.valueOf(this.getRow(i).getPosition().getY()), Float.valueOf(this.getRow(i).getBounds().getTop()));
        }

        return extents;
    }
}
