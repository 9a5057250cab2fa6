/*
 * Comparator that orders two strings with the culture's CompareInfo using a fixed option value,
 * and sends every other pair to the shared current-culture ObjectComparer.
 */
package com.belvovio.parser.internal.collections;

import com.belvovio.parser.internal.compat.system.runtime.internal.core.Serializable2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CompareInfo;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

import java.util.Comparator;

@Serializable2
public class CultureComparer implements Comparator {

    private final CompareInfo culture;

	public CultureComparer() {
        // The culture is read once here, so later changes to the current culture do not affect
        // this instance.
        this.culture = CultureInfo2.getCurrentCulture().getCompareInfo();
	}

    public CultureComparer(CultureInfo2 culture) {
        if (culture == null)
			throw new ArgumentNullException2("culture");
        this.culture = culture.getCompareInfo();
    }

    public static CultureComparer forCurrentCulture() {
        return new CultureComparer(CultureInfo2.getCurrentCulture());
    }

    public static CultureComparer forInvariantCulture() {
        return new CultureComparer(CultureInfo2.getInvariantCulture());
    }

	public int compare(Object x, Object y) {
        if (x instanceof String && y instanceof String) {
            return culture.compareWithOptions((String)x, (String)y, 1L);
        }
        // Nulls, mixed types and non-string pairs fall through here, so nulls sort first and other
        // objects must implement Comparable.
        return ObjectComparer.current.compare(x, y);
	}
}
