/*
 * Sorts lists of Element2 in place with List.sort, using one of two nested comparators that each
 * look at a single coordinate of the element's position. The comparator behind both sortByTop
 * overloads orders by X ascending, the one behind sortByLeft by Y ascending, and both throw
 * ArgumentException when either compared element is null.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout2;

import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.core.document.text.system.exceptions.ArgumentException;

import java.util.Comparator;
import java.util.List;

public class TextLineSorter {
    public static void sortByTop(List<Element2> lines) {
        sortByTop(lines, 0, lines.size());
    }

    public static void sortByTop(List<Element2> lines, int startIndex, int count) {
        lines.sort(new ByTopComparator());
    }

    public static void sortByLeft(List<Element2> lines) {
        lines.sort(new ByLeftComparator());
    }

    /**
     * Reduces the float difference of the X coordinates to -1, 0 or 1; X values 5.5 and 3 give a
     * delta of 2.5 and a result of 1, while a NaN delta falls through to 0.
     */
    private static class ByTopComparator implements Comparator<Element2>  {
        @Override
        public int compare(Element2 o1, Element2 o2) {
            if (o1 == null || o2 == null) {
                throw new ArgumentException("Please report exception. Error in sorting of page text.");
            }

            float delta = o1.getPosition().getX() - o2.getPosition().getX();
            if (delta < 0) {
                return -1;
            }

            if (delta > 0) {
                return 1;
            }

            return 0;
        }
    }

    private static class ByLeftComparator implements Comparator<Element2> {
        @Override
        public int compare(Element2 o1, Element2 o2) {
            if (o1 == null || o2 == null) {
                throw new ArgumentException("Please report exception. Error in sorting of page text.");
            }

            float delta = o1.getPosition().getY() - o2.getPosition().getY();
            if (delta < 0) {
                return -1;
            }

            if (delta > 0) {
                return 1;
            }

            return 0;
        }
    }
}
