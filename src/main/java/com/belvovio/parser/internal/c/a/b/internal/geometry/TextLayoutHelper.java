/*
 * Static helpers that turn measured text extents into integer layout values and convert a text
 * alignment to and from a packed bit field. computeOffsets gives each extent the distance to the
 * next distinct rounded X position. computeBounds chooses an anchor point from the extents, using
 * an alignment unpacked by decodeAlignment. encodeAlignment builds the bits that decodeAlignment
 * reads. splitLines measures the text and hands it to the shared-drawing layoutText only when it
 * overshoots the bounds by at least half its height.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.engine.rendering.shared.internal.drawing.ResultFilterBase;
import com.belvovio.parser.internal.c.a.b.internal.drawing.TextAlign;
import com.belvovio.parser.internal.c.a.b.internal.drawing.TextAlignment2;
import com.belvovio.parser.internal.engine.rendering.shared.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.engine.rendering.shared.internal.collections.ObjectList;
import com.belvovio.parser.internal.engine.rendering.shared.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.SizeF2;

public class TextLayoutHelper {
    /**
     * Treats distinct rounded X positions as columns. For example, X values 0, 40.2, 39.8 and 100
     * round to 0, 40, 40, 100, giving offsets 40, 60, 60 and, for the last extent, its rounded
     * width.
     */
    public static long[] computeOffsets(Extent[] extents) {
        long[] result = new long[extents.length];
        ObjectList<Integer> rounded = new ObjectList();
        for (int i = 0; i < result.length; ++i) {
            rounded.addItem(TypeUtils.toInt32(MathUtil.round(extents[i].getX()), 14));
        }
        // A sorted copy is used so that rounded keeps input order for the final pass.
        ObjectList<Integer> sorted = new ObjectList<>(rounded);
        sorted.sortItems();
        ObjectList<Integer> unique = new ObjectList<>();
        // Adjacent equal values are skipped so each run keeps one entry; the loop stops before the
        // last item, which the next line adds.
        for (int i = 0; i < sorted.size() - 1; i++) {
            if (!sorted.getItem(i).equals(sorted.getItem(i + 1)))
                unique.addItem(sorted.getItem(i));
        }
        // At least one extent is needed, because the item at size() - 1 is read here.
        unique.addItem(sorted.getItem(sorted.size() - 1));
        ObjectList<Integer> values = unique;
        ObjectMap<Integer, Integer> indexOf = new ObjectMap();
        // Maps each distinct X to its position in the sorted distinct list, so its neighbour sits
        // at index + 1.
        for (int i = 0; i < values.size(); ++i) {
            if (!indexOf.hasKey(values.getItem(i))) {
                indexOf.addEntry(values.getItem(i), i);
            }
        }
        for (int i = 0; i < result.length; ++i) {
            int x = rounded.getItem(i);
            Integer[] index = new Integer[]{0};
            int notFound = (!(indexOf.tryGetValue(x, index)) ? 1 : 0);
            int j = index[0];
            if (notFound != 0)
                j = -1;
            // Only the rightmost column has no following X, so it uses its own rounded width
            // instead.
            if (0 <= j && j < values.size() - 1)
                result[i] = TypeUtils.toUInt32(values.getItem(j + 1) - x, 9);
            else
                result[i] = TypeUtils.toUInt32(MathUtil.round(extents[i].getWidth()), 14);
        }
        return result;
    }

    /**
     * Returns a reference point whose X comes from the horizontal alignment and whose Y comes from
     * the vertical one, both rounded to int.
     */
    public static IntPoint computeBounds(Extent[] extents, long alignment) {
        int left = 0;
        int top = 0;
        ObjectList<Extent> filtered = new ObjectList();
        for (int i = 0; i < extents.length; ++i) {
            // Extents with height 1.5 or less are left out of every later step.
            if (1.5 < extents[i].getHeight()) {
                filtered.addItem(extents[i].copy());
            }
        }
        // At least one extent taller than 1.5 has to remain, because extents[0] is read next.
        if (filtered.size() != extents.length)
            extents = filtered.toArray(new Extent[0]);
        Extent bounds1 = extents[0].copy();
        Extent bounds2 = extents[0].copy();
        // bounds1 ends up as the leftmost extent, bounds2 as the rightmost one
        for (int i = 0; i < extents.length; ++i) {
            Extent bounds = extents[i].copy();
            // Strict comparisons keep the first extent seen when X values tie.
            if (bounds.getX() < bounds1.getX())
                bounds.copyTo(bounds1);
            if (bounds2.getX() < bounds.getX())
                bounds.copyTo(bounds2);
        }
        TextAlignment2 textAlignment = TextLayoutHelper.decodeAlignment(alignment);
        switch (textAlignment.getHorizontalAlignment()) {
            case CENTER:
                // Midpoint between the left edge of the leftmost extent and the right edge of the
                // rightmost one. Leftmost X 10 and rightmost X 50 with width 30 give (10 + 80) / 2
                // = 45.
                left = TypeUtils.toInt32(MathUtil.round((bounds1.getX() + bounds2.getX() + bounds2.getWidth()) / 2.0f), 14);
                break;
            case RIGHT:
                // Uses the right edge of the extent with the largest X, which need not be the
                // largest right edge overall.
                left = TypeUtils.toInt32(MathUtil.round(bounds2.getX() + bounds2.getWidth()), 14);
                break;
            default:
                left = TypeUtils.toInt32(MathUtil.round(bounds1.getX()), 14);
                break;
        }
        switch (textAlignment.getVerticalAlignment()) {
            case MIDDLE: {
                double middle = 0.0;
                for (int i = 0; i < extents.length; ++i) {
                    // Averages each extent's vertical centre. Y values 0 and 20 with height 10
                    // give centres 5 and 25, so top becomes 15.
                    middle += extents[i].getY() + extents[i].getHeight() / 2.0;
                }
                top = TypeUtils.toInt32(MathUtil.round((middle / (double) extents.length)), 14);
            }
            break;
            case BOTTOM:
                // Starts from the first extent's bottom edge and rises to the largest rounded
                // bottom edge.
                top = TypeUtils.toInt32(MathUtil.round(extents[0].getY() + extents[0].getHeight()), 14);
                for (int i = 0; i < extents.length; ++i) {
                    top = MathUtil.max(top, TypeUtils.toInt32(MathUtil.round(extents[i].getY() + extents[i].getHeight()), 14));
                }
                break;
            default:
                // TOP and any other value take the smallest rounded Y.
                top = TypeUtils.toInt32(MathUtil.round(extents[0].getY()), 14);
                for (int i = 0; i < extents.length; ++i) {
                    top = MathUtil.min(top, TypeUtils.toInt32(MathUtil.round(extents[i].getY()), 14));
                }
                break;
        }
        return new IntPoint(left, top);
    }

    // Bits 0x6 hold the horizontal alignment, bits 0x18 the vertical one.
    public static TextAlignment2 decodeAlignment(long alignment) {
        TextAlign horizontal = TextAlign.LEFT;
        // Bits outside the two masks are ignored. For example, 0x1E decodes to CENTER and MIDDLE,
        // while masked values 4 and 16 fall back to LEFT and TOP.
        switch ((int) (alignment & 0x6)) {
            case 2:
                horizontal = TextAlign.RIGHT;
                break;
            case 6:
                horizontal = TextAlign.CENTER;
                break;
        }
        ResultFilterBase vertical = ResultFilterBase.TOP;
        switch ((int) (alignment & 0x18)) {
            case 8:
                vertical = ResultFilterBase.BOTTOM;
                break;
            case 24:
                vertical = ResultFilterBase.MIDDLE;
                break;
        }
        return new TextAlignment2(horizontal, vertical);
    }

    /**
     * Sets the bits that decodeAlignment reads, so decoding the result returns the same pair for
     * the three horizontal and three vertical cases listed. Any other value adds no bits.
     */
    public static long encodeAlignment(TextAlignment2 textAlignment) {
        long result = 0;
        switch (textAlignment.getHorizontalAlignment()) {
            case LEFT:
                result |= 0x0;
                break;
            case CENTER:
                result |= 0x6;
                break;
            case RIGHT:
                result |= 0x2;
                break;
        }
        switch (textAlignment.getVerticalAlignment()) {
            case TOP:
                result |= 0x0;
                break;
            case MIDDLE:
                result |= 0x18;
                break;
            case BOTTOM:
                result |= 0x8;
                break;
        }
        return result;
    }

    /**
     * Returns an empty list unless the measured text is wider than the bounds by at least half its
     * measured height.
     */
    public static ObjectList<Pair<String, Extent>> splitLines(String text, FontWrapper font, Extent bounds, TextAlignment2 align, BarCodeGenerator generator) {
        SizeF2 dims = generator.createSymbol(text, 2.1474836E9f, font).copy();
        // With measured width 105, bounds width 100 and height 12, the difference 5 is below 6, so
        // the list is empty; width 110 gives 10, which goes on to layout. Narrower text gives a
        // negative difference and, with a non-negative height, also returns empty.
        if (dims.getWidth() - bounds.getWidth() < dims.getHeight() / 2.0f)
            return new ObjectList<>();
        return com.belvovio.parser.internal.engine.rendering.shared.internal.drawing.TextLayoutHelper.layoutText(text, font, bounds.copy(), align, generator);
    }
}
