/*
 * Immutable holder for one character's glyph ID, width and bearing; GlyphMapper skips an entry
 * whose width is zero unless the character lies in the combining-mark range.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3;

public class GlyphEntry {
    private final char character;
    private final int glyphId;
    private final int width;
    private final int bearing;

    public GlyphEntry(char character, int glyphId, int width, int bearing) {
        this.character = character;
        this.glyphId = glyphId;
        this.width = width;
        this.bearing = bearing;
    }

    public final char getCharacter() {
        return character;
    }

    public final int getGlyphId() {
        return glyphId;
    }

    public final int getWidth() {
        return width;
    }

    public final int getBearing() {
        return bearing;
    }
}
