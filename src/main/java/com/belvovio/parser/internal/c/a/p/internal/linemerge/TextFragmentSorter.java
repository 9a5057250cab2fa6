package com.belvovio.parser.internal.c.a.p.internal.linemerge;

import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutElement;
import com.belvovio.parser.internal.core.text.page.internal.ms.System.ArgumentException3;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sort lines horizontally and vertically
 */
public class TextFragmentSorter {
    // sorting objects
    /**
     * Comparator that imposes horizontal order:left>right
     */
    private static class HorizontalComparator implements Comparator<LayoutElement> {
        public int compareX(LayoutElement arg1, LayoutElement arg2) {
            LayoutElement a = arg1, b = arg2;
            // Null elements are rejected with an exception instead of being ordered, so a list
            // containing null cannot be sorted.
            if (a == null || b == null)
                throw new ArgumentException3("Please report exception. Error in sorting of page text.");
            float delta = a.getLocation().getX() - b.getLocation().getX();
            // Only the sign of the float difference is returned, which keeps compare from
            // producing wrong results for large coordinates.
            return delta < 0 ? -1 : (delta > 0 ? 1 : 0);
        }
        @Override
        public int compare(LayoutElement arg1, LayoutElement arg2) {return compareX(arg1, arg2);}
    }
    /**
     * Comparator that imposes vertical order:top>bottom
     */
    private static class VerticalComparator implements Comparator<LayoutElement> {
        public int compareY(LayoutElement arg1, LayoutElement arg2) {
            LayoutElement a = arg1, b = arg2;
            if (a == null || b == null)
                throw new ArgumentException3("Please report exception. Error in sorting of page text.");

            float delta = a.getLocation().getY() - b.getLocation().getY();
            return delta < 0 ? -1 : (delta > 0 ? 1 : 0);
        }
        @Override
        public int compare(LayoutElement arg1, LayoutElement arg2) {return compareY(arg1, arg2);}
    }
    /**
     * Sorts lines horizontally
     *
     * @param lines Lines collection
     */
    public static void sortByX(List<LayoutElement> lines) {
        // The range arguments are ignored by sortByXRange, so passing 0 and the full size has no
        // effect on what gets sorted.
        sortByXRange(lines, 0, lines.size());
    }

    /**
     * Sorts lines horizontally; the whole list is sorted and the range arguments are ignored
     *
     * @param lines Lines container
     * @param index Start index of the range
     * @param count Number of elements in the range
     */
    @SuppressWarnings("unused")
    public static void sortByXRange(List<LayoutElement> lines, int index, int count) {
        // Collections.sort is stable, so elements that share an X coordinate keep their previous
        // relative order.
        Collections.sort(lines, new HorizontalComparator());
    }

    /**
     * Sorts lines vertically
     *
     * @param lines Lines container
     */

    public static void sortByY(List<LayoutElement> lines) {
        // Elements with equal Y keep their previous order, so running sortByX and then sortByY
        // leaves each row ordered by X.
        Collections.sort(lines, new VerticalComparator());
    }
}
