/*
 * Null-tolerant emptiness tests for standard collections, Collection2 and Sides arrays. A null
 * argument counts as empty, and isNotEmpty is the exact negation of the Collection2 isEmpty check.
 */
package com.belvovio.parser.internal.shared.drawing.awt.internal.printing;

import com.belvovio.parser.internal.collections.Collection2;

import java.util.Collection;

import javax.print.attribute.standard.Sides;

public class EmptyChecks {
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() < 1;
    }
    public static boolean isEmpty(Collection2 collection) {
        return collection == null || collection.size() < 1;
    }
    public static boolean isNotEmpty(Collection2 collection) {
        return collection != null && collection.size() > 0;
    }
    public static boolean isEmpty(Sides[] duplex) {
        return duplex == null || duplex.length < 1;
    }
}
