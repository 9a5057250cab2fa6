/*
 * Orders mixed cell values of type String, Double, Integer, Long, DateTime and null for sorting,
 * and reverses every result when ascending is false. In ascending order numbers come first, then
 * strings, then DateTime values, then nulls, and any other type is placed after whatever it is
 * compared with. Strings can be ranked by a caller-supplied map from string to Integer position
 * before falling back to String.compareTo. Numbers of different boxed types are compared as
 * doubles.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.platform.util.DoubleComparer;
import com.belvovio.parser.internal.cells.engine.core.platform.util.IntComparer;

import java.util.Comparator;
import java.util.HashMap;

class MixedValueComparator implements Comparator {
    /**
     * When false, every branch swaps its operands or its fixed -1/1 answer, so the whole order is
     * mirrored, nulls included.
     */
    private boolean ascending;
    /**
     * Maps a string value to an Integer rank; the values must be Integers or the casts in compare
     * throw ClassCastException, and an empty map turns ranking off.
     */
    private HashMap indexMap;

    MixedValueComparator(boolean isAscending, HashMap indexes) {
        this.ascending = isAscending;
        this.indexMap = indexes;
    }

    /**
     * Converts a Long through the UnitUtil helpers so it can be passed to DoubleComparer alongside
     * doubles and converted Integers.
     */
    private double longToDouble(long value) {
        return UnitUtil.toPoints(UnitUtil.fromLong(value));
    }

    private double intToDouble(int value) {
        return UnitUtil.toPoints(UnitUtil.fromInt(value));
    }

    @Override
	public int compare(Object obj1, Object obj2) {
        if (obj1 instanceof String) {
            if (obj2 instanceof String) {
                // With a non-empty map, strings that have a rank sort before strings without one;
                // for example, ranks 2 and 5 give IntComparer.compare(2, 5) in ascending order,
                // and two unranked strings fall back to compareTo.
                if (this.indexMap.size() != 0) {
                    Object obj3 = this.indexMap.get(obj1);
                    Object obj4 = this.indexMap.get(obj2);
                    if (obj3 != null && obj4 != null) {
                        return this.ascending ? IntComparer.compare((int)((Integer)obj3), (int)((Integer)obj4)) : IntComparer.compare((int)((Integer)obj4), (int)((Integer)obj3));
                    }
                    if (obj3 != null && obj4 == null) {
                        return this.ascending ? -1 : 1;
                    }
                    if (obj3 == null && obj4 != null) {
                        return this.ascending ? 1 : -1;
                    }
                    return this.ascending ? ((String)obj1).compareTo((String)obj2) : ((String)obj2).compareTo((String)obj1);
                }
                return this.ascending ? ((String)obj1).compareTo((String)obj2) : ((String)obj2).compareTo((String)obj1);
            }
            // Strings sort after every number but before DateTime values and nulls, which matches
            // the mirrored answers in the numeric and DateTime branches.
            if (obj2 instanceof Double) {
                return this.ascending ? 1 : -1;
            }
            if (obj2 instanceof Integer || obj2 instanceof Long) {
                return this.ascending ? 1 : -1;
            }
            if (obj2 instanceof DateTime) {
                return this.ascending ? -1 : 1;
            }
            if (obj2 == null) {
                return this.ascending ? -1 : 1;
            }
        }
        if (obj1 instanceof Double) {
            if (obj2 instanceof String) {
                return this.ascending ? -1 : 1;
            }
            // A Double on the left is compared numerically with any numeric right side; an Integer
            // or Long on the right is first converted with intToDouble or longToDouble, while the
            // Double is used as is.
            if (obj2 instanceof Double || obj2 instanceof Integer || obj2 instanceof Long) {
                if (obj2 instanceof Double) {
                    return this.ascending ? DoubleComparer.compare((Double)obj1, (Double)obj2) : DoubleComparer.compare((Double)obj2, (Double)obj1);
                }
                if (obj2 instanceof Integer) {
                    return this.ascending ? DoubleComparer.compare((Double)obj1, this.intToDouble((Integer)obj2)) : DoubleComparer.compare(this.intToDouble((Integer)obj2), (Double)obj1);
                }
                return this.ascending ? DoubleComparer.compare((Double)obj1, this.longToDouble((Long)obj2)) : DoubleComparer.compare(this.longToDouble((Long)obj2), (Double)obj1);
            }
            if (obj2 instanceof DateTime) {
                return this.ascending ? -1 : 1;
            }
            if (obj2 == null) {
                return this.ascending ? -1 : 1;
            }
        }
        if (obj1 instanceof Long) {
            if (obj2 instanceof String) {
                return this.ascending ? -1 : 1;
            }
            if (obj2 instanceof Double) {
                return this.ascending ? DoubleComparer.compare(this.longToDouble((Long)obj1), (Double)obj2) : DoubleComparer.compare((Double)obj2, this.longToDouble((Long)obj1));
            }
            // Two Longs both go through longToDouble, so each side is converted the same way
            // before DoubleComparer.
            if (obj2 instanceof Long) {
                return this.ascending ? DoubleComparer.compare(this.longToDouble((Long)obj1), this.longToDouble((Long)obj2)) : DoubleComparer.compare(this.longToDouble((Long)obj2), this.longToDouble((Long)obj1));
            }
            if (obj2 instanceof Integer) {
                return this.ascending ? DoubleComparer.compare(this.longToDouble((Long)obj1), this.intToDouble((Integer)obj2)) : DoubleComparer.compare(this.intToDouble((Integer)obj2), this.longToDouble((Long)obj1));
            }
            if (obj2 instanceof DateTime) {
                return this.ascending ? -1 : 1;
            }
            if (obj2 == null) {
                return this.ascending ? -1 : 1;
            }
        }
        if (obj1 instanceof Integer) {
            if (obj2 instanceof String) {
                return this.ascending ? -1 : 1;
            }
            if (obj2 instanceof Double) {
                return this.ascending ? DoubleComparer.compare(this.intToDouble((Integer)obj1), (Double)obj2) : DoubleComparer.compare((Double)obj2, this.intToDouble((Integer)obj1));
            }
            if (obj2 instanceof Long) {
                return this.ascending ? DoubleComparer.compare(this.intToDouble((Integer)obj1), this.longToDouble((Long)obj2)) : DoubleComparer.compare(this.longToDouble((Long)obj2), this.intToDouble((Integer)obj1));
            }
            // Only a pair of Integers skips the double conversion; they are compared directly with
            // IntComparer.
            if (obj2 instanceof Integer) {
                return this.ascending ? IntComparer.compare((int)((Integer)obj1), (int)((Integer)obj2)) : IntComparer.compare((int)((Integer)obj2), (int)((Integer)obj1));
            }
            if (obj2 instanceof DateTime) {
                return this.ascending ? -1 : 1;
            }
            if (obj2 == null) {
                return this.ascending ? -1 : 1;
            }
        }
        // DateTime sorts after all numbers and strings, and against another DateTime it uses its
        // own compareTo.
        if (obj1 instanceof DateTime) {
            if (obj2 instanceof String) {
                return this.ascending ? 1 : -1;
            }
            if (obj2 instanceof Double) {
                return this.ascending ? 1 : -1;
            }
            if (obj2 instanceof Long) {
                return this.ascending ? 1 : -1;
            }
            if (obj2 instanceof Integer) {
                return this.ascending ? 1 : -1;
            }
            if (obj2 instanceof DateTime) {
                return this.ascending ? ((DateTime)obj1).compareTo((DateTime)obj2) : ((DateTime)obj2).compareTo((DateTime)obj1);
            }
            if (obj2 == null) {
                return this.ascending ? -1 : 1;
            }
        }
        // Null on the left sorts after everything except another null, which compares equal.
        if (obj1 == null) {
            if (obj2 == null) {
                return 0;
            }
            return this.ascending ? 1 : -1;
        }
        // Reached when the right side is of a type no branch handles, or the left side is; in
        // ascending order this puts the left value after the right one, whatever it is.
        return this.ascending ? 1 : -1;
    }
}
