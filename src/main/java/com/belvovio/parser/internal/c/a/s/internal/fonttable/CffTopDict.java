package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Hashtable;

/**
 * Gives typed access to parsed top DICT entries keyed by operator code.
 */
public class CffTopDict {
    private Hashtable entries = new Hashtable();

    public CffTopDict(Hashtable entries) {
        this.entries = entries;
    }

    public final List<Double> getRos() {
        // 1230 is the key DictParser gives the two-byte operator 12 30; hasRosEntry treats a null
        // result as absent.
        return (List<Double>) (entries.get_Item(1230));
    }
}
