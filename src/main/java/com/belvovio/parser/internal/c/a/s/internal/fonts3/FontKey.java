/*
 * Builds a lookup key for a font from its family, style, weight and stretch, and also carries a
 * flags value. The four identifying fields are joined once into a comma-separated string that is
 * cached. hashCode hashes that string and caches the result, and equals compares the hashes first
 * and then the strings. Flags are not part of the string, so two keys that differ only in flags
 * are equal. No method changes a field after construction, which is why the cached string and hash
 * can stay valid for the life of the object.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts3;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontKey {
    private String family;
    private String style;
    private int weight;
    private int stretch;
    private int flags;
    private java.lang.String keyString;
    private boolean hashComputed;
    private int hashValue;


    /**
     * Sets only the family: style stays null and weight, stretch and flags stay zero, and these
     * defaults still go into the key string.
     */
    public FontKey(String fontFamilyName) {
        this.family = fontFamilyName;
    }

    /**
     * Same as the full constructor with flags set to zero.
     */
    public FontKey(String fontFamilyName, String fontStyle, int fontWeight, int fontStretch) {
        this(fontFamilyName, fontStyle, fontWeight, fontStretch, 0);
    }

    public FontKey(String fontFamilyName, String fontStyle, int fontWeight, int fontStretch, int fontFlags) {
        this(fontFamilyName);
        this.style = fontStyle;
        this.weight = fontWeight;
        this.stretch = fontStretch;
        this.flags = fontFlags;
    }


    public final String getFamily() {
        return family;
    }


    public final String getStyle() {
        return style;
    }


    public final int getWeight() {
        return weight;
    }

    public final int getFlags() {
        return flags;
    }


    public final int getStretch() {
        return stretch;
    }


    /**
     * Builds the string on first use and reuses it afterwards; for example "Arial", "normal", 400,
     * 97 gives "Arial,normal,400,97", with flags left out.
     */
    private String buildKeyString() {
        if (keyString == null)
            keyString = StringHelper.format("{0},{1},{2},{3}", new Object[]{
                    getFamily(),
                    getStyle(),
                    getWeight(),
                    getStretch()
            });
        return keyString;
    }

    @Override
    public int hashCode() {
        // A separate flag marks the cached hash, so a key string whose hash really is 0 is not
        // hashed again on every call.
        if (!hashComputed) {
            hashValue = this.buildKeyString().hashCode();
            hashComputed = true;
        }
        return hashValue;
    }


    @Override
    public boolean equals(Object obj) {
        // A null result from the cast, for example when obj is null, makes the next check return
        // false.
        FontKey other = ObjectCasts.castTo(obj, FontKey.class);

        if (ObjectUtils.isSameReference(null, other))
            return false;

        if (ObjectUtils.isSameReference(this, other))
            return true;

        // Two keys are equal when their key strings match.
        return Int32.areEqual(this.hashCode(), other.hashCode())
                && this.buildKeyString().equals(other.buildKeyString());
    }

    @Override
    public java.lang.String toString() {
        return this.buildKeyString();
    }
}
