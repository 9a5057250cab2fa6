/*
 * Keeps the conditional overrides of one table style in a map keyed by override index, creating an
 * override the first time a typed getter asks for it. Public type values 0 to 11 are shifted to
 * indices 1 to 12 by toStyleIndex. Both add and getOrCreate bind each stored style to this
 * collection's table style. Iteration walks all twelve types by position and so creates every
 * missing override.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import java.util.Collection;
import java.util.Iterator;

final public class ConditionalStyleCollection implements Iterable<ConditionalStyle> {
    /**
     * Table style given to every style created or added here.
     */
    private TableStyle parentStyle;
    /**
     * Keyed by override index rather than by ConditionalStyleType value.
     */
    private ImageCache<ConditionalStyle> styles;
    /**
     * Fixed at 12 by the static initializer and shared by all instances.
     */
    private static int styleCount;

    ConditionalStyleCollection(TableStyle parentStyle) {
        this.styles = new ImageCache<ConditionalStyle>();
        this.parentStyle = parentStyle;
    }

    /**
     Removes all paragraph, run, and table parameters for all contained element.
     */
    public final void clearFormatting() {
        // Keys 0 and 13 survive the clear; toStyleIndex never yields 13, and yields 0 only for an
        // unrecognized type.
        ConditionalStyle firstBand = styles.get(0);
        ConditionalStyle lastBand = styles.get(13);
        styles.clear();
        // Check to avoid empty styles.
        if (firstBand != null) {
            // Reinserted only when present, so a clear never creates entries at these keys.
            styles.put(0, firstBand);
        }

        if (lastBand != null) {
            styles.put(13, lastBand);
        }
    }

    @Override
    public final Iterator<ConditionalStyle> iterator() {
        return new ConditionalStyleIterator(this);
    }

    final void add(ConditionalStyle item) {
        // Replaces any style already at that index and rebinds the item to this collection's table
        // style.
        styles.put(item.getOverrideType(), item);
        item.setParentStyle(parentStyle);
    }

    final void clear() {
        styles.clear();
    }

    final boolean hasStyleAt(int overrideType) {
        // Checks presence only and never creates, unlike the getters below.
        return styles.containsKey(overrideType);
    }

    final boolean hasStyleOfType(int type) {
        return hasStyleAt(toStyleIndex(type));
    }

    private static int toStyleIndex(int type) {
        // Each type value maps to itself plus one; e.g. LAST_ROW (2) gives 3.
        switch (type) {
            case ConditionalStyleType.FIRST_ROW:
                return 1;

            case ConditionalStyleType.FIRST_COLUMN:
                return 2;

            case ConditionalStyleType.LAST_ROW:
                return 3;

            case ConditionalStyleType.LAST_COLUMN:
                return 4;

            case ConditionalStyleType.ODD_ROW_BANDING:
                return 5;

            case ConditionalStyleType.ODD_COLUMN_BANDING:
                return 6;

            case ConditionalStyleType.EVEN_ROW_BANDING:
                return 7;

            case ConditionalStyleType.EVEN_COLUMN_BANDING:
                return 8;

            case ConditionalStyleType.TOP_LEFT_CELL:
                return 9;

            case ConditionalStyleType.TOP_RIGHT_CELL:
                return 10;

            case ConditionalStyleType.BOTTOM_LEFT_CELL:
                return 11;

            case ConditionalStyleType.BOTTOM_RIGHT_CELL:
                return 12;

            default:
                // Unrecognized types give 0, the value of FIRST_ROW, which lies outside indices 1
                // to 12.
                return ConditionalStyleType.FIRST_ROW;
        }
    }

    public final ConditionalStyle getByConditionalStyleType(int conditionalStyleType) {
        return getOrCreate(toStyleIndex(conditionalStyleType));
    }

    final ConditionalStyle getOrCreate(int styleIndex) {
        ConditionalStyle item;
        // Missing entries are created and stored, so a read can grow the map.
        if (styles.containsKey(styleIndex) == false) {
            item = new ConditionalStyle(styleIndex, parentStyle);
            styles.put(styleIndex, item);
        } else {
            item = styles.get(styleIndex);
        }

        return item;
    }

    public final ConditionalStyle get(int index) {
        // index is a position in getValues, 0 to 11; anything else throws
        // ArrayIndexOutOfBoundsException from the array access.
        return getByConditionalStyleType(ConditionalStyleType.getValues()[index]);
    }

    public final int getCount() {
        // Always 12, regardless of how many overrides are stored.
        return styleCount;
    }

    final Collection<ConditionalStyle> getStyleValues() {
        // Only overrides stored so far, including any at keys 0 or 13.
        return ListHelper.toList(styles.values());
    }

    public final ConditionalStyle getFirstRow() {
        return getByConditionalStyleType(ConditionalStyleType.FIRST_ROW);
    }

    public final ConditionalStyle getFirstColumn() {
        return getByConditionalStyleType(ConditionalStyleType.FIRST_COLUMN);
    }

    public final ConditionalStyle getLastRow() {
        return getByConditionalStyleType(ConditionalStyleType.LAST_ROW);
    }

    public final ConditionalStyle getLastColumn() {
        return getByConditionalStyleType(ConditionalStyleType.LAST_COLUMN);
    }

    public final ConditionalStyle getOddRowBanding() {
        return getByConditionalStyleType(ConditionalStyleType.ODD_ROW_BANDING);
    }

    public final ConditionalStyle getOddColumnBanding() {
        return getByConditionalStyleType(ConditionalStyleType.ODD_COLUMN_BANDING);
    }

    public final ConditionalStyle getEvenRowBanding() {
        return getByConditionalStyleType(ConditionalStyleType.EVEN_ROW_BANDING);
    }

    public final ConditionalStyle getEvenColumnBanding() {
        return getByConditionalStyleType(ConditionalStyleType.EVEN_COLUMN_BANDING);
    }

    public final ConditionalStyle getTopLeftCell() {
        return getByConditionalStyleType(ConditionalStyleType.TOP_LEFT_CELL);
    }

    public final ConditionalStyle getTopRightCell() {
        return getByConditionalStyleType(ConditionalStyleType.TOP_RIGHT_CELL);
    }

    public final ConditionalStyle getBottomLeftCell() {
        return getByConditionalStyleType(ConditionalStyleType.BOTTOM_LEFT_CELL);
    }

    public final ConditionalStyle getBottomRightCell() {
        return getByConditionalStyleType(ConditionalStyleType.BOTTOM_RIGHT_CELL);
    }

    final static class ConditionalStyleIterator implements Iterator {
        private ConditionalStyleCollection owner;
        private int position;

        ConditionalStyleIterator(ConditionalStyleCollection owner) {
            this.owner = owner;
            // Starts at -1 so the first hasNext moves to position 0.
            position = -1;
        }

        @Override
        public final boolean hasNext() {
            // hasNext both checks and advances: after twelve true results position is 11 and the
            // next call returns false. next does not advance, so hasNext must precede each next;
            // two next calls in a row return the same style.
            if (position >= owner.getCount() - 1) {
                return false;
            }

            position++;
            return true;
        }

        private ConditionalStyle getCurrent() {
            try {
                // Goes through get, so each step creates the override if it is missing.
                return owner.get(position);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return getCurrent();
        }
    }

    static {
        styleCount = 12;
    }
}
