/*
 * General comparator. Identical references compare equal and null orders first. Two strings are
 * compared by the culture's CompareInfo. Otherwise whichever side is Comparable decides. Two
 * shared instances, one for the current culture and one for the invariant culture, are built when
 * the class loads.
 */
package com.belvovio.parser.internal.collections;

import com.belvovio.parser.internal.compat.system.runtime.internal.core.Serializable2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CompareInfo;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

import java.util.Comparator;

@Serializable2
public final class ObjectComparer implements Comparator {

	/**
	 * The current culture is captured once at class initialization and not re-read later.
	 */
	public static final ObjectComparer current = new ObjectComparer(CultureInfo2.getCurrentCulture());
	public static final ObjectComparer invariant = new ObjectComparer(CultureInfo2.getInvariantCulture());


	private final CompareInfo culture;

    public ObjectComparer(CultureInfo2 culture) {
		if (culture == null)
			throw new ArgumentNullException2("culture");

        this.culture = culture.getCompareInfo();
    }

    public int compare(Object x, Object y) {
        if (x == y)
			return 0;

		if (x == null)
			return -1;

		if (y == null)
			return 1;

		if (culture != null && (x instanceof String) && (y instanceof String))
			return culture.compare((String)x, (String)y);

        try {
            if (x instanceof Comparable) {
				return ((Comparable)x).compareTo(y);
			}
			if (y instanceof Comparable) {
				// Negating y's result keeps the sign relative to x: y.compareTo(x) = 3 yields -3.
				return -((Comparable)y).compareTo(x);
			}
        } catch (ClassCastException e) {
            throw new ArgumentException2("value A is not of the same type as B");
        }
        // Reached only when neither argument implements Comparable.
        throw new ArgumentException2("At least one object must implement Comparable.");
    }
}
