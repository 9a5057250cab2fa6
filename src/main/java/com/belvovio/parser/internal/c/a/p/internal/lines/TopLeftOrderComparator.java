/*
 * Orders layout items by Top ascending, then Left ascending, then index descending. Each value is
 * read by name through Convert2.getDoubleProperty, and only a tie on all three returns 0.
 */
package com.belvovio.parser.internal.c.a.p.internal.lines;

import com.belvovio.parser.internal.c.a.p.internal.runtime.ComparatorBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;

public class TopLeftOrderComparator extends ComparatorBase {
    public static TopLeftOrderComparator instance;

    public TopLeftOrderComparator() {
        super(2, 1);
    }

    /**
     * Example: Top 3 against Top 7 gives -1 whatever the Left values are. Index is cast to int, so
     * 4.1 and 4.8 tie, and between index 6 and index 1 the 6 sorts first.
     */
    @Override
    public double compare(double xValue, Object xObject, double yValue, Object yObject) {
        // the placeholder means the operand was passed as a plain number
        Object y = yObject == Convert2.numericPlaceholder ? Double.valueOf(yValue) : yObject;
        Object x = xObject == Convert2.numericPlaceholder ? Double.valueOf(xValue) : xObject;
        if (Convert2.getDoubleProperty(x, "Top", true) < Convert2.getDoubleProperty(y, "Top", true)) {
            return -1;
        }

        if (Convert2.getDoubleProperty(x, "Top", true) > Convert2.getDoubleProperty(y, "Top", true)) {
            return 1;
        }

        if (Convert2.getDoubleProperty(x, "Left", true) < Convert2.getDoubleProperty(y, "Left", true)) {
            return -1;
        }

        if (Convert2.getDoubleProperty(x, "Left", true) > Convert2.getDoubleProperty(y, "Left", true)) {
            return 1;
        }

        if ((int) Convert2.getDoubleProperty(x, "index", true) > (int) Convert2.getDoubleProperty(y, "index", true)) {
            return -1;
        }

        if ((int) Convert2.getDoubleProperty(x, "index", true) < (int) Convert2.getDoubleProperty(y, "index", true)) {
            return 1;
        }

        return 0;
    }
}
