/*
 * Collects text and graphics from a rendered page and organizes the text runs into lines.
 * LayoutCollector2 walks a page tree while keeping stacks of transforms, clip areas and canvases.
 * As it goes, it records filled paths as block candidates, records paths and images as linked
 * entries, and adds pictures. The six-argument constructor wraps each visible Glyphs child as a
 * TextItem and indexes them spatially. It then optionally links images, merges text with thin or
 * tall blocks, and removes or flags overlapping duplicates. Finally it adds single items or
 * grouped lines to the inherited content according to the pass. Every step reads its options from
 * LayoutContext.getCurrent(), so a context must be current while constructing and visiting.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.bounds.BoundsVisitor;
import com.belvovio.parser.internal.c.a.p.internal.collections.LineList;
import com.belvovio.parser.internal.pagecache.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.flow.FlowSettings;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.GroupNode;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LineLayout;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging4.MatrixConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ObjectStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

import java.util.Comparator;

/**
 * <p>
 * Builds and organizes lines.
 * </p>
 */
public class LineBuilder extends LayoutBlock {
    /**
     * Rectangles of filled or stroked paths found while visiting. The six-argument constructor
     * replaces this with the caller's list, so both share the same list from then on.
     */
    private GenericList<BlockCandidate> blocks = new GenericList<BlockCandidate>();

    /**
     * <p>
     * Gets the list of block candidates.
     * </p>
     */
    public GenericList<BlockCandidate> getBlocks() {
        return blocks;
    }

    /**
     * Sets the list of block candidates.
     */
    public void setBlocks(GenericList<BlockCandidate> value) {
        blocks = value;
    }

    /**
     * Path and image entries, each with an id and an area. LayoutCollector2 fills this list
     * directly, and canAppendTo indexes it on first use.
     */
    GenericList<LayoutLinker.Entry> items = new GenericList<LayoutLinker.Entry>();

    /**
     * <p>
     * Initializes a new instance of the {@link LineBuilder} class.
     * </p>
     */
    public LineBuilder() {

    }

    /**
     * <p>
     * Determines whether two text primitives can be merged.
     * </p>
     * 
     * @param primitiveA First text primitive.
     * @param primitiveB Second text primitive.
     * @return {@code true} if can merge; otherwise, {@code false}.
     */
    public boolean tryMerge(TextItem primitiveA, TextItem primitiveB) {
        // Both conditions are required: LayoutBuilder.isSameStyle must accept the two font
        // metrics, and fitsWithin must accept the two rectangles. Only the first item's metrics
        // are passed to fitsWithin.
        if (LayoutBuilder.isSameStyle(primitiveA.getFontMetrics(), primitiveB.getFontMetrics())
                && LayoutBuilder.fitsWithin(primitiveA.getBounds().toRectangle(), primitiveB.getBounds().toRectangle(),
                primitiveA.getFontMetrics())) {
            return true;
        }
        return false;
    }

    /**
     * Moves the rectangle up by the font ascent and keeps its size; for example, Y 100 with ascent
     * 8 gives Y 92. The constructor and mergeColumns use it instead of the plain bounds when the
     * option mode is 1.
     */
    private RectangleF2 getAdjustedBounds(TextItem p) {
        float ascent = p.getFontMetrics().getAscent();
        return new RectangleF2(p.getBounds().getLeft(), p.getBounds().getY() - ascent, p.getBounds().getWidth(), p
                .getBounds().getHeight());
    }

    /**
     * Passes fresh empty lists and turns both merge flags off, so neither block merging step runs
     * and image linking starts from no entries.
     */
    public LineBuilder(Page2 children, int pass) {
        this(children, pass, new GenericList<BlockCandidate>(), new GenericList<LayoutLinker.Entry>(), false,
                false);
    }

