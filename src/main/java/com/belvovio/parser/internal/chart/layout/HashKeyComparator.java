/*
 * Orders SortKeyEntry objects by integer keys that UnitUtil.getSortKey derives from their text,
 * storing each key in the entry on first use so later comparisons reuse it.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.Comparator;

/*package*/ class HashKeyComparator implements Comparator {

    @Override
    public int compare(Object oa, Object ob) {
        int na;
        int nb;
        SortKeyEntry a = (SortKeyEntry) oa;
        SortKeyEntry b = (SortKeyEntry) ob;

        // -1 marks a key that has not been computed yet
        if (a.sortKey == -1) {
            na = UnitUtil.getSortKey(a.text);
            a.sortKey = na;
        } else {
            na = a.sortKey;
        }

        if (b.sortKey == -1) {
            nb = UnitUtil.getSortKey(b.text);
            b.sortKey = nb;
        } else {
            nb = b.sortKey;
        }

        // Relational tests instead of subtraction keep keys of opposite sign from overflowing.
        if (na > nb) {
            return 1;
        } else {
            return nb > na ? -1 : 0;
        }
    }
}
