package com.belvovio.parser.internal.font;

/**
 * Links a family name and font key to the source holding the font; replaceable lets a later source
 * override an entry with the same key.
 */
public class FontSourceEntry {
    private String familyName;
    /**
     * Used by FontCache as the map key, so two entries sharing it replace one another.
     */
    private String fontKey;
    private FontSource2 source;
    /**
     * Defaults to false, so unless set, the first entry stored for a key is kept.
     */
    private boolean replaceable;

    /**
     * Gets or sets the name of the family.
     *
     * @value The name of the family.
     */
    public final String getFamilyName() {
        return familyName;
    }

    public final void setFamilyName(String value) {
        familyName = value;
    }

    /**
     * Gets or sets the font key.
     *
     * @value The font key.
     */
    public final String getFontKey() {
        return fontKey;
    }

    public final void setFontKey(String value) {
        fontKey = value;
    }

    /**
     * Gets or sets the source.
     *
     * @value The source.
     */
    public final FontSource2 getSource() {
        return source;
    }

    public final void setSource(FontSource2 value) {
        source = value;
    }

    /**
     * Gets or sets a value indicating whether this <see cref="FontSourceEntry"/> is replaceable.
     *
     * @value <c>true</c> if replaceable; otherwise, <c>false</c>.
     */
    public final boolean isReplaceable() {
        return replaceable;
    }

    public final void setReplaceable(boolean value) {
        replaceable = value;
    }

    /**
     * Initializes a new instance of the \<see cref="FontSourceEntry"\/> class.
     *
     * @param family The family.
     * @param key The key.
     */
    public FontSourceEntry(String family, String key) {
        // Source stays null until setSource is called.
        familyName = family; fontKey = key;
    }

}
