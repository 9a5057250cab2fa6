package com.belvovio.parser.internal.c.a.p.internal.truetype;

/**
 * Character map for Type1 files.
 */
public class CharacterMap implements IGlyphLookup, IGlyphCodeMap {

    private ReverseCodeMap reverseMap;
    private Type1Font owner;
    private CodeMappings mappings;
    private GlyphMap glyphMap;
    private Object lock = new Object();

    /**
     * Initializes the map for specified font.
     *
     * @param font The Type1 font.
     */
    CharacterMap(Type1Font font) {
        mappings = new CodeMappings();
        this.owner = font;
    }

    CodeMappings getMappings() {
        return mappings;
    }

    GlyphMap getGlyphMap() {
        if (glyphMap == null) {
            synchronized (lock) {
                if (glyphMap == null) {
                    glyphMap = GlyphMapFactory.create();
                }
            }
        }
        return glyphMap;
    }

    void setGlyphMap(GlyphMap glyphMap) {
        this.glyphMap = glyphMap;
    }

    /**
     * Finds a glyph by the specified character code.
     *
     * @param code A <see cref="System.UInt32"/> that specifies the Unicode character for which to find the glyph name.
     * @return A <see cref="Glyph"/> equivalent to the named character.
     */
    @Override
    public Glyph lookupName(long code) {
        // A code with no mapping yields a glyph with a null name instead of failing.
        String name = getMappings().containsKey(Integer.valueOf((int) code)) ? getMappings().get((int) code) : null;
        return new NamedGlyph(name);
    }

    @Override
    public Glyph unsupportedLookup(LookupKind type, long code) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unsupportedSet(long unicode, long index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the code that corresponds to the glyph index.
     *
     * @param glyph A reference to <see cref="Glyph"/>.
     * @return A <see cref="System.UInt32"/>.
     */
    @Override
    public long getCode(Glyph glyph) {
        if (glyph instanceof NamedGlyph)
            return (char) (int) getGlyphMap().lookupIndex(((NamedGlyph) glyph).getName());
        else
            return 0l;
    }

    /**
     * Gets a glyph by the specified glyphId.
     *
     * @param code A <see cref="System.UInt32"/> that specifies the code to find
     * @return A <see cref="Glyph"/> equivalent to the named glyph.
     */
    @Override
    public Glyph getGlyph(long code) {
        int nameCount = getGlyphMap().getNameCount(code);

        for (int i = 0; i < nameCount; i++) {
            String name = getGlyphMap().getName(code, i);
            // Returns the first alternative name that the font maps to a nonzero code; otherwise
            // the empty glyph.
            if (getReverseMap().contains(name) && getReverseMap().get(name) != 0) {
                return new NamedGlyph(name);
            }
        }

        return NamedGlyph.empty();
    }


    /**
     * Returns the reverse substitution table
     */
    @Override
    public ReverseCodeMap getReverseMap() {
        // Built once on first use from the current mappings; later mapping changes are not
        // reflected.
        if (reverseMap != null)
            return reverseMap;

        reverseMap = new ReverseCodeMap();
        // Only codes 0 to 255 are scanned, and the lowest code wins when several codes share a
        // name.
        for (int code = 0; code < 256; code++) {
            if (getMappings().containsKey(code) && getMappings().get(code) != null && !reverseMap.contains(getMappings().get(code)))
                reverseMap.put(getMappings().get(code), code);
        }
        return reverseMap;
    }
}
