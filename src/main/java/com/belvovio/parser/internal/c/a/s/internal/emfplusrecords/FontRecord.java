package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.emfplusobjects.StringFormat;
import com.belvovio.parser.internal.c.a.s.internal.emfplustypes.FontNameValidator;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontName;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 * EMF+ font record holding a font name, a font size, font data and a string format.
 */
public class FontRecord extends ExtendedRecord {
    /**
     * Starts as an empty FontName, so the getter never returns null even before a name is set.
     */
    private FontName fontName = new FontName();
    private long fontSize;
    private byte[] fontData;
    private StringFormat stringFormat;

    /**
     * Initializes a new instance of the FontRecord, EMF+ Font Record class.
     *
     * @param dataStream Data stream.
     */
    public FontRecord(RecordBase dataStream) {
        super(dataStream);
    }

    /**
     * Gets the 16-bit value that specifies the flags for the record.
     *
     * @return The short (16-bit signed integer) value.
     */
    @Override
    public short getFlags() {
        return super.getFlags();
    }

    /**
     * Sets the 16-bit value that specifies the flags for the record. Only zero is accepted.
     *
     * @param value The short (16-bit signed integer) value.
     */
    @Override
    public void setFlags(short value) {
        // Any non-zero value throws, so the flags of this record are always zero once set through
        // this method.
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value"); //$NON-NLS-1$
        } else {
            super.setFlags(value);
        }
    }

    /**
     * Gets the font name.
     *
     * @return The FontName.
     */
    public final FontName getFontName() {
        return fontName;
    }

    /**
     * Sets the font name after validating it.
     *
     * @param value The FontName.
     */
    public final void setFontName(FontName value) {
        // The name is checked by its string form; an invalid name throws before anything is
        // assigned.
        if (!FontNameValidator.isValid(value.toString())) {
            throw new ArgumentOutOfRangeException("value");
        }
        // The call runs on the passed value with the stored name as its argument; the stored
        // FontName instance itself stays the one returned by the getter.
        value.assign(fontName);
    }

    /**
     * Gets the font size.
     *
     * @return The long value.
     */
    public final long getFontSize() {
        return fontSize;
    }

    /**
     * Sets the font size.
     *
     * @param value The long value.
     */
    public final void setFontSize(long value) {
        fontSize = value;
    }

    /**
     * Gets the font data.
     *
     * @return The byte[] (byte array).
     */
    public final byte[] getFontData() {
        return fontData;
    }

    /**
     * Sets the font data.
     *
     * @param value The byte[] (byte array).
     */
    public final void setFontData(byte[] value) {
        fontData = value;
    }

    /**
     * Gets the StringFormat object of the record.
     *
     * @return The StringFormat object.
     */
    public final StringFormat getStringFormat() {
        return stringFormat;
    }

    /**
     * Sets the StringFormat object of the record.
     *
     * @param value The StringFormat object.
     */
    public final void setStringFormat(StringFormat value) {
        stringFormat = value;
    }

    /**
     * Determines whether the FontRecord, EMF+ Font Record class is equal to another object.
     *
     * @param obj An object to compare with this object.
     * @return True when object is equal to current object. Otherwise, false.
     */
    protected final boolean equalsRecord(FontRecord obj) {
        // Unlike ArcRecord, this also compares the base record state, then the name by value,
        // size, font bytes element by element and the string format.
        return super.isSameRecord(obj)
                && fontName.isEqualTo(obj.fontName.getValue())
                && getFontSize() == obj.getFontSize()
                && GraphicsUtils2.arraysEqual(getFontData(), obj.getFontData())
                && ObjectUtils.referenceOrEquals(getStringFormat(), obj.getStringFormat());
    }

    /**
     * Determines whether the FontRecord, EMF+ Font Record class is equal to another object.
     *
     * @param obj An Object to compare with this object.
     * @return True when object is equal to current object. Otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.equalsRecord((FontRecord) obj);
    }

    /**
     * Gets the hash code for the current FontRecord, EMF+ Font Record class.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        int result = 0;
        // Starting at zero makes the first step just the base hash; the 397 multiply-and-XOR chain
        // then folds in each field.
        result = (result * 397) ^ super.hashCode();
        result = (result * 397) ^ fontName.hashCode();
        // The cast keeps only the low 32 bits of the long size, so sizes that differ only in
        // higher bits hash the same.
        result = (result * 397) ^ (int) getFontSize();
        // The font bytes are wrapped so the hash follows their contents, matching the element-wise
        // comparison in equals.
        result = (result * 397) ^ (getFontData() != null ? ArrayHelper2.wrap(getFontData()).hashCode() : 0);
        result = (result * 397) ^ (getStringFormat() != null ? getStringFormat().hashCode() : 0);
        return result;
    }
}
