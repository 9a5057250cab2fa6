package com.belvovio.parser.internal.c.a.s.internal.conversion;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.StringComparer;

/**
 * Creates dictionary instances with common configurations.
 */
public class DictionaryFactory {

    /**
     * Creates a string-keyed dictionary that uses a predefined key comparer.
     */
    public static <TValue> Dictionary<String, TValue> createDictionary() {
        // Every dictionary made here shares the comparer from StringComparer.getKeyComparer, so
        // key matching follows that comparer.
        return new Dictionary<String, TValue>(StringComparer.getKeyComparer());
    }
}