    /**
     * <p>
     * Initializes a new instance of the {@link LineBuilder} class and builds all layout information from the page
     * root.
     * </p>
     * 
     * @param children Page root that contains all children to be used for layout.
     * @param pass Layout pass to be performed. Can be either 0 or 1.
     * @param extraBlocks List to which all block candidates will be added.
     * @param imageItems List to which all image linked layout information will be added.
     * @param followClip Specifies whether to merge text columns with thin blocks.
     * @param mergeSmall Specifies whether to merge text with blocks.
     */
    public LineBuilder(ChildCollector children, int pass, GenericList<BlockCandidate> extraBlocks,
                       GenericList<LayoutLinker.Entry> imageItems, boolean followClip, boolean mergeSmall) {
        // Both lists are kept by reference, so entries the caller added beforehand are used, and
        // changes made here are visible to the caller.
        this.blocks = extraBlocks;
        this.items = imageItems;
        GenericList<TextItem> glyphs = new GenericList<TextItem>();
        SpatialIndex clips = new SpatialIndex();
        GenericList<SpatialIndex.Item> list = new GenericList<SpatialIndex.Item>();
        SpatialIndex cache = null;
        // Only Glyphs children with a non-zero width and text other than empty or a single tab
        // become TextItems. The glyphs list keeps child order, and that order decides how lines
        // are grouped below.
        for (int i = 0; i < children.getChildCount(); i++) {
            Glyphs g = TypeHelper.cast(children.getChild(i), Glyphs.class);
            if (g != null && hasVisibleText(g)) {
                TextItem primitive = new TextItem(g);
                // The rectangle used to index each item depends on the mode, so later queries
                // against the index see ascent-shifted boxes in mode 1.
                RectangleF2 rect = (LayoutContext.getCurrent().getOptions().getMode() == 1
                        ? getAdjustedBounds(primitive)
                        : primitive.getBounds().toRectangle());
                list.addItem(new SpatialIndex.Item(rect.toRectangle(), primitive));
                glyphs.addItem(primitive);
            }
        }
        // The index is built once, after every item has been collected. All later queries in this
        // constructor and in both merge steps search this one index.
        clips.build(list);
        if (!LayoutContext.getCurrent().getOptions().isSkipImages()) {
            LayoutLinker.link(clips, this.items);
        }
        // Each merge step runs only when merging is not disabled and its own flag is set.
        // mergeColumns handles blocks 5 high or less, and mergeSmallBlocks handles taller ones.
        if (!LayoutContext.getCurrent().getOptions().isDisableMerge() && followClip) {
            mergeColumns(clips);
        }
        if (!LayoutContext.getCurrent().getOptions().isDisableMerge() && mergeSmall) {
            mergeSmallBlocks(clips);
        }
        TextLine current = null;
        for (TextItem p : glyphs) {
            // Items with empty text are skipped entirely and never reach the content.
            if (p.getText().length() == 0) {
                continue;
            }
            if (StringHelper.trim(p.getText(), new char[]{}).length() > 0) {
                LineList primitives = new LineList();
                // The query uses the item's own bounds, so the item itself is among the hits. More
                // than one hit therefore means at least one other item overlaps it.
                clips.query(RectangleF2.fromEdges(p.getBounds().getX(), p.getBounds().getTop(), p.getBounds().getRight(),
                        p.getBounds().getBottom()).toRectangle(), primitives);
                if (primitives.size() > 1) {
                    for (TextItem p2 : (Iterable<TextItem>) primitives) {
                        String p1Text = StringHelper.trim(p.getText(), new char[]{});
                        String p2Text = StringHelper.trim(p2.getText(), new char[]{});
                        if (p1Text.length() == 0 || p2Text.length() == 0) {
                            continue;
                        }
                        if (p != p2) {
                            // The pair counts as a duplicate when it can merge and p's trimmed
                            // text contains p2's. The item with the smaller parsed id is marked
                            // removed, and p loses on a tie. For example, ids 12 and 7 remove p2.
                            // Both ids must parse as integers.
                            if (tryMerge(p, p2) && StringHelper.indexOf(p1Text, p2Text) != -1) {
                                int id1 = IntParser.parse(p.getGlyphs().getId());
                                int id2 = IntParser.parse(p2.getGlyphs().getId());
                                if (id1 > id2) {
                                    p2.markRemoved();
                                } else {
                                    p.markRemoved();
                                }
                            } else {
                                // Otherwise, both items are flagged as merged when their boxes
                                // overlap by more than 20 percent of p's width and of p's height.
                                // For example, a 50 by 10 box with a 15 by 3 overlap gives 0.3 and
                                // 0.3, so both are flagged.
                                RectangleF2 intersect = RectangleF2.intersect(p2.getBox().toRectangle(),
                                        p.getBox().toRectangle()).toRectangle();
                                if ((intersect.getWidth() > 0 && intersect.getHeight() > 0)) {
                                    if ((intersect.getWidth() / p.getBox().getWidth()) > 0.2f
                                            && intersect.getHeight() / p.getBox().getHeight() > 0.2f) {
                                        p.setMerged(true);
                                        p2.setMerged(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // In pass 0 without line grouping, an item is added on its own only when canAppendTo
            // rejects it. The one-element array lets canAppendTo build its entry index on the
            // first call and reuse it for every later item.
            if (pass == 0) {
                if (!LayoutContext.getCurrent().getOptions().isGroupByLine()) {
                    SpatialIndex[] cacheRef = new SpatialIndex[]{cache};
                    boolean flag = !canAppendTo(cacheRef, p);
                    cache = cacheRef[0];
                    if (flag) {
                        this.content.add(p, true);
                    }
                } else {
                    // Line grouping in pass 0 uses a 0.55 overlap threshold. The open line is
                    // flushed when p is found at the last position of the glyphs list.
                    SpatialIndex[] cacheRef = new SpatialIndex[]{cache};
                    current = groupLine(current, p, cacheRef, 0.55f);
                    cache = cacheRef[0];
                    if (glyphs.indexOfItem(p) + 1 == glyphs.size() && current != null) {
                        flushGroup(current);
                    }
                }
            }
            // Pass 1 always groups lines with the default 0.48 threshold, and the last open line
            // is flushed after the loop.
            if (pass == 1) {
                SpatialIndex[] cacheRef = new SpatialIndex[]{cache};
                current = groupLine(current, p, cacheRef);
                cache = cacheRef[0];
            }
            // Whitespace-only items are also recorded through addWhitespace, in addition to
            // anything added above.
            if (StringHelper.isSpaceOnly(p.getText())) {
                this.content.addWhitespace(p);
            }
        }
        if (pass == 1 && current != null) {
            flushGroup(current);
        }
    }

    /**
     * Uses the default 0.48 threshold that pass 1 relies on.
     */
    private TextLine groupLine(TextLine current, TextItem p, SpatialIndex[] cache) {
        return groupLine(current, p, cache, 0.48f);
    }

    private TextLine groupLine(TextLine current, TextItem p, SpatialIndex[] cache,
                               float threshold) {
        // The first item of a run starts a new line with nothing to compare against.
        if (current == null) {
            return new TextLine(p);
        }
        SpatialIndex[] cacheRef = new SpatialIndex[]{cache[0]};
        // When canAppendTo accepts p, the open line is closed and p starts a new one.
        boolean flag = canAppendTo(cache, p);
        cache[0] = cacheRef[0];
        if (flag) {
            flushGroup(current);
            return new TextLine(p);
        } else {
            // p joins the open line only when the overlap ratio exceeds the threshold and the line
            // starts strictly left of p. For example, a ratio of 0.6 with line X 10 and p X 40
            // joins at threshold 0.48, while an equal X starts a new line.
            float ratio = ApproxMath.overlapRatio(current.getBounds().toRectangle(), p.getBounds().toRectangle());
            if (ratio > threshold && current.getBounds().getX() < p.getBounds().getX()) {
                current.addItem(p);
                return current;
            } else {
                flushGroup(current);
                return new TextLine(p);
            }
        }
    }

    /**
     * A line holding one item is added as that bare item rather than as a TextLine.
     */
    private void flushGroup(TextLine current) {
        if (current.getCount() > 1) {
            this.content.add(current, true);
        } else {
            this.content.add(current.getItem(0), true);
        }
    }

    /**
     * Returns true only in mode 0, for items whose color matches Color2.NONE. The item's clip
     * region must either overlap no indexed entry, or overlap only entries whose ids do not exceed
     * its order and that have transparent solid fills. A Region2 hit rejects the item.
     */
    private boolean canAppendTo(SpatialIndex[] cache, TextItem p) {
        if (LayoutContext.getCurrent().getOptions().getMode() == 0
                && Color2.isSameColor(p.getColor(), Color2.NONE)) {
            // The index covers every region of each entry's area under an identity matrix. It is
            // built once per cache holder, so entries added to items after that first build are
            // not searched.
            if (cache[0] == null) {
                cache[0] = new SpatialIndex();
                GenericList<SpatialIndex.Item> list = new GenericList<SpatialIndex.Item>();
                for (LayoutLinker.Entry e : items) {
                    for (RectangleF2 b : e.getArea().getRegions(new Matrix2())) {
                        list.addItem(new SpatialIndex.Item(b.toRectangle(), e));
                    }
                }
                cache[0].build(list);
            }
            LineList list2 = new LineList();
            cache[0].query(p.getClipRegion().toRectangle(), list2);
            // Nothing lies under the item's clip region, so it qualifies at once.
            if (list2.size() == 0) {
                return true;
            }
            boolean mightBeText = true;
            for (Object e : list2) {
                LayoutLinker.Entry indexedItem = TypeHelper.cast(e, LayoutLinker.Entry.class);
                if (indexedItem != null) {
                    // An entry whose id is greater than the item's order rejects the item
                    // immediately, whatever the other hits are.
                    if (p.getOrder() < indexedItem.getId()) {
                        return false;
                    }
                    // Only transparent solid fills behind the text keep it a candidate.
                    if (indexedItem.getArea() != null && (indexedItem.getPath().getFill() == null
                            || !TypeHelper.isInstance(indexedItem.getPath().getFill(), ValueWrapper.class)
                            || !Color2.isSameColor(((ValueWrapper) indexedItem.getPath().getFill()).getValue(),
                            Color2.NONE))) {
                        mightBeText = false;
                    }
                    continue;
                }
                // A Region2 hit rejects the item; any other kind of hit is ignored.
                if (e instanceof Region2) {
                    return false;
                }
            }
            return mightBeText;
        }
        // In every other mode, or for any other color, the result is false.
        return false;
    }

    /**
     * Handles blocks taller than 5 in two sweeps and does nothing in mode 1. The first sweep
     * colors text that spans a block from its left edge to its right edge. The second sweep marks
     * blocks used when text sits across them.
     */
    private void mergeSmallBlocks(SpatialIndex clips) {
        if (LayoutContext.getCurrent().getOptions().getMode() == 1) {
            return;
        }
        for (BlockCandidate b : this.getBlocks()) {
            // Blocks 5 high or less belong to mergeColumns and are ignored here.
            if (b.getBounds().getHeight() <= 5) {
                continue;
            }
            LineList primitives = new LineList();
            clips.query(b.getBounds(), primitives);
            // Sorting by left edge lets the forward scan find the leftmost match and the backward
            // scan find the rightmost match.
            primitives.sort(new LineBuilder.PositionComparator());
            if (primitives.size() == 0) {
                continue;
            }
            boolean after = false;
            for (TextItem p : (Iterable<TextItem>) primitives) {
                RectangleF2 intersection = RectangleF2.intersect(p.getBounds(), b.getBounds());
                // A left-edge match needs several things. The item must lie at least 95 percent
                // inside the block by width, and cover 75 percent of both heights. Its color must
                // differ, the fill must not be NONE, and its left edge must be within 1 of the
                // block's. For example, a 40-wide item with 39 inside gives 0.975.
                if (!Color2.isSameColor(b.getFill(), p.getColor()) && (intersection.getWidth() / p.getBounds().getWidth()) >= 0.95f
                        && intersection.getHeight() / b.getBounds().getHeight() >= 0.75f
                        && intersection.getHeight() / p.getBounds().getHeight() >= 0.75f
                        && b.getFill() != Color2.NONE
                        && Math.abs(p.getBounds().getX() - b.getBounds().getX()) <= 1f) {
                    after = true;
                    break;
                }
            }
            if (after) {
                boolean before = false;

                // This scan mirrors the forward one, but matches on the right edge and starts from
                // the rightmost item.
                for (int i = primitives.size() - 1; i >= 0; i--) {
                    TextItem p = (TextItem) primitives.get(i);
                    RectangleF2 intersection = RectangleF2.intersect(p.getBounds(), b.getBounds());
                    if (b.getFill() != p.getColor() && (intersection.getWidth() / p.getBounds().getWidth()) >= 0.95f
                            && intersection.getHeight() / b.getBounds().getHeight() >= 0.75f
                            && intersection.getHeight() / p.getBounds().getHeight() >= 0.75f
                            && b.getFill() != Color2.NONE
                            && Math.abs(p.getBounds().getRight() - b.getBounds().getRight()) <= 1f) {
                        before = true;
                        break;
                    }
                }
                if (before) {
                    // With both edges matched, every item meeting the coverage ratios takes the
                    // block fill, unless that fill is NONE. Each such item also marks the block
                    // path as used.
                    for (TextItem p : (Iterable<TextItem>) primitives) {
                        RectangleF2 intersection = RectangleF2.intersect(p.getBounds(), b.getBounds());
                        if (b.getFill() != p.getColor() && (intersection.getWidth() / p.getBounds().getWidth()) >= 0.95f
                                && intersection.getHeight() / b.getBounds().getHeight() >= 0.75f
                                && intersection.getHeight() / p.getBounds().getHeight() >= 0.75f) {
                            if (!Color2.isSameColor(b.getFill(), Color2.NONE)) {
                                p.setFillColor(b.getFill());
                            }
                            b.getPath().markUsed();
                        }
                    }
                }
            }
        }

        // The second sweep skips blocks whose path has no children and thin blocks.
        for (BlockCandidate b : this.getBlocks()) {
            if (b.getPath().getChildCount() == 0 || b.getBounds().getHeight() <= 5) {
                continue;
            }
            // The search rectangle is widened by 2 on each side. For example, block X 100 with
            // width 50 becomes X 98 with width 54.
            RectangleF2 rect = new RectangleF2(b.getBounds().getLeft() - 2, b.getBounds().getY(), b.getBounds().getWidth() + 4,
                    b.getBounds().getHeight());
            LineList primitives = new LineList();
            clips.query(rect, primitives);
            boolean after = false;
            for (TextItem p : (Iterable<TextItem>) primitives) {
                RectangleF2 intersection = RectangleF2.intersect(p.getBounds(), rect);
                if (intersection.getHeight() / b.getBounds().getHeight() >= 0.75f
                        && intersection.getHeight() / p.getBounds().getHeight() >= 0.75f) {
                    // A vertically covering item marks the block used when the block fill is NONE.
                    // It also does so when the item's fill color already equals the block fill, as
                    // the first sweep may have set.
                    if (Color2.isSameColor(b.getFill(), Color2.NONE)
                            || p.getFillColor() != null && Color2.isSameColor(p.getFillColor(), b.getFill())) {
                        after = true;
                        break;
                    }
                }
            }
            if (after) {
                b.getPath().markUsed();
            }
        }
    }

    /**
     * Treats blocks 5 high or less as candidate column rules. Items that overlap a block and share
     * its fill color are collected. The block counts as a column edge when its span matches
     * theirs, and each matching item then gets rebuilt glyphs and a link to the block.
     */
    private void mergeColumns(SpatialIndex clips) {
        for (BlockCandidate b : this.getBlocks()) {
            if (b.getBounds().getHeight() > 5) {
                continue;
            }
            LineList primitives = new LineList();
            clips.query(b.getBounds().toRectangle(), primitives);
            if (primitives.size() == 0) {
                continue;
            }
            float min = 0;
            float max = 0;
            float avgWidth = 0;
            int count = 0;
            LineList glyphs = new LineList();
            for (TextItem p : (Iterable<TextItem>) primitives) {
                RectangleF2 rect2 = (LayoutContext.getCurrent().getOptions().getMode() == 1
                        ? getAdjustedBounds(p)
                        : p.getBounds().toRectangle());
                float ratio = RectangleF2.intersect(rect2.toRectangle(), b.getBounds().toRectangle()).getWidth()
                        / p.getBounds().getWidth();
                // An item qualifies when at least 86 percent of its width lies in the block and
                // its color matches the block fill.
                if (ratio >= 0.86 && Color2.isSameColor(p.getColor(), b.getFill())) {
                    glyphs.add(p);
                    // The first qualifying item seeds min; later items keep the smallest left edge
                    // and the largest right edge.
                    min = (count++ == 0) ? p.getBounds().getX() : MathHelper.min(min, p.getBounds().getX());
                    max = MathHelper.max(max, p.getBounds().getRight());
                    avgWidth += p.getBounds().getWidth();
                }
            }
            if (count == 0) {
                continue;
            }
            avgWidth /= count;
            float w1 = max - min;
            float w2 = b.getBounds().getWidth();
            // This is the larger-to-smaller ratio of the text span and the block width. For
            // example, text spanning 100 to 300 (200 wide) against a 220-wide block gives 1.1.
            float differenceRatio = MathHelper.max(w1, w2) / MathHelper.min(w1, w2);
            // It may be column of text surrounded by rect. merge it's text items with rectangle.
            if (LayoutContext.getCurrent().getOptions().getMode() == 1
                    && b.getBounds().getX() >= min - avgWidth && b.getBounds().getX() <= min + 3
                    && b.getBounds().getRight() <= max + avgWidth && b.getBounds().getRight() >= max - 3
                    || LayoutContext.getCurrent().getOptions().getMode() != 1
                    && differenceRatio <= 1.2f) {
                boolean changed = true;
                for (TextItem p : (Iterable<TextItem>) glyphs) {
                    RectangleF2 rect = (LayoutContext.getCurrent().getOptions().getMode() == 1
                            ? getAdjustedBounds(p)
                            : p.getBounds().toRectangle());
                    // bottom tests whether the lowest 3 units of the item's rectangle touch the
                    // block; top tests the highest 2 units.
                    boolean bottom = !RectangleF2.intersect(RectangleF2
                                    .fromEdges(rect.getX(), rect.getBottom() - 3, rect.getRight(), rect.getBottom())
                                    .toRectangle().toRectangle(), b.getBounds().toRectangle())
                            .isEmpty();
                    boolean top = !RectangleF2
                            .intersect(
                                    RectangleF2.fromEdges(rect.getX(), rect.getTop(), rect.getRight(), rect.getTop() + 2)
                                            .toRectangle().toRectangle(), b.getBounds().toRectangle())
                            .isEmpty();
                    short style = (short) p.getFontMetrics().getStyle();
                    if (p.getFontMetrics() != null) {
                        // If the bottom strip touches, bit 4 is set and the block goes to the left
                        // blocks. If neither strip touches, bit 8 is set and it goes to the right
                        // blocks. If only the top strip touches, no bit is added.
                        if (bottom) {
                            style = (short) (style | 4);
                            changed = true;
                            p.getLeftBlocks().add(b);
                        } else if (!top) {
                            style = (short) (style | 8);
                            changed = true;
                            p.getRightBlocks().add(b);
                        } else {
                            changed = false;
                        }
                        // When the existing char set has bit 8, bit 8 is cleared from the computed
                        // value and bit 16 is set instead.
                        if ((p.getFontMetrics().getCharSet() & 8) != 0) {
                            style = (short) (style & ~8);
                            style = (short) (style | 16);
                        }
                        // New metrics keep the size, style and font, and take the computed value
                        // as their char set. The glyphs are rebuilt from the same data, id and
                        // brush and replace the item's glyphs. Every collected item gets this and
                        // the block link, including the top-only case.
                        FontMetrics2 fontMetrics = new FontMetrics2(p.getFontMetrics().getSize(),
                                p.getFontMetrics().getStyle(), p.getFontMetrics().getFont());
                        fontMetrics.setCharSet(style);
                        Glyphs g = p.getGlyphs();
                        Glyphs g2 = new Glyphs(fontMetrics, g.getGlyphFont(), g.getFallbackFont(), g.getOrigin()
                                .getPoint(), g.getText(), g.getSize().getUnits(), g.getAscent());
                        g2.setId(g.getId());
                        g2.setBrush(g.getBrush());
                        p.setGlyphs(g2);
                        p.setBlock(b);
                    }
                }
                // changed holds the outcome for the last item handled in the loop, and that alone
                // decides whether the path is marked used.
                if (changed) {
                    b.getPath().markUsed();
                }
            }
        }
    }

    /**
     * <p>
     * Gets the items.
     * </p>
     */
    public GenericList<LayoutLinker.Entry> getItems() {
        return items;
    }

    /**
     * Orders items by ascending left edge. Equal edges, or any object that is not a TextItem,
     * compare as 0.
     */
    private static class PositionComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            TextItem p1 = TypeHelper.cast(o1, TextItem.class);
            TextItem p2 = TypeHelper.cast(o2, TextItem.class);
            if (p1 != null && p2 != null) {
                return p1.getBounds().getLeft() < p2.getBounds().getLeft() ? -1
                        : p1.getBounds().getLeft() > p2.getBounds().getLeft() ? 1 : 0;
            }
            return 0;
        }
    }

    /**
     * <p>
     * Layout collector visitor.
     * </p>
     */
    public static class LayoutCollector2 extends ElementVisitor {
        /**
         * <p>
         * Gets the collected lines.
         * </p>
         */
        public LineBuilder getLines() {
            return this.lines;
        }

        /**
         * <p>
         * Gets the collected paths.
         * </p>
         */
        public PathCollector getPaths() {
            return this.paths;
        }

        /**
         * Gathers block candidates, linked entries and pictures during the visit; callers read it
         * through getLines.
         */
        private LineBuilder lines = new LineBuilder();
        private PathCollector paths = new PathCollector();
        /**
         * The bottom entry is the page-level list pushed at page start. Canvases and paths visited
         * while it is the only entry are added to it as children.
         */
        private ObjectStack<RenderNodeList> canvasStack = new ObjectStack<RenderNodeList>();
        private float pageHeight = 0;

        /**
         * {@inheritDoc}
         */
        @Override
        public void visitPageStart(Page2 page) {
            // Starts each page with an identity transform, an identity page canvas and an area
            // covering the page's pixel size. visitPageEnd must pop all three.
            RenderNodeList rect = new RenderNodeList();
            pageHeight = page.getHeight();
            rect.setTransform(new TransformMatrix(1f, 0, 0, 1f, 0f, 0f));
            canvasStack.push(rect);
            transformStack.push(new Matrix2(1f, 0, 0, 1f, 0f, 0f));
            LineLayout area = new LineLayout(new RectangleF2(new PointF2(0f, 0f), new SizeF2(page.getPixelWidth(), page
                    .getPixelHeight())));
            areaStack.push(area);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void visitPageEnd(Page2 page) {
            // The finished page canvas is handed to the path collector before the stacks are
            // cleared.
            paths.addCanvas(canvasStack.pop());
            areaStack.pop();
            transformStack.pop();
        }

        /**
         * One entry is pushed per canvas: its transform, or a new matrix when it has none.
         */
        private ObjectStack<TransformMatrix> clipStack = new ObjectStack<TransformMatrix>();

        /**
         * Turns a clip path into an area from its visited bounds, placed under the current
         * composed transform.
         */
        private LineLayout toClipArea(AnnotationNode clipRect) {
            BoundsVisitor bounds = new BoundsVisitor();
            clipRect.accept(bounds);
            LineLayout clipArea = new LineLayout(bounds.getBounds());
            clipArea.setTransform(this.transformStack.peek());
            return clipArea;

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void visitCanvasStart(RenderNodeList canvas) {
            // A clipped canvas pushes a copy of the current area with the clip as its parent
            // layer. visitCanvasEnd pops only under the same condition, which keeps the stacks
            // balanced.
            if (canvas.getClip() != null) {
                LineLayout clipArea = areaStack.peek().duplicate();
                clipArea.setParentLayer(toClipArea(canvas.getClip()));
                areaStack.push(clipArea);
            }
            if (canvas.getTransform() != null) {
                // The canvas transform is composed onto a copy, so the parent's matrix on the
                // stack stays unchanged.
                Matrix2 transform = this.transformStack.peek().copy();
                transform.multiply(MatrixConverter.convert(canvas.getTransform()));
                transformStack.push(transform);
            }
            // A stack size of 1 means only the page canvas is open, so this canvas is a top-level
            // child of the page.
            if (canvasStack.size() == 1) {
                canvasStack.peek().addChild((ApsNode) canvas);
            }
            canvasStack.push(canvas);
            clipStack.push(
                    (canvas.getTransform() != null) ? canvas.getTransform()
                            : new TransformMatrix());
        }

        private ObjectStack<Matrix2> transformStack = new ObjectStack<Matrix2>();
        private ObjectStack<LineLayout> areaStack = new ObjectStack<LineLayout>();
        private BoundsCalculator converter = new BoundsCalculator();

        /**
         * {@inheritDoc}
         */
        @Override
        public void visitImage(ImageSource image) {
            if (LayoutContext.getCurrent().getOptions().isSkipImages()) {
                return;
            }
            // The image's parent and grandparent must both be RenderNodeList, or these casts fail.
            RenderNodeList parent = (RenderNodeList) ((RenderNodeList) image.getParent()).getParent();
            // The image's bounds come from wrapping it in a temporary list, converting that list's
            // bounds into a rectangle figure and visiting the figure.
            RenderNodeList temp = new RenderNodeList();
            temp.addChild(image);

            BoundsVisitor bounds = new BoundsVisitor();
            AnnotationNode rect = new AnnotationNode();
            PathFigure fig = new PathFigure();
            fig.addRect(converter.calculate(temp).toRectangle());
            rect.addChild((ApsNode) fig);
            rect.accept(bounds);
            LineLayout area = new LineLayout(bounds.getBounds());
            area.setTransform(this.transformStack.peek().copy());
            area.setParentLayer(areaStack.peek());
            // The entry id is parsed from the image id, which must be an integer string.
            this.lines.items.addItem(new LayoutLinker.Entry(IntParser.parse(image.getId()), area, rect, parent));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void visitCanvasEnd(RenderNodeList canvas) {
            // The pops mirror the conditional pushes in visitCanvasStart.
            if (canvas.getTransform() != null) {
                transformStack.pop();
            }
            if (canvas.getClip() != null) {
                areaStack.pop();
            }
            canvasStack.pop();
            if (clipStack.size() > 0) {
                clipStack.pop();
            }

        }

        /**
         * Pictures and paths share this counter, so their order numbers increase in visit order
         * across both kinds.
         */
        private int orderCounter = 0;

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean visitGroup(GroupNode group) {

            // Each direct ImageSource child becomes a picture with the next order number. The
            // method returns true in every case.
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageSource imageSource = TypeHelper.cast(group.getChild(i), ImageSource.class);
                if (imageSource != null) {
                    this.getLines().addItem(new PictureElement(imageSource, ++orderCounter));
                }
            }
            return true;
        }

        private GenericList<PathFigure> getPathSegments(AnnotationNode fig) {
            // A path with fewer than two children yields an empty list, so it is handled whole.
            if (fig.getChildCount() <= 1) {
                return new GenericList<PathFigure>();
            }
            GenericList<PathFigure> result = new GenericList<PathFigure>();
            for (int i = 0; i < fig.getChildCount(); i++) {
                PathFigure child = fig.getChild(i) instanceof PathFigure ? (PathFigure) fig.getChild(i) : null;
                if (child != null) {
                    result.add(child);
                }
            }
            return result;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void visitPathStart(AnnotationNode fig) {
            GenericList<PathFigure> segments = getPathSegments(fig);
            // A path with several figures is split into one node per figure, and each piece is
            // handled as its own path. Only fill, id and transform are copied to each piece.
            if (segments.size() > 1) {
                for (PathFigure segment : segments) {
                    AnnotationNode newFig = new AnnotationNode();
                    newFig.setFill(fig.getFill());
                    newFig.setId(fig.getId());
                    newFig.setTransform(fig.getTransform());
                    newFig.addChild((ApsNode) segment);
                    addPathSegment(newFig);
                }
            } else {
                addPathSegment(fig);
            }
        }

        private void addPathSegment(AnnotationNode fig) {
            BoundsVisitor bounds = new BoundsVisitor();
            fig.accept(bounds);
            LineLayout area = new LineLayout(bounds.getBounds());
            // The path's own transform is composed onto a copy of the current one. The area's
            // parent is a copy of the current area, with the path's clip added when present.
            Matrix2 transform = this.transformStack.peek().copy();
            if (fig.getTransform() != null) {
                transform.multiply(MatrixConverter.convert(fig.getTransform()));
            }
            area.setTransform(transform);
            LineLayout areaLayout = areaStack.peek().duplicate();

            if (fig.getClipPath() != null) {
                areaLayout.setParentLayer(toClipArea(fig.getClipPath()));
            }
            area.setParentLayer(areaLayout);
            RectangleF2 b = bounds.getBounds().transform(transform).toRectangle();
            // An entry is recorded only for ValueWrapper or Brush2 fills that
            // LayoutLinker.isPlainFill rejects, and only when images are not skipped.
            if (!LayoutContext.getCurrent().getOptions().isSkipImages()
                    && (fig.getFill() != null && (fig.getFill() instanceof ValueWrapper
                    || fig.getFill() instanceof Brush2) && !LayoutLinker.isPlainFill(
                    fig.getFill()))) {
                this.lines.items.addItem(new LayoutLinker.Entry(IntParser.parse(fig.getId()), area, fig));
            }
            // The block color prefers a solid stroke paint, then a solid fill, and otherwise uses
            // Color2.DEFAULT.
            Color2 fill = Color2.DEFAULT;
            if (fig.getStroke() != null && fig.getStroke().getPaint() instanceof ValueWrapper) {
                fill = ((ValueWrapper) fig.getStroke().getPaint()).getValue();
            } else if (fig.getFill() != null && fig.getFill() instanceof ValueWrapper) {
                fill = ((ValueWrapper) fig.getFill()).getValue();
            }
            if (area.isVisible(new Matrix2())) {
                // The height is raised to at least 1, so a flat stroke of height 0 still becomes a
                // block 1 high.
                b.setHeight(Math.max(b.getHeight(), 1));
                this.lines.getBlocks().addItem(new BlockCandidate(fig, b.toRectangle(), fill));
            }
            // Paths visited while only the page canvas is open are added to it directly.
            if (canvasStack.size() == 1) {
                canvasStack.peek().addChild((ApsNode) fig);
            }
            // Every path segment is registered with the path collector under the next shared order
            // number.
            getPaths().addPath(fig, ++orderCounter);
        }
    }

    /**
     * <p>
     * Builds layout information from the pages root.
     * </p>
     * 
     * @param pageRoot Page root that contains all children to be used for layout.
     * @param pageHeight Page height in points.
     * @param settings Special settings to use.
     * @param performLayout Determines whether to link the collected paths with the image items.
     */
    public static LayoutCollector2 collect(ChildCollector pageRoot, float pageHeight, FlowSettings settings, boolean performLayout) {
        LayoutCollector2 collector = new LayoutCollector2();
        // A root that is not a page is wrapped in a Page2 of width 1000 and the given height, so
        // the visitor always starts at visitPageStart.
        if (!(pageRoot instanceof Page2)) {
            Page2 page = new Page2(1000, pageHeight);
            page.addChild((ApsNode) pageRoot);
            pageRoot = page;
        }
        pageRoot.accept(collector);
        // Paths are linked to the collected entries only when the clip-regions option is on and
        // performLayout is true.
        if (LayoutContext.getCurrent().getOptions().isClipRegions() && performLayout) {
            LayoutLinker.link(collector.getPaths().getEntries(), collector.getLines().getItems());
        }

        return collector;
    }

    /**
     * <p>
     * Creates line collection from page root. Only images are collected.
     * </p>
     * 
     * @param pageRoot Page to process.
     */
    public static LineBuilder fromPage(Page2 pageRoot) {
        LineBuilder res = new LineBuilder();
        ChildCollector pageRootTmp = pageRoot;
        // When the first child is a RenderNodeList, its children are scanned instead; only that
        // one level is unwrapped.
        if (pageRootTmp.getChildCount() > 0
                && TypeHelper.isInstance(pageRootTmp.getChild(0), RenderNodeList.class)) {
            pageRootTmp = TypeHelper.cast(pageRootTmp.getChild(0), ChildCollector.class);
        }
        for (int i = 0; i < pageRootTmp.getChildCount(); i++) {
            ImageSource source = TypeHelper.cast(pageRootTmp.getChild(i), ImageSource.class);
            if (source != null) {
                // Only images whose orientation reports rotated are re-encoded; all others are
                // added as they are.
                if (source.getOrientation().isRotated()) {
                    source = normalizeImage(source);
                }
                res.addItem(new PictureElement(source));
            }
        }
        return res;
    }

    // Maps an image format code to the image format used for saving.
    private static ImageFormat2 getRotation(int imageFormat) {
        // Unknown codes fall back to PNG, the same as code 5.
        switch (imageFormat) {
            case 7:
                return ImageFormat2.getGif();
            case 4:
                return ImageFormat2.getJpeg();
            case 1:
                return ImageFormat2.getEmf();
            case 5:
                return ImageFormat2.getPng();
            case 6:
                return ImageFormat2.getBmp();
            case 8:
                return ImageFormat2.getTiff();
            case 2:
                return ImageFormat2.getWmf();
            default:
                return ImageFormat2.getPng();
        }
    }

    private static ImageSource normalizeImage(ImageSource source) {
        // A negative width or height marks a flipped side, and each combination selects a value
        // passed to applyOrientation. With neither side negative, the source is returned
        // unchanged.
        boolean flipX = source.getSize().getWidth() < 0;
        boolean flipY = source.getSize().getHeight() < 0;
        int dir = 0;
        if (flipX && flipY) {
            dir = 2;
        } else if (flipY) {
            dir = 6;
        } else if (flipX) {
            dir = 4;
        }
        if (dir == 0) {
            return source;
        }
        // The image is decoded, reoriented and saved in the format mapped from its code. Both the
        // image and the stream are disposed in finally blocks, even if saving fails.
        final ImageBase image = ImageBase.openStream(new MemoryStream2(source.getData()));
        try {
            image.applyOrientation(dir);
            final MemoryStream2 stream = new MemoryStream2();
            try {
                image.saveAs(stream, getRotation(source.getFormatCode()));
                // The new source keeps the header flags and uses the rounded original size.
                return new ImageSource(source.getHeader().getFlags(), new SizeF2(MathHelper.round(source.getSize()
                        .getWidth()), MathHelper.round(source.getSize().getHeight())), stream.toArray());
            }
            finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * <p>
     * Append items of specified line builder.
     * </p>
     * 
     * @param b Builder to unpack.
     */
    public void addAllFrom(LineBuilder b) {
        // Lines are flattened into separate items, so any grouping in the source builder is lost
        // here.
        for (int m = 0; m < b.getLineCount(); m++) {
            for (int n = 0; n < b.getLine(m).getItemCount(); n++) {
                this.addItem(b.getLine(m).getItem(n));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getWidth() {
        // Width is not supported for this block, and the call always throws.
        throw new NotSupportedException2();
    }

    /**
     * <p>
     * Defines whether current element has visible text.
     * </p>
     */
    private static boolean hasVisibleText(Glyphs text) {
        // Text counts as visible when its width is not equal to zero and it is neither empty nor a
        // single tab.
        return !FloatParser.isEqual(text.getSize().getWidth(), 0) && !"".equals(text.getText())
                && !"\t".equals(text.getText());
    }

    /**
     * <p>
     * Represents a block rectangle.
     * </p>
     */
    public static class BlockCandidate {
        /**
         * The path is marked used by the merge steps when text is attached to this block.
         */
        private AnnotationNode path;

        /**
         * <p>
         * Gets destination path.
         * </p>
         */
        public AnnotationNode getPath() {
            return this.path;
        }

        private RectangleF2 bounds = new RectangleF2();

        /**
         * <p>
         * Gets adjusted bounds.
         * </p>
         */
        public RectangleF2 getBounds() {
            return this.bounds;
        }

        private Color2 fill;

        /**
         * <p>
         * Gets color.
         * </p>
         */
        public Color2 getFill() {
            return this.fill;
        }

        /**
         * <p>
         * Initializes a new instance of the {@link BlockCandidate} class.
         * </p>
         * 
         * @param path Source path.
         * @param bounds Adjusted bounds.
         * @param color Block color.
         */
        public BlockCandidate(AnnotationNode path, RectangleF2 bounds, Color2 color) {
            this.path = path;
            // The bounds pass through copyTo into the field's own rectangle instead of keeping the
            // argument.
            bounds.copyTo(this.bounds);
            this.fill = color;
        }

    }

    /**
     * Represents region.
     */
    public static class Region2 {
        private int index;

        /**
         * <p>
         * Gets region id.
         * </p>
         */
        public int getIndex() {
            return this.index;
        }

        private RectangleF2 bounds = new RectangleF2();

        /**
         * <p>
         * Gets region bounds.
         * </p>
         */
        public RectangleF2 getBounds() {
            return this.bounds;
        }

        /**
         * <p>
         * Initializes a new instance of the {@link Region2} class.
         * </p>
         * 
         * @param index Index of the region.
         * @param a Region bounds.
         */
        public Region2(int index, RectangleF2 a) {
            this.index = index;
            // A negative width is normalized: X 50 with width -20 becomes X 30 with width 20.
            // Height is handled the same way below.
            if (a.getWidth() < 0) {
                a = new RectangleF2(a.getX() + a.getWidth(), a.getTop(), -a.getWidth(), a.getHeight());
            }
            if (a.getHeight() < 0) {
                a = new RectangleF2(a.getX(), a.getTop() + a.getHeight(), a.getWidth(), -a.getHeight());
            }
            a.copyTo(this.bounds);
        }
    }
}
