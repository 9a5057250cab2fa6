/*
 * Presents a GlyphTable as a parse node. The header bytes become the root DrawParams stream. Each
 * glyph's component data is wrapped in a DrawParams on first request and stored in a dictionary
 * keyed by code, so later requests reuse the same object.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.api.system.Collections.Generic.Dictionary;

public class CachedLookupSubtable extends ParseNode {

    private GlyphTable source;
    private FormatContext rootEntry;
    private Dictionary<Integer, FormatContext> entryCache;
    private Dictionary<Integer, GlyphTable.Glyph> sourceEntries = null;

    public CachedLookupSubtable(GlyphTable glyphTable, TrueTypeFont header, FontTables trueTypeFont) {
        super(null, header, trueTypeFont);

        source = glyphTable;
        rootEntry = new DrawParams(((GlyphTable.HeaderRecord) glyphTable.getHeader()).getBytes());
        entryCache = new Dictionary<Integer, FormatContext>(glyphTable.getGlyphs().size());

        sourceEntries = glyphTable.getGlyphs();
    }

    @Override
    public FormatContext getStream() {
        return rootEntry;
    }

    @Override
    public FormatContext getStreamAt(int codePage) {
        FormatContext[] cachedEntry = {null};

        // tryGetValue writes a found value into the one-element array. On a hit, the cached value
        // is returned without creating a new one.
        int requiresInsert = !entryCache.tryGetValue(Integer.valueOf(codePage), cachedEntry) ? 1 : 0;
        FormatContext result = cachedEntry[0];

        if (requiresInsert != 0) {
            if (sourceEntries.containsKey(codePage)) {
                // The glyph is cast to ComponentGlyph, so any other stored glyph type throws
                // ClassCastException here.
                result = new DrawParams(((GlyphTable.ComponentGlyph) sourceEntries.get_Item(codePage)).getComponentData());
                entryCache.set_Item(codePage, result);
            } else {
                // Unknown codes give null and are not cached, so each repeat request checks
                // sourceEntries again.
                result = null;
            }
        }

        return result;
    }
}
