/*
 * Maps characters to CharRange entries keyed by each entry's own character, and can retry a missed
 * lookup in the opposite letter case. The current range is a separate slot that lookups and
 * additions never touch.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.drawing5.Collections.Hashtable;
import com.belvovio.parser.internal.text.util.CharUtil;

public class CharTable {
    private final Hashtable entries = new Hashtable();
    private CharRange current;
    private boolean useFallback;

    public CharTable(boolean useFallback) {
        this.useFallback = useFallback;
    }

    /**
     * Returns null when the exact character is missing and either the fallback is off or the
     * other-case key is missing too; for example, an absent 'Q' with the fallback on yields the
     * entry stored under 'q'.
     */
    public final CharRange getCharRange(char c) {
        CharRange charRange = (CharRange) entries.get_Item(c);
        if (charRange != null) {
            return charRange;
        }

        // Retry the lookup with the character in the other letter case.
        if (useFallback) {
            if (CharUtil.isUpperCase(c)) {
                return (CharRange) entries.get_Item(CharUtil.toLowerCase(c));
            } else {
                return (CharRange) entries.get_Item(CharUtil.toUpperCase(c));
            }
        }

        return null;
    }

    public final void addCharRange(CharRange charRange) {
        entries.set_Item(charRange.getCharacter(), charRange);
    }

    public final CharRange getCurrent() {
        return current;
    }

    public final void setCurrent(CharRange value) {
        current = value;
    }
}
