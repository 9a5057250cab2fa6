/*
 * Hash provider whose strings hash through a base-31 polynomial over per-character values, while
 * other objects use their own hashCode. A null culture field stands for the invariant culture.
 * current() caches one instance and replaces it whenever the current culture's LCID no longer
 * matches the cached one.
 */
package com.belvovio.parser.internal.collections;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.compat.system.runtime.internal.globalization.TextInfo;

@Deprecated
public class CultureHashProvider
        implements HashProvider {

    static CultureHashProvider invariantProvider = new CultureHashProvider(CultureInfo2.getInvariantCulture());
    static CultureHashProvider currentProvider;
    final static Object lock = new Object();

    /**
     * Left null when the chosen culture has the invariant LCID; getHashCode treats null as the
     * invariant path.
     */
    private TextInfo culture;

    public CultureHashProvider() {
        if (sameLcid(CultureInfo2.getCurrentCulture(), CultureInfo2.getInvariantCulture()))
            return;

        this.culture = CultureInfo2.getCurrentCulture().getTextInfo();
    }

    public CultureHashProvider(CultureInfo2 culture) {
        if (culture == null)
            throw new ArgumentNullException2("culture");

        if (sameLcid(culture, CultureInfo2.getInvariantCulture()))
            return;

        this.culture = culture.getTextInfo();
    }

    public static CultureHashProvider current() {
        // Under the lock, a new instance is created when none is cached, when the cache is
        // invariant but the current culture is not, or when the cached culture's LCID differs from
        // the current one.
        synchronized (lock) {
            if (currentProvider == null) {
                currentProvider = new CultureHashProvider();
            } else if (currentProvider.culture == null) {
                if (!sameLcid(CultureInfo2.getCurrentCulture(), CultureInfo2.getInvariantCulture()))
                    currentProvider = new CultureHashProvider();
            } else if (!sameLcid(currentProvider.culture, CultureInfo2.getCurrentCulture()))
                currentProvider = new CultureHashProvider();

            return currentProvider;
        }
    }

    static boolean sameLcid(CultureInfo2 a, CultureInfo2 b) {
        return a.getLcid() == b.getLcid();
    }

    static boolean sameLcid(TextInfo a, CultureInfo2 b) {
        return a.getLcid() == b.getLcid();
    }

    public static CultureHashProvider invariant() {
        return invariantProvider;
    }

    public int getHashCode(Object obj) {
        if (obj == null)
            throw new ArgumentNullException2("obj");

        String s = obj instanceof String ? (String) obj : null;

        if (s == null)
            return obj.hashCode();

        // j accumulates the hash and wraps on int overflow.
        int i = 0;
        int j = 0;
        int k = s.length();

        // The invariant path maps each character through CharHelper.compareToObject. The culture
        // path lowercases the whole string first and sums raw chars: "ab" gives 97*31 + 98 = 3105.
        if (culture == null || sameLcid(culture, CultureInfo2.getInvariantCulture())) {
            while (i < k) {
                j = j * 31 + CharHelper.compareToObject(s.charAt(i), CultureInfo2.getInvariantCulture());
                i++;
            }
        } else {
            String converted = culture.toLower(s);

            while (i < k) {
                j = j * 31 + converted.charAt(i);
                i++;
            }
        }

        return j;
    }
}
