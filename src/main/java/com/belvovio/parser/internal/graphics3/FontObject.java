/*
 * Carries a font description taken from a record: em size, unit code, style flags, a reserved
 * value, a length and the family name. All six fields feed equals, hashCode and toString, while
 * getSize derives a byte count from the length field alone. createFont turns the stored fields
 * into a FontSpec through FontLoader. If that first attempt throws, it retries with a fallback
 * family supplied by the logger.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.vendor.bundle.runtime.internal.drawing.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.vendor.bundle.runtime.internal.enums.ExtensionHolder;
import com.belvovio.parser.internal.vendor.bundle.runtime.internal.enums.SizeUnit;
import com.belvovio.parser.internal.fonts.substitution.FontLoader;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.EnumHelper;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.FloatHelper;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.StringHelper;

public class FontObject extends EmfPlusRecord2 {

    private float emSize;
    private int sizeUnit;
    private int fontStyleFlags;
    /**
     * Only equals, hashCode and toString read this value.
     */
    private long reserved;
    /**
     * getSize counts this in 2-byte units; nothing here checks it against the actual length of
     * familyName.
     */
    private long length;
    private String familyName;

    public final String getFamilyName() {
        return this.familyName;
    }

    public final void setFamilyName(String value) {
        this.familyName = value;
    }

    public final long getLength() {
        return this.length;
    }

    public final void setLength(long value) {
        this.length = value;
    }

    public final long getReserved() {
        return this.reserved;
    }

    public final void setReserved(long value) {
        this.reserved = value;
    }

    public final int getFontStyleFlags() {
        return this.fontStyleFlags;
    }

    public final void setFontStyleFlags(int value) {
        this.fontStyleFlags = value;
    }

    public final int getSizeUnit() {
        return this.sizeUnit;
    }

    public final void setSizeUnit(int value) {
        this.sizeUnit = value;
    }

    public final float getEmSize() {
        return this.emSize;
    }

    public final void setEmSize(float value) {
        this.emSize = value;
    }

    protected final boolean equalsFields(FontObject value) {
        // The float is compared through FloatHelper.areEqual instead of ==, and the family names
        // through StringHelper.areEqual.
        return FloatHelper.areEqual(this.emSize, value.emSize) && this.sizeUnit == value.sizeUnit
                && this.fontStyleFlags == value.fontStyleFlags && this.reserved == value.reserved
                && this.length == value.length && StringHelper.areEqual(this.familyName, value.familyName);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Exact runtime type check, so a subclass instance never equals a plain FontObject.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.equalsFields((FontObject) obj);
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order by multiplying by 397 and XORing; long fields are
        // truncated to int, and a null family name contributes 0.
        return ((((((FloatHelper.hashFloat(this.emSize) * 397) ^ this.sizeUnit) * 397 ^ this.fontStyleFlags) * 397
                ^ (int) this.reserved) * 397 ^ (int) this.length) * 397) ^ (this.familyName != null ? this.familyName.hashCode() : 0);
    }

    @Override
    public int getSize() {
        // Counts 24 fixed bytes plus 2 bytes per length unit, reading the length as unsigned
        // 32-bit and masking the result to 32 bits; for example, a length of 5 gives 34.
        return (int) (24 + 2 * (this.length & 0xFFFFFFFFL) & 0xFFFFFFFFL);
    }

    @Override
    public String toString() {
        // Starts with the base record's text, then shows the unit and style codes as names from
        // SizeUnit and ExtensionHolder.
        return StringHelper.format(
                "{0}, EmSize: {1}, SizeUnit: {2}, FontStyleFlags: {3}, Reserved: {4}, Length: {5}, FamilyName: {6}",
                super.toString(), this.emSize,
                EnumHelper.format(SizeUnit.class, this.sizeUnit),
                EnumHelper.format(ExtensionHolder.class, this.fontStyleFlags), this.reserved, this.length,
                this.familyName);
    }

    /// <summary>
    /// Create the font object.
    /// </summary>
    /// <returns>The FontSpec.</returns>
    public final FontSpec createFont() {
        FontSpec result = null;
        try {
            // The first attempt uses the stored family together with the stored size, style and
            // unit.
            result = FontLoader.createFont(this.getFamilyName(), this.getEmSize(), this.getFontStyleFlags(),
                    this.getSizeUnit());
        } catch (java.lang.Exception exc) {
            // Any exception from the first load is swallowed, and the logger's fallback family is
            // used with the same size, style and unit; an exception thrown by this fallback call
            // is not caught and reaches the caller.
            result = FontLoader.createFontFallback(ErrorLogger.getInstance().getLogger().getFallbackFamily(),
                    this.getEmSize(), this.getFontStyleFlags(), this.getSizeUnit());
        }
        return result;
    }

}
