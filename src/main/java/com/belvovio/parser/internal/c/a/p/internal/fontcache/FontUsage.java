package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.fontdescriptor.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.typeutil.TypeHelper;

/**
 * Holds usage information for a font including the font object,
 * its subset flag, font descriptor, used glyph codes, and glyph tracking flags.
 */
public class FontUsage {
    /**
     * Reference to the font object being tracked.
     */
    private FontObject font;
    /**
     * Flag supplied at construction.
     */
    private boolean subsetOnly;
    /**
     * Font descriptor associated with this font.
     */
    private FontDescriptor fontDescriptor = null;
    /**
     * Per-glyph usage flags (one byte per character code below 65536).
     */
    private byte[] glyphFlags = null;
    /**
     * List of unique codes marked as used.
     */
    private GenericList<Long> usedCodes = null;

    /**
     * Creates a new font usage entry.
     *
     * @param fontObject  The font object.
     * @param subsetOnly  The subset flag.
     */
    public FontUsage(FontObject fontObject, boolean subsetOnly) {
        this.font = fontObject;
        this.subsetOnly = subsetOnly;
    }

    /**
     * Returns the font object for this usage entry.
     *
     * @return The font object.
     */
    public FontObject getFont() {
        return this.font;
    }

    /**
     * Returns the subset flag supplied at construction.
     *
     * @return The subset flag.
     */
    public boolean isSubsetOnly() {
        return this.subsetOnly;
    }

    /**
     * Returns the font descriptor.
     *
     * @return The font descriptor, or null.
     */
    public FontDescriptor getFontDescriptor() {
        return this.fontDescriptor;
    }

    /**
     * Sets the font descriptor.
     *
     * @param value The font descriptor to set.
     */
    public void setFontDescriptor(FontDescriptor value) {
        this.fontDescriptor = value;
    }

    /**
     * Returns the array of all used codes.
     *
     * @return Array of used character codes.
     */
    public Long[] getUsedCodes() {
        return usedCodes.toArray(new Long[0]);
    }

    /**
     * Initializes the internal buffers for glyph tracking.
     */
    public void initBuffers() {
        // Must be called before markGlyph or getUsedCodes; both dereference these buffers.
        glyphFlags = new byte[65536];
        usedCodes = new GenericList<>();
    }

    /**
     * Releases internal buffers.
     */
    public void releaseBuffers() {
        glyphFlags = null;
        // Calling this twice, or before initBuffers, dereferences a null list.
        usedCodes.clear();
        usedCodes = null;
    }

    /**
     * Marks a glyph as used by its character code.
     *
     * @param code Character code to mark.
     */
    public void markGlyph(long code) {
        // Codes below 65536 go through the flag array, which holds 65536 entries.
        if (code < 65536L) {
            // The flag byte prevents duplicates in the usedCodes list without a linear search for
            // codes below 65536.
            if (TypeHelper.getBits(Byte.valueOf(glyphFlags[(int) code]), 6) != 1) {
                glyphFlags[(int) code] = 1;
                usedCodes.addItem(Long.valueOf(code));
                return;
            }
            return;
        }
        // Codes outside the flag-array branch fall back to a linear containment check, which costs
        // O(n) per mark.
        if (!usedCodes.containsItem(Long.valueOf(code))) {
            usedCodes.addItem(Long.valueOf(code));
        }
    }
}
