/*
 * Groups the text and picture elements that sit on one visual line, together with optional left
 * and right side runs, and turns them into laid-out line segments with generated space segments
 * between words. Constructors, addItem, addLeftPart and addRightPart flatten incoming lines and
 * shapes into plain items, and recalculateBounds refreshes the shared bounds after each change.
 * layout calls collectParts to merge all items into one sorted list tagged by side (2 own, 1 left,
 * 0 right). It then hands the list to joinWords under the word-layout option, to justifyLines in
 * mode 0, or to its own merging loop. Space widths and the font used for spaces are cached per
 * FontMetrics2 in the current LayoutContext entries map, which every static helper reads and
 * fills.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout;

import com.belvovio.parser.internal.core.engine.document.internal.classification.TextClassifier;
import com.belvovio.parser.internal.core.engine.document.internal.collections.LineItemBase;
import com.belvovio.parser.internal.core.engine.document.internal.collections.LineList;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.core.engine.document.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.core.engine.document.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.core.engine.document.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.core.engine.document.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.core.engine.document.internal.ms.System.IntParser;
import com.belvovio.parser.internal.core.engine.document.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.core.engine.document.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.pagecache.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.linemerge.TextFragmentSorter;
import com.belvovio.parser.internal.core.engine.document.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;

import java.util.AbstractMap;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/// <summary>
/// A line of text with optional left and right parts.
/// </summary>
public class TextLine extends LayoutLine {
    /**
     * Set to true by the first addLeftPart or addRightPart call and never cleared again; every
     * method tests these flags rather than the containers before touching the side runs.
     */
    private boolean hasLeftParts = false;
    private boolean hasRightParts = false;
    /**
     * Created lazily on the first side-part add, so it stays null while the matching flag is
     * false; getLeftText and getRightText return null in that state.
     */
    private LayoutLine leftParts;
    private LayoutLine rightParts;
    /**
     * getBounds returns this object itself, so callers share it, and setLocation shifts it in
     * place.
     */
    private RectangleF2 bounds = new RectangleF2();
    /**
     * A value of 0 means "not computed yet": getFlags fills it lazily, and every successful add
     * resets it to 0 so it is computed again.
     */
    private int flags = 0;

    /**
     * Share of the line's characters that must carry a flag bit before computeFlags copies that
     * bit onto the line; for example, 8 of 10 characters gives 0.8, which is above 0.7.
     */
    public static final float SPACE_RATIO_THRESHOLD = 0.7f;

    /**
     * One ratio slot for each item flag bit that computeFlags examines: slot 0 counts bit 1, slot
     * 1 counts bit 2 and slot 2 counts bit 4.
     */
    private static final int SLOT_COUNT = 3;
    private static final int SLOT_FIRST = 0;
    private static final int SLOT_SECOND = 1;
    private static final int SLOT_THIRD = 2;
    /**
     * Shared comparator that collectParts uses to put left, right and own segments into one
     * reading order before layout.
     */
    private static final Comparator ORDER_COMPARATOR = LineSegment.getOrderComparator();

    /// <summary>
    /// Initializes a new instance of the <see cref="TextLine"/> class.
    /// </summary>
    public TextLine(LayoutLine line) {
        // Each item goes through this class's addItem, so nested lines and shapes are flattened,
        // and bounds are recalculated after every single add.
        for (int i = 0; i < line.getItemCount(); i++) {
            addItem(line.getItem(i));
            recalculateBounds();
        }

        // Cleared after all adds so that getFlags computes the flags from the complete item set.
        flags = 0;
    }

    /**
     * Returns the largest font ascent among the line's own TextItems, skipping pictures and items
     * without font metrics; side parts are not consulted, and the result is 0 when no item
     * qualifies.
     */
    public float getMaxHeight2() {
        float maxHeight = 0f;
        for (LayoutCursor lineCursor : this) {
            TextItem item = TypeHelper.cast(lineCursor.getElement(), TextItem.class);
            if (item == null || item.getFontMetrics() == null) {
                continue;
            }

            maxHeight =
                    MathHelper.max(maxHeight, item.getFontMetrics().getAscent());
        }

        return maxHeight;
    }

    /**
     * Adds the element under each cursor and then resets that cursor, so the entry set can be
     * walked again after construction.
     */
    public TextLine(EntrySet entrySet) {
        for (LayoutCursor layoutCursor : entrySet) {
            addItem(layoutCursor.getElement());
            layoutCursor.reset();
            recalculateBounds();
        }

        flags = 0;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextLine"/> class.
    /// </summary>
    /// <param name="elements">The elements.</param>
    public TextLine(List<LayoutElement> elements) {
        // The base constructor takes the element list directly without the flattening done by
        // addItem, so bounds are rebuilt here afterwards.
        super(elements);
        recalculateBounds();
        flags = 0;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextLine"/> class.
    /// </summary>
    /// <param name="item">The textItem.</param>
    public TextLine(TextItem item) {
        // Wraps a single text item, then builds bounds and clears the cached flags exactly as the
        // other constructors do.
        super(item);
        recalculateBounds();
        flags = 0;
    }

    /// <summary>
    /// Renders to the specified page.
    /// </summary>
    /// <param name="page">The page.</param>
    @Override
    public void render(Page2 page) {
        // The own content is drawn first and framed, then the right run and the left run each get
        // drawn and outlined with their own pen, so the left outline ends up on top where the runs
        // overlap.
        super.render(page);

        LayoutPainter.draw(page, this.getBounds().getRectangle(), LayoutPainter.Frame.getPen());
        if (hasRightParts) {
            rightParts.render(page);
            LayoutPainter.draw(page, rightParts.getBounds().getRectangle(), LayoutPainter.Shade.getPen());
        }

        if (hasLeftParts) {
            leftParts.render(page);
            LayoutPainter.draw(page, leftParts.getBounds().getRectangle(), LayoutPainter.Mark.getPen());
        }
    }

    /**
     * Accepts TextItem and PictureElement directly. A TextLine is merged item by item, and its
     * side runs are re-added to the same sides of this line. Any other LayoutLine or CompoundShape
     * is expanded element by element through recursive calls. Any other element is rejected with
     * false, and in that case bounds and flags are left untouched.
     */
    @Override
    public boolean addItem(LayoutElement item) {
        boolean result = true;

        if (item instanceof TextItem || item instanceof PictureElement) {
            super.addItem(item);
        } else {
            TextLine textLine = TypeHelper.cast(item, TextLine.class);
            if (textLine != null) {
                for (int i = 0; i < textLine.getItemCount(); i++) {
                    addItem(textLine.getItem(i));
                }

                if (textLine.hasRightParts) {
                    for (int i = 0; i < textLine.rightParts.getItemCount(); i++) {
                        addRightPart(textLine.rightParts.getItem(i));
                    }
                }

                if (textLine.hasLeftParts) {
                    for (int i = 0; i < textLine.leftParts.getItemCount(); i++) {
                        addLeftPart(textLine.leftParts.getItem(i));
                    }
                }
            } else {
                LayoutLine line = TypeHelper.cast(item, LayoutLine.class);
                if (line != null) {
                    for (LayoutCursor layoutCursor : line) {
                        addItem(layoutCursor.getElement());
                    }
                } else {
                    CompoundShape compoundShape = TypeHelper.cast(item, CompoundShape.class);
                    if (compoundShape != null) {
                        for (LayoutCursor layoutCursor : compoundShape) {
                            addItem(layoutCursor.getElement());
                        }
                    } else {
                        result = false;
                    }
                }
            }
        }

        // Only a successful add rebuilds the bounds and clears the flags; because of the recursion
        // this also runs once for each nested element.
        if (result) {
            recalculateBounds();
            flags = 0;
        }

        return result;
    }

    @Override
    void resetLayout() {
        // Only the first own item is reset; the remaining items and the side runs are not reset
        // here.
        getItem(0).resetLayout();
    }

    /// <summary>
    /// Adds the left part.
    /// </summary>
    /// <param name="part">The part.</param>
    public void addLeftPart(LayoutElement part) {
        // The flag and container are set before the part's type is checked, so they are already
        // set when an unsupported part causes the exception below.
        hasLeftParts = true;
        if (leftParts == null) {
            leftParts = new LayoutLine();
        }

        if (part instanceof TextItem) {
            leftParts.addItem(part);
        } else {
            // For a TextLine, each of its own items first receives that line's start location and
            // is then added. Its right and left runs are appended to this line's left run as well,
            // so their side distinction is lost.
            TextLine textLine = TypeHelper.cast(part, TextLine.class);
            if (textLine != null) {
                TextLine other = textLine;
                for (int i = 0; i < other.getItemCount(); i++) {
                    other.getItem(i).setStartLocation(textLine.getStartLocation());
                    leftParts.addItem(other.getItem(i));
                }

                if (other.hasRightParts) {
                    for (int i = 0; i < other.rightParts.getItemCount(); i++) {
                        leftParts.addItem(other.rightParts.getItem(i));
                    }
                }

                if (other.hasLeftParts) {
                    for (int i = 0; i < other.leftParts.getItemCount(); i++) {
                        leftParts.addItem(other.leftParts.getItem(i));
                    }
                }
            } else {
                // Only TextItem and TextLine are accepted as side parts; a PictureElement or any
                // other element ends grouping with this exception.
                throw new ArgumentException2(
                        "Please report exception. Unknown text part found during text line grouping.");
            }
        }

        recalculateBounds();
    }

    /// <summary>
    /// Adds the right part.
    /// </summary>
    /// <param name="part">The part.</param>
    public void addRightPart(LayoutElement part) {
        // Same merge rules as addLeftPart, but every item of the given part, including its left
        // run, goes into this line's right run.
        hasRightParts = true;
        if (rightParts == null) {
            rightParts = new LayoutLine();
        }

        if (part instanceof TextItem) {
            rightParts.addItem(part);
        } else {
            TextLine textLine = TypeHelper.cast(part, TextLine.class);
            if (textLine != null) {
                TextLine other = textLine;
                for (int i = 0; i < other.getItemCount(); i++) {
                    other.getItem(i).setStartLocation(textLine.getStartLocation());
                    rightParts.addItem(other.getItem(i));
                }

                if (other.hasRightParts) {
                    for (int i = 0; i < other.rightParts.getItemCount(); i++) {
                        rightParts.addItem(other.rightParts.getItem(i));
                    }
                }

                if (other.hasLeftParts) {
                    for (int i = 0; i < other.leftParts.getItemCount(); i++) {
                        rightParts.addItem(other.leftParts.getItem(i));
                    }
                }
            } else {
                throw new ArgumentException2(
                        "Please report exception. Unknown text part found during text line grouping.");
            }
        }

        recalculateBounds();
    }

    /// <summary>
    /// Recalculates the bounds.
    /// </summary>
    public void recalculateBounds() {
        // Bounds are reset through the container's measure and then widened by each side item.
        // Because of this, the result depends on which side parts exist when the method is called,
        // and each add calls it again.
        super.clear();
        if (bounds == null) {
            bounds = new RectangleF2();
        }

        container.getMeasure().reset(bounds);

        if (hasLeftParts) {
            for (int i = 0; i < leftParts.getItemCount(); i++) {
                // Extends the box to the left when a left item starts before it. For example, x 50
                // with width 100 and an item at x 40 gives width 110, and y is taken from that
                // item.
                if (bounds.getX() > leftParts.getItem(i).getBounds().getX()) {
                    bounds.setWidth(bounds.getWidth() + bounds.getX() - leftParts.getItem(i).getBounds().getX());
                    bounds.setY(leftParts.getItem(i).getBounds().getY());
                }

                // When the box's right edge is past the item's right edge, the difference is added
                // to the height and the left edge moves to the item's left edge.
                if (bounds.getRight() > leftParts.getItem(i).getBounds().getRight()) {
                    bounds.setHeight(
                            bounds.getHeight() + bounds.getRight() - leftParts.getItem(i).getBounds().getRight());
                    bounds.setLeft(leftParts.getItem(i).getBounds().getLeft());
                }

                // Grows the height so that the bottom reaches the item's bottom; a bottom of 20
                // and an item bottom of 25 add 5.
                if (bounds.getBottom() < leftParts.getItem(i).getBounds().getBottom()) {
                    bounds.setHeight(
                            bounds.getHeight() + leftParts.getItem(i).getBounds().getBottom() - bounds.getBottom());
                }
            }
        }

        if (hasRightParts) {
            for (int i = 0; i < rightParts.getItemCount(); i++) {
                // Right items use the same edge rules as left items, except for this first check,
                // which adds the difference between the item top and the box top to the width.
                if (bounds.getTop() < rightParts.getItem(i).getBounds().getTop()) {
                    bounds.setWidth(
                            bounds.getWidth() + rightParts.getItem(i).getBounds().getTop() - bounds.getTop());
                }

                if (bounds.getRight() > rightParts.getItem(i).getBounds().getRight()) {
                    bounds.setHeight(
                            bounds.getHeight() + bounds.getRight() - rightParts.getItem(i).getBounds().getRight());
                    bounds.setLeft(rightParts.getItem(i).getBounds().getLeft());
                }

                if (bounds.getBottom() < rightParts.getItem(i).getBounds().getBottom()) {
                    bounds.setHeight(
                            bounds.getHeight() + rightParts.getItem(i).getBounds().getBottom() - bounds.getBottom());
                }
            }
        }
    }

    /**
     * Sums the text length of the items that carry each of the bits 1, 2 and 4, divides each sum
     * by the total length, and ORs in every bit whose share exceeds SPACE_RATIO_THRESHOLD. If no
     * share does, the flags become 8. For example, "ab" with bit 1, "cde" with bits 1 and 2, and
     * "f" with no bits give 5/6 and 3/6, so the result is 1.
     */
    private void computeFlags() {
        float[] ratios = new float[SLOT_COUNT];
        int totalWordLengths = 0;

        for (int i = 0; i < getItemCount(); i++) {
            if ((getItem(i).getFlags() & 1) == 1) {
                ratios[SLOT_FIRST] += getItem(i).getText().length();
            }

            if ((getItem(i).getFlags() & 2) == 2) {
                ratios[SLOT_SECOND] += getItem(i).getText().length();
            }

            if ((getItem(i).getFlags() & 4) == 4) {
                ratios[SLOT_THIRD] += getItem(i).getText().length();
            }

            totalWordLengths += getItem(i).getText().length();
        }

        // normalize ratios
        for (int i = 0; i < SLOT_COUNT; i++) {
            // With no characters at all, each slot becomes 0/0, which is NaN in float arithmetic;
            // NaN never compares greater than the threshold, so an empty line ends up with flags
            // 8.
            ratios[i] /= totalWordLengths;
        }

        // pick flags that cover most of the text
        boolean found = false;
        // The bits combine, so a line can receive more than one bit when items carry several bits
        // at once; the method relies on flags being 0 when it starts, which getFlags guarantees.
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (ratios[i] > SPACE_RATIO_THRESHOLD) {
                switch (i) {
                    case SLOT_FIRST:
                        flags |= 1;
                        found = true;
                        break;

                    case SLOT_SECOND:
                        flags |= 2;
                        found = true;
                        break;

                    case SLOT_THIRD:
                        flags |= 4;
                        found = true;
                        break;

                    default:
                        break;
                }
            }
        }

        if (!found) {
            flags = 8;
        }
    }

    /// <summary>
    /// Gets the segment bounds.
    /// </summary>
    @Override
    public RectangleF2 getBounds() {
        // Returns the live bounds object, not a copy, so changes a caller makes to it affect this
        // line.
        return bounds;
    }

    /**
     * Resets the bounds in place and invalidates the container when one is attached; the cached
     * flags and the items are left alone.
     */
    public void clearBounds() {
        RectangleF2.RectangleFFactory.reset(bounds);
        if (container != null) {
            container.invalidate();
        }
    }

    /**
     * Walks the own items from the end and keeps the first TextItem whose right edge lies before
     * horzOffset. Depending on splitMode, it then checks the left run (mode 1) or the right run
     * (mode 0) in order, and takes the first item that ends before horzOffset and further right
     * than the current candidate. partSide[0] reports where the result came from, and null means
     * nothing qualified. For example, own right edges 10, 30 and 60 with an offset of 50 give the
     * item ending at 30.
     */
    public TextItem findWordBefore(float horzOffset, int splitMode, int[] partSide) {
        // side 2 = own items, 1 = left parts, 0 = right parts
        partSide[0] = 2;
        TextItem last = null;
        for (int i = size() - 1; i >= 0; i--) {
            TextItem temp = TypeHelper.cast(getItem(i), TextItem.class);
            if (temp == null) {
                continue;
            }

            if (temp.getBounds().getRight() < horzOffset) {
                last = temp;
                break;
            }
        }

        if (hasLeftParts() && splitMode == 1) {
            for (int i = 0; i < leftParts.size(); i++) {
                TextItem temp = TypeHelper.cast(leftParts.getItem(i), TextItem.class);
                if (temp == null) {
                    continue;
                }

                if (temp.getBounds().getRight() < horzOffset) {
                    if (last == null || temp.getBounds().getRight() > last.getBounds().getRight()) {
                        last = temp;
                        partSide[0] = 1;
                        break;
                    }
                }
            }
        }

        if (hasRightParts() && splitMode == 0) {
            for (int i = 0; i < rightParts.size(); i++) {
                TextItem temp = TypeHelper.cast(rightParts.getItem(i), TextItem.class);
                if (temp == null) {
                    continue;
                }

                if (temp.getBounds().getRight() < horzOffset) {
                    if (last == null || temp.getBounds().getRight() > last.getBounds().getRight()) {
                        last = temp;
                        partSide[0] = 0;
                        break;
                    }
                }
            }
        }

        return last;
    }

    /**
     * Only the line's own items are searched, in forward order, returning the first TextItem whose
     * right edge passes horzOffset. partSide[0] is always set to 2, and the result is null when no
     * item qualifies.
     */
    public TextItem findWordAfter(float horzOffset, int splitMode, int[] partSide) {
        partSide[0] = 2;
        for (int i = 0; i < size(); i++) {
            TextItem temp = TypeHelper.cast(getItem(i), TextItem.class);
            if (temp == null) {
                continue;
            }

            if (temp.getBounds().getRight() > horzOffset) {
                return temp;
            }
        }

        return null;
    }

    /// <summary>
    /// Creates the text part.
    /// </summary>
    /// <param name="text">The text.</param>
    /// <param name="part">The part.</param>
    /// <param name="isExtraChar">if set to <c>true</c> [is extra char].</param>
    /// <returns>The new segment.</returns>
    private static LineSegment createTextPart(String text, LineSegment part, boolean isExtraChar) {
        // Builds a new segment that holds a single TextItem with the given text and copies the
        // template part's layout properties. The font depends on the case. In mode 0, a lone space
        // in a font without a space glyph is measured in the default font at the same size. Under
        // word layout, a space uses the cached font and width, or the part's own size and style
        // when isExtraChar is set. In any other case the part's metrics are used, switched to
        // style 1 when isExtraChar is set.
        FontMetrics2 key = part.getFontMetrics();

        float itemWidth;
        if (LayoutContext.getCurrent().getOptions().getMode() == 0
                && text.equals(" ") && key.getFont().getGlyphs().getGlyph(' ') == null) {
            FontMetrics2 tempMetrics2 = LayoutContext.getDefaultFont();
            key = new FontMetrics2(part.getFontMetrics().getSize(), 0,
                    tempMetrics2.getFont());
            itemWidth = key.measureString(text);
        } else if (text.equals(" ") && LayoutContext.getCurrent().getOptions().useWordLayout()) {
            key = getCachedFont(part.getFontMetrics());
            // The cached FontMetrics2 object is shared through the LayoutContext entries, so
            // setting its char set here also changes it for every later lookup of the same key.
            key.setCharSet(part.getFontMetrics().getCharSet());
            itemWidth = getCachedWidth(part.getFontMetrics());
            if (isExtraChar) {
                key = new FontMetrics2(part.getFontMetrics().getSize(), part.getFontMetrics().getStyle(),
                        part.getFontMetrics().getFont());
                itemWidth = key.measureString(text);
            }
        } else {
            if (isExtraChar) {
                key = new FontMetrics2(part.getFontMetrics().getSize(), 1,
                        part.getFontMetrics().getFont());
            }

            itemWidth = key.measureString(text);
        }

        // The glyph run sits at the origin with height 1 and the measured width, uses the part's
        // brush for both brush arguments, and takes the part's segment id as its id.
        Glyphs glyphs =
                new Glyphs(key, part.getBrush(), part.getBrush(), new PointF2(0.0F, 0.0F),
                        text, new SizeF2(itemWidth, 1.0F), 0.0F);
        glyphs.setId(String.valueOf(part.segmentId));

        TextItem textItem = new TextItem(glyphs);
        textItem.setHidden(part.isHidden());
        // Advance is always copied here, whereas splitLine copies it only when there is no right
        // segment or that segment is last.
        textItem.setAdvance(part.getAdvance());

        // The side and spacing properties are copied from the template, but offset and trailing
        // are not, so callers set them after creation.
        LineSegment spacer = new LineSegment(textItem, part.getSide());
        spacer.setLength(part.getLength());
        spacer.setPadding(part.getPadding());
        spacer.setKind(part.getKind());
        spacer.setLineSpacing(part.getLineSpacing());
        spacer.setSpaceAfter(part.getSpaceAfter());

        return spacer;
    }

    /// <summary>
    /// Splits the line.
    /// </summary>
    /// <param name="left">The left part.</param>
    /// <param name="right">The right entry.</param>
    /// <param name="trailing">The trailing.</param>
    /// <param name="word">The word.</param>
    /// <returns>The space segments.</returns>
    private static List<LineSegment> splitLine(LineSegment left, LineSegment right, float trailing, float word) {
        // Creates space segments that fill a gap of width trailing between left and right. At
        // least one of the two must be given. Part of the gap is assigned to the left and right
        // glyph overhangs before the rest is spread over the spacers.
        if (left == null && right == null) {
            throw new RuntimeException("Please, report exception.");
        }

        // Used as the overhang multiplier for the right segment, matching the literal 2 used for
        // the left segment.
        final float borders = 2;
        List<LineSegment> segms = new LinkedList<LineSegment>();
        List<Short> charSets = new LinkedList<Short>();
        List<Float> offsets = new LinkedList<Float>();

        // Template for the final spacer: the left segment when present, otherwise the right one.
        LineSegment last = left == null ? right : left;
        float trailingLeft = trailing;
        // The overhang steps only run when there is a right segment, so a call with only a left
        // segment goes straight to the fallback below.
        if (right != null) {
            // first we evaluate if glyphs overlap or not
            if (left != null) {
                float max = 0f;
                // Measures how far any glyph box of the left segment reaches past the segment's
                // bottom, using 0 as the floor; when nothing does, the trailing boxes are checked
                // instead.
                for (BlockCollector.BlockCandidate item : left.getBoundsList()) {
                    max = Math.max(Math.max(max, item.getBounds().getBottom() - left.getBounds().getBottom()), 0f);
                }

                if (FloatParser.isEqual(max, 0f)) {
                    for (BlockCollector.BlockCandidate item : left.getTrailingList()) {
                        max = Math.max(Math.max(max, item.getBounds().getBottom() - left.getBounds().getBottom()), 0f);
                    }
                }

                final float multiplier = 2;
                // An overhang counts only above 2 × font size / 10. For example, with size 10 and
                // overhang 3, which is above 2, the left spacer receives min(3, trailing) and the
                // remaining trailing shrinks by the same amount.
                if (max > multiplier * left.getFontMetrics().getSize() / 10) {
                    segms.add(left);
                    charSets.add(left.getFontMetrics().getCharSet());
                    offsets.add(Math.min(max, trailingLeft));
                    trailingLeft -= Math.min(max, trailingLeft);
                }
            }

            // second we evaluate if glyphs overlap or not
            if (trailingLeft > 0) {
                float max = 0f;
                for (BlockCollector.BlockCandidate item : right.getBoundsList()) {
                    max = Math.max(Math.max(max, right.getBounds().getRight() - item.getBounds().getRight()), 0f);
                }

                if (FloatParser.isEqual(max, 0f)) {
                    for (BlockCollector.BlockCandidate item : right.getTrailingList()) {
                        max = Math.max(Math.max(max, right.getBounds().getRight() - item.getBounds().getRight()), 0f);
                    }
                }

                final float multiplier = borders;
                if (max > multiplier * right.getFontMetrics().getSize() / 10) {
                    // Whatever is left beyond the right overhang becomes a separate spacer
                    // attached to the right segment, and then the template spacer receives
                    // min(overhang, remaining).
                    if (trailingLeft - max > 0) // check for right part trailing space
                    {
                        segms.add(right);
                        charSets.add((short) right.getFontMetrics().getStyle());
                        offsets.add(trailingLeft - max);
                    }

                    segms.add(last);
                    charSets.add(last.getFontMetrics().getCharSet());
                    offsets.add(Math.min(max, trailingLeft));
                } else {
                    segms.add(last);
                    charSets.add((short) last.getFontMetrics().getStyle());
                    offsets.add(trailingLeft);
                }
            }
        }

        List<LineSegment> result =
                new LinkedList<LineSegment>();
        // When no spacer was assigned and nothing remains, the gap needs no segments and an empty
        // list is returned; a zero-width call gives this result.
        if (charSets.size() == 0 && FloatParser.isEqual(trailingLeft, 0f)) {
            return result;
        }

        // Fallback: one spacer on the right segment, or on the left one when there is no right
        // segment, takes the whole remaining gap. appendLineEnd relies on this path, and there it
        // produces exactly one spacer.
        if (charSets.size() == 0) {
            LineSegment part = right == null ? left : right;
            segms.add(part);
            charSets.add(part.getFontMetrics().getCharSet());
            offsets.add(trailingLeft);
        }

        // Picks a font for each spacer. In mode 0, a font without a space glyph is replaced by the
        // default font at the same size. Otherwise the cached font is used under word layout or
        // when the font is not a space font, and the segment's own font in the remaining case.
        // Fresh metrics are built whenever the stored char set differs from the segment's char
        // set.
        for (int i = 0; i < charSets.size(); i++) {
            FontMetrics2 key = null;
            if (LayoutContext.getCurrent().getOptions().getMode() == 0
                    && segms.get(i).getFontMetrics().getFont().getGlyphs().getGlyph(' ') == null) {
                FontMetrics2 fontMetrics2 = LayoutContext.getDefaultFont();
                key = new FontMetrics2(segms.get(i).getFontMetrics().getSize(),
                        0, fontMetrics2.getFont());
                key.setCharSet(charSets.get(i));
            }

            if (key == null) {
                if (LayoutContext.getCurrent().getOptions().useWordLayout()
                        || !isSpaceFont(segms.get(i).getFontMetrics())) {
                    key = getCachedFont(segms.get(i).getFontMetrics());
                    key.setCharSet(charSets.get(i));
                } else {
                    key = segms.get(i).getFontMetrics();
                }

                if (segms.get(i).getFontMetrics().getCharSet() != (short) charSets.get(i)) {
                    key = new FontMetrics2(segms.get(i).getFontMetrics().getSize(),
                            segms.get(i).getFontMetrics().getStyle(), key.getFont());
                    key.setCharSet(charSets.get(i));
                }
            }

            // Each spacer holds a single space whose width is the cached space width of its
            // segment's font.
            Glyphs glyphs =
                    new Glyphs(key, segms.get(i).getBrush(), segms.get(i).getBrush(),
                            new PointF2(0.0F, 0.0F), " ",
                            new SizeF2(getSpaceWidth(segms.get(i)), 1.0F), 0.0F);
            glyphs.setId(IntParser.toString(segms.get(i).segmentId));

            TextItem textItem = new TextItem(glyphs);
            textItem.setHidden(segms.get(i).isHidden());

            // Advance is carried over only when there is no right segment or the right segment is
            // the last one.
            if ((right == null) || right.isLast()) {
                textItem.setAdvance(segms.get(i).getAdvance());
            }

            LineSegment spacer = new LineSegment(textItem, segms.get(i).getSide());
            spacer.setLength(segms.get(i).getLength());
            spacer.setPadding(segms.get(i).getPadding());
            spacer.setKind(segms.get(i).getKind());
            spacer.setLineSpacing(segms.get(i).getLineSpacing());
            spacer.setSpaceAfter(segms.get(i).getSpaceAfter());

            // The width beyond one space, minus an equal share of word, is stored as offset in
            // mode 0 and as trailing otherwise. For example, a gap of 8 with space width 3 and
            // word 2 split over 2 spacers gives 8 − 3 − 1 = 4.
            if (LayoutContext.getCurrent().getOptions().getMode() == 0) {
                spacer.setOffset(offsets.get(i) - getSpaceWidth(segms.get(i)) - word / charSets.size());
            } else {
                spacer.setTrailing(offsets.get(i) - getSpaceWidth(segms.get(i)) - word / charSets.size());
            }

            result.add(spacer);
        }

        return result;
    }

    /// <summary>
    /// Layouts the line.
    /// </summary>
    /// <param name="directive">The directive.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="trailing">The trailing.</param>
    /// <returns>The laid out segments.</returns>
    public LineList layout(int directive, float offset, float trailing) {
        // Builds the output segments for the line. An empty line gives an empty list. Otherwise
        // all own and side items are merged and sorted, then passed to joinWords when word layout
        // is on and there is more than one part, to justifyLines in mode 0, or to the merging loop
        // below.
        if (isEmpty()) {
            return new LineList();
        }

        LineList wordMeasures = collectParts();

        // The word-layout check comes before the mode check, so a single part under word layout
        // still falls through to the mode-0 path or the loop.
        if (wordMeasures.size() > 1 && LayoutContext.getCurrent().getOptions().useWordLayout()) {
            return joinWords(wordMeasures);
        }

        if (LayoutContext.getCurrent().getOptions().getMode() == 0) {
            return justifyLines(wordMeasures, offset);
        }

        // spaces collects the text of same-line segments that are merged into one output segment.
        // charWidths is filled by wrap and attached as parts when a segment is flushed. prevWord
        // and prevSpacer remember the last two text segments. baseline is passed through wrap in a
        // one-element array so wrap can update it.
        LineList layout = new LineList();
        TextBuilder2 spaces = new TextBuilder2(getItemCount());
        LineList charWidths = new LineList();
        LineSegment prevWord = null;
        LineSegment prevSpacer = null;
        int prevCount = 0;
        float baseline = 0;

        for (int i = 0; i < wordMeasures.size(); i++) {
            LineSegment info = TypeHelper.cast(wordMeasures.getItem(i), LineSegment.class);
            if (info != null) {
                // The first segment is wrapped against the line's own start offset, and any spaces
                // wrap reports are put in front of its text.
                if (i == 0) {
                    float[] tempBaseline = {baseline};
                    String leftoverSpaces = info.wrap(offset, trailing, tempBaseline, charWidths, offset, directive);
                    baseline = tempBaseline[0];
                    if (leftoverSpaces.length() > 0) {
                        info.setText(StringHelper.concat(new String[]{leftoverSpaces, info.getText()}));
                    }
                }

                // Later segments are wrapped from the end of the previous word, which is its
                // offset plus its spacer width. The reported spaces are either appended to the
                // merged text or turned into a separate extra-character segment.
                if (prevWord != null) {
                    spaces.append(prevWord.getText());
                    float[] tempBaseline = {baseline};
                    String leftoverSpaces = info.wrap(prevWord.getOffset()
                            + prevWord.getSpacer().getWidth(), trailing, tempBaseline, charWidths, offset, directive);
                    baseline = tempBaseline[0];
                    prevCount += leftoverSpaces.length();
                    LineSegment extraChar = null;
                    if (leftoverSpaces.length() > 0) {
                        // A separate segment is used when the spaces are not a tab, the previous
                        // font has style 4 or 8 or a nonzero char set, and the two segments do not
                        // share a neighbor. It is also used in mode 0 when the previous font lacks
                        // a glyph for the first space character.
                        if (!"\t".equals(leftoverSpaces)
                                && prevWord.getFontMetrics() != null
                                && (prevWord.getFontMetrics().getStyle() == 4
                                || prevWord.getFontMetrics().getStyle() == 8
                                || prevWord.getFontMetrics().getCharSet() != 0)
                                && (prevWord.getNeighbor() == null || prevWord.getNeighbor() != info.getNeighbor())
                                || LayoutContext.getCurrent().getOptions().getMode() == 0
                                && prevWord.getFontMetrics() != null
                                && prevWord.getFontMetrics().getFont().getGlyphs()
                                .getGlyph(leftoverSpaces.charAt(0)) == null) {
                            extraChar = createTextPart(leftoverSpaces, prevWord, false);
                        } else {
                            spaces.append(leftoverSpaces);
                        }
                    }

                    // The merged text is flushed into prevWord when the new segment starts another
                    // line or an extra segment was created. Own-side segments keep their flags,
                    // while side segments take the flags of the next segment. The state is cleared
                    // so the next run starts empty.
                    if (!info.isSameLine(prevWord) || extraChar != null) {
                        prevWord.setText(spaces.toString());
                        prevWord.getTextItem().setParts((LineItemBase) charWidths);
                        spaces.setLength(0);
                        prevCount = 0;
                        if (prevWord.getSide() != 2) {
                            prevWord.setFlags(info.getFlags());
                        }

                        charWidths.clear();
                        layout.addItem(prevWord);

                        if (extraChar != null) {
                            layout.addItem(extraChar);
                        }
                    }
                }
            } else {
                // A picture ends the current run: prevWord is flushed, and the picture is then
                // added as its own item with all run state cleared.
                PictureElement pictureElement = TypeHelper.cast(wordMeasures.getItem(i),
                        PictureElement.class);
                if (pictureElement != null) {
                    if (prevWord != null) {
                        spaces.append(prevWord.getText());

                        // Under directive 0, the distance from the word to the picture is
                        // converted into padding spaces. The count is truncated and then rounded
                        // up when the fraction exceeds 0.6, so 2.7 space units give 3 spaces, 2.5
                        // give 2, and 0.5 give none.
                        if (directive == 0) {
                            TextBuilder2 words = new TextBuilder2();

                            double newLength = (pictureElement.getBounds().getBottom() - prevWord
                                    .getBounds().getBottom()) / prevWord.getSpaceUnit();
                            if (newLength > 0.6f) {
                                int oldLength = (int) MathHelper.truncate(newLength);

                                if (newLength - oldLength > 0.6f) {
                                    oldLength++;
                                }

                                for (int ii = 0; ii < oldLength; ii++) {
                                    words.append(' ');
                                }
                            }

                            spaces.append(words.toString());
                        }

                        prevWord.setText(spaces.toString());
                        if (prevWord.getSide() != 2) {
                            prevWord.setFlags(pictureElement.getFlags());
                        }

                        charWidths.clear();
                        layout.addItem(prevWord);
                    }

                    prevSpacer = null;
                    prevWord = null;

                    layout.addItem(pictureElement);
                    spaces.setLength(0);
                    prevCount = 0;
                }
            }

            // prevSpacer always trails prevWord by one text segment; after a picture both become
            // null because info is null in that iteration.
            if (prevWord != null) {
                prevSpacer = prevWord;
            }

            prevWord = info;
        }

        // Flushes the last segment. When text is still accumulated, prevSpacer is wrapped from the
        // end of prevWord, and the spaces it reports are placed between the accumulated text and
        // prevWord's own text.
        if (prevWord != null) {
            if (spaces.length() != 0 && prevSpacer != null) {
                float[] tempBaseline = {baseline};
                String leftoverSpaces = prevSpacer.wrap(prevWord.getOffset()
                        + prevWord.getSpacer().getWidth(), trailing, tempBaseline, charWidths, offset, directive);
                float val = tempBaseline[0];

                if (" ".equals(leftoverSpaces)) {
                    prevCount++;
                }

                prevWord.setText(StringHelper.concat(new String[]{spaces.toString(), leftoverSpaces,
                        prevWord.getText()}));
                prevWord.getTextItem().setParts((LineItemBase) charWidths);
            }

            charWidths.clear();

            layout.addItem(prevWord);
        }

        return layout;
    }

    /**
     * Rebuilds words in two passes. The first pass classifies every gap between segment i and i+1
     * as a word gap or an intra-word gap and marks gaps that break from the running averages. The
     * second pass joins characters into words and emits space segments with the measured extra
     * width. Callers pass more than one segment, so the next-segment variable is set when the
     * final flush runs.
     */
    private LineList joinWords(LineList wordMeasures) {
        LineList layout = new LineList();
        StringBuilder tempString = new StringBuilder();
        List<Float> gapArr = new LinkedList<Float>();

        Map<Integer, Float> gaps = new HashMap<Integer, Float>();
        Map<Integer, Float> wordFirstGlyphs = new HashMap<Integer, Float>();
        Map<Integer, Float> wordWidths = new HashMap<Integer, Float>();
        Map<Integer, Float> gapFirstGlyphs = new HashMap<Integer, Float>();
        Map<Integer, Float> wordLastGlyphs = new HashMap<Integer, Float>();

        LineSegment ifos = null;

        int totalGapCount = 0;
        int totalWordCount = 0;

        float totalGapWidth = 0;
        float totalWordWidth = 0;

        float gapAverage = 0f;
        float wordAverage = 0f;

        // First pass: gapArr records the raw gap at index i. gaps and wordFirstGlyphs hold word
        // gaps with the space width; wordLastGlyphs marks word gaps that break from their average;
        // gapFirstGlyphs and wordWidths mark irregular and overlapping intra-word gaps.
        for (int i = 0; i < wordMeasures.size() - 1; i++) {
            float threshold = 0.6f;
            LineSegment info = TypeHelper.cast(wordMeasures.getItem(i), LineSegment.class);
            ifos = TypeHelper.cast(wordMeasures.getItem(i + 1), LineSegment.class);

            float wordWidth = info.getFontMetrics().measureString(info.getText());
            float gapWidth = ifos.getBounds().getRight() - info.getBounds().getBottom();

            float spaceWidth = getSpaceWidth(info);
            // A lone period not followed by another period, or a comma, lowers the word-gap
            // threshold from 0.6 to 0.55 of a space width.
            if (info.getText().length() == 1 && info.getText().equals(".") && !ifos.getText().startsWith(".")
                    || info.getText().equals(",")) {
                threshold = 0.55f;
            }

            float wordGapWidth = 0f;
            // The second gap measure, which takes the segment's stored width into account, is used
            // only when that width is nonzero; otherwise it stays 0 and cannot count as a word
            // gap.
            if (!FloatParser.isEqual(info.getWidth(), 0f)) {
                wordGapWidth = ifos.getBounds().getRight() - (info.getBounds().getRight() + info.getWidth());
            }

            gapArr.add(gapWidth);
            // A gap is an intra-word gap when both measures fall below the threshold, or when the
            // segment text starts with a space in a space font.
            if (!(gapWidth >= spaceWidth * threshold) && !(wordGapWidth >= spaceWidth * threshold)
                    || info.getText().startsWith(" ") && isSpaceFont(info.getFontMetrics())) {
                // A strong overlap is recorded separately. For example, a word width of 10 and a
                // gap of −7 give 7 ≥ 0.6 × 10.
                if (-gapWidth >= threshold * wordWidth) {
                    wordWidths.put(gapArr.size() - 1, gapWidth);
                } else {
                    // An intra-word gap that differs from the running average by more than font
                    // size / 11 is marked and restarts the average. For example, with size 11 the
                    // limit is 1.0, so an average of 0.5 and a gap of 2.0 mark the gap.
                    if (i > 0 && Math.abs(gapWidth - gapAverage) > info.getFontMetrics().getSize() / 11.0F) {
                        gapFirstGlyphs.put(gapArr.size() - 1, gapWidth);
                        totalGapCount = 0;
                        totalGapWidth = 0;
                    }

                    totalGapWidth += gapWidth;
                    totalGapCount++;

                    gapAverage = totalGapWidth / totalGapCount;
                }
            } else {
                gaps.put(gapArr.size() - 1, gapWidth);
                wordFirstGlyphs.put(gapArr.size() - 1, spaceWidth);

                // Word gaps keep their own running average, and one that differs from it by more
                // than the threshold times the space width is marked as a break and restarts the
                // average.
                if (wordAverage > 0 && Math.abs(gapWidth - wordAverage) > spaceWidth * threshold) {
                    wordLastGlyphs.put(gapArr.size() - 1, gapWidth);
                    totalWordCount = 0;
                    wordAverage = totalWordWidth = 0;
                } else {
                    totalWordWidth += gapWidth;
                    totalWordCount++;
                    wordAverage = totalWordWidth / totalWordCount;
                }
            }

            // Averages are kept per visual line, so all four counters restart when the next
            // segment is on another line.
            if (!ifos.isSameLine(info)) {
                totalGapCount = 0;
                gapAverage = totalGapWidth = 0;
                totalWordCount = 0;
                wordAverage = totalWordWidth = 0;
            }
        }

        // Second pass state: tempString collects the characters of the word being built.
        // spaceAverage ends up as the mean intra-word gap, and gapWidth as the mean amount by
        // which word gaps exceed the space width, both since the last flush.
        int spaceCount = 0;
        int charCount = 0;
        float spaceSum = 0;
        float charSum = 0;
        float gapWidth = 0;
        float spaceAverage = 0;
        // The first segment is either laid out on its own when it is a word, or it starts the text
        // being built.
        if (wordMeasures.size() > 0) {
            LineSegment first = TypeHelper.cast(wordMeasures.getItem(0), LineSegment.class);
            if (TextClassifier.isWord(first.getText())) {
                layoutWord(first, first.getText(), 0f, 0f, layout);
            } else {
                tempString.append(first.getText());
            }
        }

        // Each gap adds to exactly one running sum: word gaps add their excess over the space
        // width, and intra-word gaps add their raw width.
        for (int i = 0; i < wordMeasures.size() - 1; i++) {
            if (gaps.containsKey(i)) {
                spaceSum += gaps.get(i) - wordFirstGlyphs.get(i);
                spaceCount++;
            } else {
                charSum += gapArr.get(i);
                charCount++;
            }

            LineSegment info = TypeHelper.cast(wordMeasures.getItem(i), LineSegment.class);
            ifos = TypeHelper.cast(wordMeasures.getItem(i + 1), LineSegment.class);

            spaceAverage = charCount == 0 ? 0f : charSum / charCount;
            gapWidth = spaceCount == 0 ? 0f : spaceSum / spaceCount;

            // breakLeft is set when word gap i broke from its line's average; breakRight is set
            // when gap i or gap i+1 is an intra-word gap marked as irregular or overlapping.
            final boolean breakLeft = wordLastGlyphs.containsKey(i);

            boolean breakRight = !gaps.containsKey(i + 1)
                    && (gapFirstGlyphs.containsKey(i + 1) || wordWidths.containsKey(i + 1))
                    || !gaps.containsKey(i)
                    && (gapFirstGlyphs.containsKey(i) || wordWidths.containsKey(i));

            // Set when the segment has a nonzero char set and a neighbor whose bottom lies within
            // 1.0 of the next segment's right edge; it is passed to createTextPart as isExtraChar
            // for the space segments.
            boolean isSuperOffset = info.getFontMetrics().getCharSet() != 0 && info.getNeighbor() != null
                    && info.getNeighbor().getBounds().getBottom() - ifos.getBounds().getRight() <= 1.0F;

            // Both segments are words. A line change or an unmarked word gap flushes the built
            // text, a word gap also adds a space segment, and breaks flush as well. Each space
            // segment's trailing is gap − space width − spaceAverage, so gap 5, space 3 and mean
            // 0.5 give 1.5.
            if (TextClassifier.isWord(info.getText()) && TextClassifier.isWord(ifos.getText())) {
                if (!ifos.isSameLine(info)) {
                    if (gaps.containsKey(i)) {
                        layoutWord(info, tempString.toString(), spaceAverage, 0f, layout);
                        charCount = 0;
                        charSum = 0;
                        spaceCount = 0;
                        spaceSum = 0;
                        tempString.setLength(0);
                        LineSegment ifo = createTextPart(" ", info, isSuperOffset);
                        ifo.setOffset(0F);
                        ifo.setTrailing(gaps.get(i) - wordFirstGlyphs.get(i) - spaceAverage);
                        layout.add(ifo);
                    } else {
                        layoutWord(info, tempString.toString(), spaceAverage, 0f, layout);
                        charCount = 0;
                        charSum = 0;
                        spaceCount = 0;
                        spaceSum = 0;
                        tempString.setLength(0);
                    }
                } else if (gaps.containsKey(i) && !breakLeft) {
                    layoutWord(info, tempString.toString(), spaceAverage, 0f, layout);
                    charCount = 0;
                    charSum = 0;
                    spaceCount = 0;
                    spaceSum = 0;
                    tempString.setLength(0);
                    LineSegment ifo = createTextPart(" ", info, isSuperOffset);
                    ifo.setOffset(0F);
                    ifo.setTrailing(gaps.get(i) - wordFirstGlyphs.get(i) - spaceAverage);
                    layout.add(ifo);
                }

                if (breakLeft && tempString.length() > 0) {
                    layoutWord(info, tempString.toString(), spaceAverage, 0f, layout);
                    charCount = 0;
                    charSum = 0;
                    spaceCount = 0;
                    spaceSum = 0;
                    tempString.setLength(0);
                    LineSegment ifo = createTextPart(" ", info, isSuperOffset);
                    ifo.setOffset(0F);
                    ifo.setTrailing(gaps.get(i) - wordFirstGlyphs.get(i) - spaceAverage);
                    layout.add(ifo);
                } else if (breakRight && tempString.length() > 0) {
                    // finishing word
                    layoutWord(info, tempString.toString(), spaceAverage, 0f, layout);
                    charSum = 0.0F;
                    charCount = 0;
                    spaceCount = 0;
                    spaceSum = 0;
                    tempString.setLength(0);
                }

                // continue building the word
                tempString.append(ifos.getText());
            } else if (!TextClassifier.isWord(info.getText())
                    && !TextClassifier.isWord(ifos.getText())) {
                if (!ifos.isSameLine(info)) {
                    if (gaps.containsKey(i)) {
                        if (isSpaceFont(info.getFontMetrics()) && !isSuperOffset && !breakLeft) {
                            gapWidth -= spaceCount == 0 ? 0f : 2 * spaceAverage;
                            layoutWord(info, tempString + " ", spaceAverage, gapWidth, layout);
                            charCount = 0;
                            charSum = 0;
                            spaceCount = 0;
                            spaceSum = 0;
                            tempString.setLength(0);
                        } else {
                            // The average excess is recomputed without the current gap and reduced
                            // by twice the intra-word mean. For example, a sum of 6 over 3 gaps, a
                            // current excess of 2 and a mean of 0.5 give (6 − 2) / 2 − 1 = 1. The
                            // count is at least 1 here because gap i was counted at the top of
                            // this iteration, and a count of exactly 1 gives 0.
                            gapWidth = spaceCount == 1 ? 0f
                                    : (spaceSum - gaps.get(i) + wordFirstGlyphs.get(i)) / (spaceCount - 1)
                                    - (spaceCount == 0 ? 0f : 2 * spaceAverage);
                            layoutWord(info, tempString.toString(), spaceAverage, gapWidth, layout);
                            charCount = 0;
                            charSum = 0;
                            spaceCount = 0;
                            spaceSum = 0;
                            tempString.setLength(0);
                            LineSegment ifo = createTextPart(" ", info, isSuperOffset);
                            ifo.setOffset(0F);
                            ifo.setTrailing(gaps.get(i) - wordFirstGlyphs.get(i) - spaceAverage);
                            layout.add(ifo);
                        }
                    } else {
                        gapWidth -= spaceCount == 0 ? 0f : 2 * spaceAverage;
                        layoutWord(info, tempString.toString(), spaceAverage, gapWidth, layout);
                        charCount = 0;
                        charSum = 0;
                        spaceCount = 0;
                        spaceSum = 0;
                        tempString.setLength(0);
                    }
                } else if (gaps.containsKey(i) && !breakLeft) {
                    if (isSpaceFont(info.getFontMetrics()) && !isSuperOffset) {
                        tempString.append(" ");
                    } else {
                        gapWidth = spaceCount == 1 ? 0f
                                : (spaceSum - gaps.get(i) + wordFirstGlyphs.get(i)) / (spaceCount - 1)
                                - (spaceCount == 0 ? 0f : 2 * spaceAverage);
                        layoutWord(info, tempString.toString(), spaceAverage, gapWidth, layout);
                        charCount = 0;
                        charSum = 0;
                        spaceCount = 0;
                        spaceSum = 0;
                        tempString.setLength(0);
                        LineSegment ifo = createTextPart(" ", info, isSuperOffset);
                        ifo.setOffset(0F);
                        ifo.setTrailing(gaps.get(i) - wordFirstGlyphs.get(i) - spaceAverage);
                        layout.add(ifo);
                    }
                }

                if (breakLeft && tempString.length() > 0) {
                    // Every gap in wordLastGlyphs is also in gaps, so the same recomputation and
                    // the same count guarantee apply to a left break.
                    gapWidth = spaceCount == 1 ? 0f
                            : (spaceSum - gaps.get(i) + wordFirstGlyphs.get(i)) / (spaceCount - 1)
                            - (spaceCount == 0 ? 0f : 2 * spaceAverage);
                    layoutWord(info, tempString.toString(), spaceAverage, gapWidth, layout);
                    charCount = 0;
                    charSum = 0;
                    spaceCount = 0;
                    spaceSum = 0;
                    tempString.setLength(0);
                    LineSegment ifo = createTextPart(" ", info, isSuperOffset);
                    ifo.setOffset(0F);
                    ifo.setTrailing(gaps.get(i) - wordFirstGlyphs.get(i) - spaceAverage);
                    layout.add(ifo);
                } else if (breakRight && tempString.length() > 0) {
                    // finishing word
                    gapWidth -= spaceCount == 0 ? 0f : 2 * spaceAverage;
                    layoutWord(info, tempString.toString(), spaceAverage, gapWidth, layout);
                    charSum = 0.0F;
                    charCount = 0;
                    spaceCount = 0;
                    spaceSum = 0;
                    tempString.setLength(0);
                }

                // continue building the word
                tempString.append(ifos.getText());
            } else // one of the two is a word
            {
                // At a word/non-word boundary the built text is always flushed. A following space
                // segment is added only for a word gap, and its trailing is not reduced by the
                // intra-word mean when the current segment is a word.
                if (gaps.containsKey(i)) {
                    gapWidth = spaceCount == 1 ? 0f
                            : (spaceSum - gaps.get(i) + wordFirstGlyphs.get(i)) / (spaceCount - 1);
                }

                gapWidth -= spaceCount == 0 ? 0f : 2 * spaceAverage;
                layoutWord(info, tempString.toString(), spaceAverage, gapWidth, layout);
                charCount = 0;
                charSum = 0;
                spaceCount = 0;
                spaceSum = 0;
                tempString.setLength(0);

                if (gaps.containsKey(i)) {
                    LineSegment ifo = createTextPart(" ", info, isSuperOffset);
                    ifo.setOffset(0F);
                    ifo.setTrailing(gaps.get(i) - wordFirstGlyphs.get(i)
                            - (TextClassifier.isWord(info.getText()) ? 0 : spaceAverage));
                    layout.add(ifo);
                    tempString.setLength(0);
                }

                // start building the word
                tempString.append(ifos.getText());
            }
        }

        // Any remaining text is laid out with the last next-segment as its template, with the
        // average excess reduced by twice the intra-word mean as on the other finishing paths.
        if (tempString.length() > 0) {
            layoutWord(ifos, tempString.toString(), spaceAverage,
                    gapWidth - (spaceCount == 0 ? 0f : 2 * spaceAverage), layout);
        }

        appendLineEnd(layout);
        return layout;
    }

    /**
     * Mode-0 layout. Each pair of neighboring segments is handled by one of five cases: wide
     * single characters, word gaps, cached single characters, flushing cached characters, or a
     * segment emitted with its gap as offset. Cached characters are gathered in justifiedWord and
     * charWidths until wrapWords turns them into words.
     */
    private LineList justifyLines(LineList wordMeasures, float offset) {
        LineList layout = new LineList();

        // leading offset of the line
        if (wordMeasures.size() > 0) {
            LineSegment first = TypeHelper.cast(wordMeasures.getItem(0), LineSegment.class);

            // A line that does not start exactly at offset gets leading spacers that fill the
            // difference, built by splitLine with only a right segment.
            float leftOffset = first.getBounds().getRight() - offset;
            if (!FloatParser.isEqual(leftOffset, 0f)) {
                for (LineSegment eomSpacer : splitLine(null, first, leftOffset, 0f)) {
                    layout.addItem(eomSpacer);
                }
            }
        }

        List<Float> charWidths = new LinkedList<Float>();
        TextBuilder2 justifiedWord = new TextBuilder2();
        LineSegment pending = null;

        for (int i = 0; i < wordMeasures.size() - 1; i++) {
            LineSegment info = TypeHelper.cast(wordMeasures.getItem(i), LineSegment.class);
            LineSegment ifos = TypeHelper.cast(wordMeasures.getItem(i + 1), LineSegment.class);

            // The gap runs from the end of this segment's measured text to the start of the next
            // segment.
            float gapWidth = ifos.getBounds().getRight()
                    - (info.getBounds().getRight() + info.getFontMetrics().measureString(info.getText()));
            float spaceWidth = getSpaceWidth(info);

            float cjkRatio = 2;
            // A single character whose measured width is at least twice its box width is emitted
            // as its own segment, with offset box width − measured width. For example, width 4 and
            // measured 9 give −5. The extra i++ skips that character as the next pair's first
            // segment, and the last item is never handled this way.
            if (i < wordMeasures.size() - 2 && ifos.getText().length() == 1
                    && !(ifos.getFontMetrics().measureChar(ifos.getText().charAt(0)) / ifos.getWidth() < cjkRatio)) {
                if (pending != null) {
                    wrapWords(justifiedWord, pending, charWidths, layout);
                    pending = null;
                } else {
                    layout.add(info);
                }

                LineSegment eowSpacer = createTextPart(ifos.getText(), ifos, false);
                eowSpacer.setOffset(ifos.getWidth() - ifos.getFontMetrics().measureChar(ifos.getText().charAt(0)));
                layout.add(eowSpacer);
                i++;
            } else if (gapWidth >= spaceWidth * 0.6F
                    && (!StringHelper.startsWith(ifos.getText(), " ") || !isSpaceFont(info.getFontMetrics()))) {
                float offsets = 0;
                if (pending != null) {
                    List<LineSegment> spacers = wrapWords(justifiedWord, pending, charWidths, layout);
                    pending = null;
                    offsets = spacers.get(spacers.size() - 1).getTrailing();
                } else {
                    layout.addItem(info);
                }

                for (LineSegment ind : splitLine(info, ifos, gapWidth, offsets)) {
                    layout.addItem(ind);
                }
            } else if (ifos.getText().length() == 1
                    && (!" ".equals(ifos.getText()) || !isSpaceFont(info.getFontMetrics()))
                    && ifos.isSameLine(info)) {
                // cache single char
                if (pending == null) {
                    justifiedWord.append(info.getText());
                }

                justifiedWord.append(ifos.getText());
                for (int ii = 0; ii < info.getText().length() - 1; ii++) {
                    charWidths.add(0f);
                }

                charWidths.add(gapWidth);
                pending = ifos;
            } else if (pending != null) {
                charWidths.add(gapWidth);
                wrapWords(justifiedWord, pending, charWidths, layout);
                pending = null;
            } else {
                info.setOffset(gapWidth);
                layout.addItem(info);
            }
        }

        // The final segment is either part of the cached run or added unchanged.
        if (pending != null) {
            wrapWords(justifiedWord, pending, charWidths, layout);
        } else {
            layout.addItem(wordMeasures.getItem(wordMeasures.size() - 1));
        }

        return layout;
    }

    /**
     * Ends the line with a carriage return when the option is on and the layout is not empty. In a
     * space font the return is appended to the last text. Otherwise splitLine with only a left
     * segment and a gap of 1.0 yields exactly one spacer, whose text is then replaced by the
     * return.
     */
    private static void appendLineEnd(LineList layout) {
        if (layout.size() == 0 || !LayoutContext.getCurrent().getOptions().appendLineEnd()) {
            return;
        }

        LineSegment lastWord = TypeHelper.cast(layout.getItem(layout.size() - 1), LineSegment.class);
        if (isSpaceFont(lastWord.getFontMetrics())) {
            lastWord.setText(lastWord.getText() + "\r");
        } else {
            for (LineSegment spacer : splitLine(lastWord, null, 1.0F, 0.0F)) {
                layout.add(spacer);
            }

            TypeHelper.cast(layout.getItem(layout.size() - 1), LineSegment.class).setText("\r");
        }
    }

    /// <summary>
    /// Wraps the cached characters into words, splitting where the spacing is unusually wide.
    /// </summary>
    /// <param name="spaces">The cached text.</param>
    /// <param name="info">The information.</param>
    /// <param name="charWidths">The gaps after each character.</param>
    /// <returns>The created segments.</returns>
    private static List<LineSegment> wrapWords(TextBuilder2 spaces, LineSegment info, List<Float> charWidths, LineList layout) {
        List<LineSegment> lineSegments = new LinkedList<LineSegment>();
        double sum = 0;
        double sq_sum = 0;

        for (Float width : charWidths) {
            float val = width;
            sum += val;
            sq_sum += val * val;
        }

        double averageWidth = sum / charWidths.size();
        double stdDev = Math.sqrt((sq_sum / charWidths.size()) - (averageWidth * averageWidth));

        // For example, "abcde" with gaps 0.2, 0.2, 3.0 and 0.2 has a mean of 0.9 and a deviation
        // of about 1.21. Only 3.0 − 0.9 exceeds it, so the method emits "abc" with offset 0.4 / 3,
        // a space with offset 3.0 minus the space width, and "de" with offset 0.2 / 2.
        if (stdDev > 0.5) {
            TextBuilder2 builder = new TextBuilder2();
            float width = 0;
            int count = 0;

            for (int i = 0; i < spaces.length(); i++) {
                double threshold = 0;
                if (i > 0) {
                    threshold = charWidths.get(i - 1) - averageWidth;
                }

                if (i > 0 && threshold > 0
                        && threshold - stdDev > 1e-05) {
                    LineSegment word = createTextPart(builder.toString(), info, false);
                    word.setOffset(width / count);
                    builder.setLength(0);
                    layout.addItem(word);
                    lineSegments.add(word);
                    LineSegment space = createTextPart(" ", info, false);
                    space.setOffset(charWidths.get(i - 1) - getSpaceWidth(info));
                    layout.addItem(space);
                    lineSegments.add(space);
                    width = 0;
                    count = 0;
                }

                builder.append(spaces.charAt(i));
                // The first character of each word adds no gap, so width / count spreads the inner
                // gaps over every character of the word, including the first.
                if (count > 0) {
                    width += charWidths.get(i - 1);
                }

                count++;
            }

            if (builder.length() > 0) {
                LineSegment word = createTextPart(builder.toString(), info, false);
                word.setOffset(width / count);
                builder.setLength(0);
                layout.addItem(word);
                lineSegments.add(word);
            }
        } else {
            LineSegment word = createTextPart(spaces.toString(), info, false);
            word.setOffset((float) averageWidth);
            layout.addItem(word);
            lineSegments.add(word);
        }

        charWidths.clear();
        spaces.setLength(0);
        return lineSegments;
    }

    /**
     * Returns the font that space segments should use for the given metrics, as stored in the
     * LayoutContext cache.
     */
    public static FontMetrics2 getCachedFont(FontMetrics2 input) {
        return getCachedEntry(input).getKey();
    }

    /// <summary>
    /// Gets the width of the space.
    /// </summary>
    /// <param name="info">The information.</param>
    /// <returns>The result.</returns>
    public static float getSpaceWidth(LineSegment info) {
        // Width of one space for the segment's font, taken from the same cache entry as the font.
        return getCachedWidth(info.getFontMetrics());
    }

    public static float getCachedWidth(FontMetrics2 input) {
        return getCachedEntry(input).getValue();
    }

    /**
     * Looks up or creates the pair of (font for spaces, space width) for the given metrics in the
     * current LayoutContext entries. A font without a space glyph under word layout keeps itself
     * but takes the default font's space width. Any other font that is not a space font is
     * replaced by the default font and its width. A space font uses its own measured space.
     */
    public static Map.Entry<FontMetrics2, Float> getCachedEntry(FontMetrics2 input) {
        if (LayoutContext.getCurrent().getEntries().containsKey(input)) {
            return (Map.Entry<FontMetrics2, Float>) LayoutContext.getCurrent()
                    .getEntries().get(input);
        }

        Map.Entry<FontMetrics2, Float> map;

        if (input.getFont().getGlyphs().getGlyph(' ') == null
                && LayoutContext.getCurrent().getOptions().useWordLayout()) {
            map = new AbstractMap.SimpleEntry<FontMetrics2, Float>(input,
                    LayoutContext.getDefaultFont()
                            .getFont()
                            .measureSpace(' ', input.getSize()));
        } else if (!isSpaceFont(input)) {
            // measure with the default font
            map = new AbstractMap.SimpleEntry<FontMetrics2, Float>(LayoutContext.getDefaultFont(),
                    LayoutContext.getDefaultFont()
                            .getFont()
                            .measureSpace(' ', input.getSize()));
        } else {
            map = new AbstractMap.SimpleEntry<FontMetrics2, Float>(input, input.measureChar(' '));
        }

        // The entry is stored under the input metrics, so later calls for the same key return this
        // pair without measuring again.
        LayoutContext.getCurrent().getEntries()
                .put(input, map);
        return map;
    }

    /**
     * Before a cache entry exists, the answer depends on the font's space glyph existing with zero
     * advance. Afterwards, it depends on whether the cached entry kept the input font itself, so
     * the answer for a font can change once getCachedEntry has stored its entry.
     */
    public static boolean isSpaceFont(FontMetrics2 input) {
        if (LayoutContext.getCurrent().getEntries().containsKey(input)) {
            return ((FontMetrics2) ((Map.Entry) LayoutContext
                    .getCurrent().getEntries().get(input)).getKey()).equals(input);
        }

        return input.getFont().getGlyphs().getGlyph(' ') != null
                && input.getFont().getGlyphs().getGlyph(' ').getAdvance() == 0;
    }

    /**
     * Creates a segment for a finished word, copying the template's properties, and appends it
     * with the given offset and trailing.
     */
    private static void layoutWord(LineSegment info, String word, float offset, float trailing, LineList layout) {
        LineSegment word2 = createTextPart(word, info, false);
        word2.setOffset(offset);
        word2.setTrailing(trailing);
        layout.addItem(word2);
    }

    /// <summary>
    /// Collects the parts, sorted.
    /// </summary>
    /// <returns>The parts.</returns>
    private LineList collectParts() {
        // Left items are tagged side 1, right items side 0 and own items side 2. Own pictures are
        // kept unchanged, while pictures in the side runs are dropped, and the result is sorted
        // into reading order.
        LineList parts = new LineList();

        if (hasLeftParts) {
            for (LayoutCursor c : leftParts) {
                TextItem text = TypeHelper.cast(c.getElement(), TextItem.class);
                if (text != null) {
                    parts.addItem(new LineSegment(text, 1));
                }
            }
        }

        if (hasRightParts) {
            for (LayoutCursor c : rightParts) {
                TextItem text = TypeHelper.cast(c.getElement(), TextItem.class);
                if (text != null) {
                    parts.addItem(new LineSegment(text, 0));
                }
            }
        }

        for (LayoutCursor lineCursor : this) {
            TextItem text = TypeHelper.cast(lineCursor.getElement(), TextItem.class);
            if (text != null) {
                parts.addItem(new LineSegment(text, 2));
            } else {
                PictureElement picture = TypeHelper.cast(lineCursor.getElement(), PictureElement.class);
                if (picture != null) {
                    parts.addItem(picture);
                }
            }
        }

        parts.sort(ORDER_COMPARATOR);
        return parts;
    }

    /**
     * Returns the metrics of the first own TextItem, or null when the line has only pictures or no
     * items.
     */
    public FontMetrics2 getFirstFontKey() {
        for (LayoutCursor c : this) {
            TextItem text = TypeHelper.cast(c.getElement(), TextItem.class);
            if (text != null) {
                return text.getFontMetrics();
            }
        }

        return null;
    }

    /**
     * Reports whether the last left item ends at the line's bottom edge but does not start at x;
     * it is false when there is no left run or the bottom edges differ.
     */
    public boolean hasLeftOverlap(float x) {
        if (leftParts == null || leftParts.size() == 0) {
            return false;
        }

        if (!FloatParser.isEqual(leftParts.getItem(leftParts.size() - 1).getBounds().getBottom(),
                getBounds().getBottom())) {
            return false;
        }

        return !(FloatParser.isEqual(leftParts.getItem(leftParts.size() - 1).getBounds().getTop(), x));
    }

    /// <summary>
    /// Gets all right and left parts.
    /// </summary>
    /// <returns>The parts.</returns>
    public EntrySet getAllParts() {
        // Returns the cursors of the right run followed by the left run; the line's own items are
        // not included.
        EntrySet segments = new EntrySet();

        if (hasRightParts) {
            for (LayoutCursor c : rightParts) {
                segments.add(c);
            }
        }

        if (hasLeftParts) {
            for (LayoutCursor c : leftParts) {
                segments.add(c);
            }
        }

        return segments;
    }

    /// <summary>
    /// Gets the text.
    /// </summary>
    @Override
    public String getText() {
        // Without side runs the base text is used. Otherwise own, right and left elements are
        // sorted together by x, concatenated, and a newline is added.
        if (!(hasRightParts | hasLeftParts)) {
            return super.getText();
        }

        List<LayoutElement> elements = new LinkedList<LayoutElement>();
        for (int i = 0; i < this.getItemCount(); i++) {
            elements.add(getItem(i));
        }

        if (hasRightParts) {
            for (int i = 0; i < rightParts.getItemCount(); i++) {
                elements.add(rightParts.getItem(i));
            }
        }

        if (hasLeftParts) {
            for (int i = 0; i < leftParts.getItemCount(); i++) {
                elements.add(leftParts.getItem(i));
            }
        }

        TextFragmentSorter.sortByX(elements);
        TextBuilder2 text = new TextBuilder2();

        for (int i = 0; i < elements.size(); i++) {
            text.append(elements.get(i).getText());
        }

        text.append("\n");
        return text.toString();
    }

    /// <summary>
    /// Prints the text of text line.
    /// </summary>
    @Override
    public void printTextLine() {
        // Keeps only letters and digits and prints them to standard output inside a TextLine tag
        // pair; getText is evaluated again for every character.
        TextBuilder2 text = new TextBuilder2();

        for (int i = 0; i < getText().length(); i++) {
            char tempChar = getText().charAt(i);
            if (CharHelper.isLetter(tempChar) || CharHelper.isDigit(tempChar)) {
                text.append(tempChar);
            }
        }

        System.out.println(StringHelper.format("<TextLine text=\"{0}\">", new Object[]{text.toString()}));
        System.out.println("</TextLine>");
    }

    /// <summary>
    /// Gets the segment flags.
    /// </summary>
    @Override
    public int getFlags() {
        // The flags are computed on first use; computeFlags always sets at least one bit, so the
        // result stays cached until the next successful add resets it.
        if (flags == 0) {
            computeFlags();
        }

        return flags;
    }

    /// <summary>
    /// Gets the line location.
    /// </summary>
    /// <value>The location.</value>
    @Override
    public PointF2 getLocation() {
        // A line without own items takes its location from the first right item, then from the
        // first left item, and throws when neither exists.
        if (getItemCount() == 0) {
            if (hasRightParts) {
                return rightParts.getItem(0).getLocation().copy();
            }

            if (hasLeftParts) {
                return leftParts.getItem(0).getLocation().copy();
            }

            throw new ArgumentException2("Please report exception. Text line is empty.");
        }

        // Own items that also appear in a side run are skipped, and the position of the first
        // remaining item is returned as a copy.
        int i = 0;
        while (true) {
            if (hasRightParts && rightParts.contains(getItem(i))) {
                i++;
                continue;
            }

            if (hasLeftParts && leftParts.contains(getItem(i))) {
                i++;
                continue;
            }

            break;
        }

        return this.getItem(i).getPosition().copy();
    }

    @Override
    public void setLocation(PointF2 value) {
        // The shift is measured from the base class location, not from getLocation. For example,
        // moving from (10, 20) to (15, 18) gives (5, −2).
        PointF2 diff =
                new PointF2((value.getX() - super.getLocation().getX()),
                        (value.getY() - super.getLocation().getY()));
        // The same shift is applied to the own items, to both side runs and to the bounds, so they
        // stay aligned without recalculating the bounds.
        offset(diff.copy());

        if (hasRightParts) {
            rightParts.offset(diff.copy());
        }

        if (hasLeftParts) {
            leftParts.offset(diff.copy());
        }

        bounds.setLeft(bounds.getLeft() + diff.getX());
        bounds.setY(bounds.getY() + diff.getY());
    }

    /// <summary>
    /// Gets a value indicating whether this <see cref="TextLine"/> has left parts.
    /// </summary>
    public boolean hasLeftParts() {
        return hasLeftParts;
    }

    /// <summary>
    /// Gets a value indicating whether there are right parts.
    /// </summary>
    public boolean hasRightParts() {
        return hasRightParts;
    }

    public String getRightText() {
        // Returns null when no right part was ever added, because the container is created only by
        // addRightPart.
        return rightParts == null ? null : rightParts.getText();
    }

    public String getLeftText() {
        // Returns null when no left part was ever added, because the container is created only by
        // addLeftPart.
        return leftParts == null ? null : leftParts.getText();
    }
}
