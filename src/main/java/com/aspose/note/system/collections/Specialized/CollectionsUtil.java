/*
 * Static factories that build fresh collections: each Hashtable overload passes its arguments plus
 * the value of as.b() to the Hashtable constructor, while the SortedList is ordered by
 * CaseInsensitiveComparer.getDefault().
 */
package com.aspose.note.system.collections.Specialized;

import com.aspose.note.internal.v.as;
import com.aspose.note.system.collections.CaseInsensitiveComparer;
import com.aspose.note.system.collections.Hashtable;
import com.aspose.note.system.collections.SortedList;

public class CollectionsUtil {
    public static Hashtable createCaseInsensitiveHashtable() {
        return new Hashtable(as.b());
    }

    public static Hashtable createCaseInsensitiveHashtable(Hashtable map) {
        return new Hashtable(map, as.b());
    }

    /**
     * The capacity argument goes to the constructor unchanged, without any check here.
     */
    public static Hashtable createCaseInsensitiveHashtable(int capacity) {
        return new Hashtable(capacity, as.b());
    }

    public static SortedList createCaseInsensitiveSortedList() {
        return new SortedList(CaseInsensitiveComparer.getDefault());
    }
}
