package com.belvovio.parser.internal.c.a.e.internal.opentype;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps glyph infos keyed by a flag value, iterated in a rank order that swaps bits 0 and 1.
 */
public class GlyphEntryCollection {
    private final String name;
    private final Map<Integer, GlyphInfo> entries;
    private int flags;

    public GlyphEntryCollection(String name) {
        this.name = name;

        entries = new TreeMap<Integer, GlyphInfo>(new Comparator<Integer>() {
            // Higher ranks sort first.
            @Override
            public int compare(Integer arg0, Integer arg1) {
                // Arguments are reversed, so higher ranks come first.
                return rank(arg1).compareTo(rank(arg0));
            }

            // Swaps bits 1 and 2 of the key unless both or neither are set.
            private Integer rank(Integer key) {
                // Zero ranks lowest of all non-negative keys.
                if (key == 0) {
                    return 0;
                }

                if ((key & 3) == 3) {
                    return key;
                }

                if ((key & 2) == 2) {
                    // Example: 2 ranks as 1 and 1 ranks as 2, so key 1 sorts before key 2.
                    return (key & ~2) | 1;
                }

                if ((key & 1) == 1) {
                    return (key & ~1) | 2;
                }

                return key;
            }
        });

    }

    public final int getCount() {
        return entries.size();
    }

    public final void addEntry(GlyphInfo entry) {
        // Keyed by glyph id; an entry with the same key replaces the earlier one while the
        // glyph id bits still stay in flags.
        entries.put(entry.getGlyphId(), entry);
        // Flags accumulate the OR of all glyph ids ever added and are never cleared.
        flags |= entry.getGlyphId();
    }

    public final GlyphInfo findEntry(int encodingEx, boolean exactMatch) {
        GlyphInfo entry;
        if (entries.containsKey(encodingEx)) {
            entry = entries.get(encodingEx);
            return entry;
        }

        if (!exactMatch) {
            for (Map.Entry<Integer, GlyphInfo> e : entries.entrySet()) {
                // Returns the first key in rank order whose bits are all contained in encodingEx;
                // key 0 always qualifies.
                if ((encodingEx | (int) e.getKey()) == encodingEx) {
                    return e.getValue();
                }
            }
        }

        return null;
    }

    public int getFlags() {
        return flags;
    }

}
