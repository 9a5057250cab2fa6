package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.Collections.Generic.Dictionary;

/**
 * Holds glyph writers together with a name-to-index lookup. Both fields are public and stay null
 * until something assigns them.
 */
public class GlyphTable2 {

    /// <summary>
    /// Glyphs.
    /// </summary>
    public byteWriter[] glyphs;

    /// <summary>
    /// Index by name.
    /// </summary>
    public Dictionary<String, Integer> indexByName;
}
