/*
 * Holds the family name, lookup key and source of one font found in a source, plus a preferred
 * flag; FontCollection2 keys its entries by the key and uses the flag to let an entry replace an
 * earlier one with the same key.
 */
package com.belvovio.parser.internal.c.a.e.internal.opentype;

public class FontEntry {
    private String name;
    private String key;
    private FontSource2 source;

    public final String getName() {
        return name;
    }

    public final String getKey() {
        return key;
    }

    public final FontSource2 getSource() {
        return source;
    }

    public final void setSource(FontSource2 value) {
        source = value;
    }

    private boolean preferred;

    public final boolean isPreferred() {
        return preferred;
    }

    public final void setPreferred(boolean value) {
        preferred = value;
    }

    public FontEntry(String name, String key) {
        this.name = name;
        this.key = key;
    }
}
