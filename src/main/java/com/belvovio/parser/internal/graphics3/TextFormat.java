/*
 * Holds string-format settings read from a binary record and turns them into a StringFormat2
 * through toNative. The numeric fields keep raw values, and toString turns the enum-coded ones
 * into names with EnumHelper. toNative first tests the settings against two fixed combinations,
 * isDefaultFormat and isEmptyFormat, and returns a deep clone of the matching shared
 * StringFormat2. Otherwise it builds a format itself and copies over alignment, digit
 * substitution, hotkey prefix, tab stops, trimming and character ranges. Equality and hashing
 * start with BinaryRecordBase and then cover every field.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.core.api.shared.internal.drawing.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.core.api.shared.internal.enums.Cell2;
import com.belvovio.parser.internal.core.api.shared.internal.enums.DigitSubstitutionMode;
import com.belvovio.parser.internal.core.api.shared.internal.enums.FormatFlags;
import com.belvovio.parser.internal.core.api.shared.internal.enums.LanguageCode;
import com.belvovio.parser.internal.core.api.shared.internal.enums.TextAlignment;
import com.belvovio.parser.internal.core.api.shared.internal.enums.TrimmingMode;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;

/**
 * String format settings stored in a binary record.
 */
public class TextFormat extends BinaryRecordBase {

    /// <summary>
    /// Gets or sets the digit language.
    /// </summary>
    private short digitLanguage;

    public final short getDigitLanguage() {
        return digitLanguage;
    }

    public final void setDigitLanguage(short value) {
        digitLanguage = value;
    }

    /// <summary>
    /// Gets or sets the user-defined digit substitution for this <see cref="T:System.Drawing.StringFormat" /> object.
    /// </summary>
    private long digitSubstitution;

    /**
     * Held as a long. toNative narrows it to int and applies it only when digitLanguage is also
     * non-zero.
     */
    public final long getDigitSubstitution() {
        return digitSubstitution;
    }

    public final void setDigitSubstitution(long value) {
        digitSubstitution = value;
    }

    /// <summary>
    /// Gets or sets the offset from the margin to the first tab in a <see cref="T:System.Drawing.StringFormat" /> object.
    /// </summary>
    private float firstTabOffset;

    /**
     * toNative uses this offset only together with tab stops from stringFormatData. With no tab
     * stops it is not applied.
     */
    public final float getFirstTabOffset() {
        return firstTabOffset;
    }

    public final void setFirstTabOffset(float value) {
        firstTabOffset = value;
    }

    /// <summary>
    /// Gets or sets the text to be interpreted as a hotkey.
    /// </summary>
    private int hotkeyPrefix;

    /**
     * Passed unchanged to StringFormat2.setHotkeyPrefix. toString widens it to long to name it
     * through the Cell2 enum.
     */
    public final int getHotkeyPrefix() {
        return hotkeyPrefix;
    }

    public final void setHotkeyPrefix(int value) {
        hotkeyPrefix = value;
    }

    /// <summary>
    /// Gets the language to be used for this <see cref="T:System.Drawing.StringFormat" /> object.
    /// </summary>
    /// <value>A 16-bit signed integer that is the identifier of the country/region and the language of the
    /// <see cref="T:System.Drawing.StringFormat" /> object.</value>
    private short language;

    /**
     * Reaches StringFormat2 only on the path where toNative calls the two-argument constructor.
     */
    public final short getLanguage() {
        return language;
    }

    public final void setLanguage(short value) {
        language = value;
    }

    /// <summary>
    /// Gets or sets the leading margin of this <see cref="T:System.Drawing.StringFormat" /> object.
    /// </summary>
    private float leadingMargin;

    public final float getLeadingMargin() {
        return leadingMargin;
    }

    public final void setLeadingMargin(float value) {
        leadingMargin = value;
    }

    /// <summary>
    /// Gets or sets vertical alignment of lines in a string.
    /// </summary>
    private long lineAlign;

    /**
     * Held as a long and narrowed to int when toNative sets the line alignment.
     */
    public final long getLineAlign() {
        return lineAlign;
    }

    public final void setLineAlign(long value) {
        lineAlign = value;
    }

    /// <summary>
    /// Gets the number of character ranges in a string.
    /// </summary>
    private int rangeCount;

    /**
     * When positive, toNative copies this many entries from getStringFormatData().getCharRanges(),
     * so that array must hold at least rangeCount items.
     */
    public final int getRangeCount() {
        return rangeCount;
    }

    public final void setRangeCount(int value) {
        rangeCount = value;
    }

    /// <summary>
    /// Gets or sets the string alignment for this <see cref="T:System.Drawing.StringFormat" /> object.
    /// </summary>
    private long stringAlignment;

    public final long getStringAlignment() {
        return stringAlignment;
    }

    public final void setStringAlignment(long value) {
        stringAlignment = value;
    }

    /// <summary>
    /// Gets or sets the string format alignment data
    /// </summary>
    private CharRangeTabStops stringFormatData;

    public final CharRangeTabStops getStringFormatData() {
        return stringFormatData;
    }

    public final void setStringFormatData(CharRangeTabStops value) {
        stringFormatData = value;
    }

    /// <summary>
    /// Gets or sets the string format flags for this <see cref="T:System.Drawing.StringFormat" /> object.
    /// </summary>
    private long stringFormatFlags;

    /**
     * Narrowed to int in toNative on both construction paths. isDefaultFormat requires 0 and
     * isEmptyFormat requires exactly 0x00006004.
     */
    public final long getStringFormatFlags() {
        return stringFormatFlags;
    }

    public final void setStringFormatFlags(long value) {
        stringFormatFlags = value;
    }

    /// <summary>
    /// Gets the number of tab-stop positions in a string.
    /// </summary>
    private int tabstopCount;

    /**
     * isDefaultFormat and isEmptyFormat both require 0. toNative takes its tab stops from
     * stringFormatData instead.
     */
    public final int getTabstopCount() {
        return tabstopCount;
    }

    public final void setTabstopCount(int value) {
        tabstopCount = value;
    }

    /// <summary>
    /// Gets or sets the tracking value.
    /// </summary>
    private float tracking;

    /**
     * toNative treats a value within 0.00001 of 1.0 as the plain case, while the two format checks
     * compare it exactly against 1.03f and 1.0f.
     */
    public final float getTracking() {
        return tracking;
    }

    public final void setTracking(float value) {
        tracking = value;
    }

    /// <summary>
    /// Gets or sets the trailing margin of this <see cref="T:System.Drawing.StringFormat" /> object.
    /// </summary>
    private float trailingMargin;

    public final float getTrailingMargin() {
        return trailingMargin;
    }

    public final void setTrailingMargin(float value) {
        trailingMargin = value;
    }

    /// <summary>
    /// Gets or sets the trimming for this <see cref="T:System.Drawing.StringFormat" /> object.
    /// </summary>
    private int trimming;

    /**
     * Passed unchanged to setTrimming. isDefaultFormat needs 1 and isEmptyFormat needs 0.
     */
    public final int getTrimming() {
        return trimming;
    }

    public final void setTrimming(int value) {
        trimming = value;
    }

    protected final boolean isEqualTo(TextFormat other) {
        // Float fields go through FloatHelper.areEqual, stringFormatData through
        // ObjectUtils.referenceOrEquals and every other field through ==. The chain stops at the
        // first difference.
        return super.isSameRecord(other)
                && digitLanguage == other.digitLanguage
                && digitSubstitution == other.digitSubstitution
                && FloatHelper.areEqual(firstTabOffset, other.firstTabOffset)
                && hotkeyPrefix == other.hotkeyPrefix
                && language == other.language
                && FloatHelper.areEqual(leadingMargin, other.leadingMargin)
                && lineAlign == other.lineAlign
                && rangeCount == other.rangeCount
                && stringAlignment == other.stringAlignment
                && ObjectUtils.referenceOrEquals(stringFormatData, other.stringFormatData)
                && stringFormatFlags == other.stringFormatFlags
                && tabstopCount == other.tabstopCount
                && FloatHelper.areEqual(tracking, other.tracking)
                && FloatHelper.areEqual(trailingMargin, other.trailingMargin)
                && trimming == other.trimming;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Only an object of exactly the same runtime type can be equal, so a subclass instance
        // never equals a TextFormat.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return isEqualTo((TextFormat) obj);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running hash by 397 and XORs in the next field, in the same
        // order as isEqualTo. Long fields are cast to int, keeping their low 32 bits, short fields
        // widen with their sign, and a null stringFormatData adds 0.
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ digitLanguage;
        hashCode = (hashCode * 397) ^ (int) digitSubstitution;
        hashCode = (hashCode * 397) ^ FloatHelper.hashFloat(firstTabOffset);
        hashCode = (hashCode * 397) ^ hotkeyPrefix;
        hashCode = (hashCode * 397) ^ language;
        hashCode = (hashCode * 397) ^ FloatHelper.hashFloat(leadingMargin);
        hashCode = (hashCode * 397) ^ (int) lineAlign;
        hashCode = (hashCode * 397) ^ rangeCount;
        hashCode = (hashCode * 397) ^ (int) stringAlignment;
        hashCode = (hashCode * 397) ^ (stringFormatData != null ? stringFormatData.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (int) stringFormatFlags;
        hashCode = (hashCode * 397) ^ tabstopCount;
        hashCode = (hashCode * 397) ^ FloatHelper.hashFloat(tracking);
        hashCode = (hashCode * 397) ^ FloatHelper.hashFloat(trailingMargin);
        hashCode = (hashCode * 397) ^ trimming;
        return hashCode;
    }

    @Override
    public int getSize() {
        // A fixed 60 bytes plus the size of stringFormatData, which must be non-null here, unlike
        // in toNative, which checks for null first.
        return 60 + getStringFormatData().getSize();
    }

    @Override
    public String toString() {
        // Sixteen placeholders: {0} is the base record's text and {1} to {15} follow the field
        // order. hotkeyPrefix and trimming are widened to long for EnumHelper.
        return StringHelper.format(
                "[{0}, DigitLanguage: {1}, DigitSubstitution: {2}, FirstTabOffset: {3}, HotkeyPrefix: {4}, Language: " +
                        "{5}, LeadingMargin: {6}, LineAlign: {7}, RangeCount: {8}, StringAlignment: {9}, " +
                        "StringFormatData: {10}, StringFormatFlags: {11}, TabstopCount: {12}, Tracking: {13}, " +
                        "TrailingMargin: {14}, Trimming: {15}]",
                new Object[]{
                        super.toString(),
                        EnumHelper.format(LanguageCode.class, digitLanguage),
                        EnumHelper.format(DigitSubstitutionMode.class, digitSubstitution),
                        firstTabOffset,
                        EnumHelper.format(Cell2.class, (long) hotkeyPrefix),
                        EnumHelper.format(LanguageCode.class, language),
                        leadingMargin,
                        EnumHelper.format(TextAlignment.class, lineAlign),
                        rangeCount,
                        EnumHelper.format(TextAlignment.class, stringAlignment),
                        stringFormatData,
                        EnumHelper.format(FormatFlags.class, stringFormatFlags),
                        tabstopCount,
                        tracking,
                        trailingMargin,
                        EnumHelper.format(TrimmingMode.class, (long) trimming)});
    }

    public final StringFormat2 toNative() {
        // The default check comes first. The two fixed combinations differ, for example in
        // leadingMargin, so at most one of them can match.
        if (isDefaultFormat()) {
            // Returns the result of deepClone on the shared format, not the shared object itself.
            return (StringFormat2) StringFormat2.getDefaultFormat().deepClone();
        } else if (isEmptyFormat()) {
            return (StringFormat2) StringFormat2.getEmptyFormat().deepClone();
        }

        StringFormat2 stringFormat2;
        // For example, tracking 1.000004f with trailingMargin 0 gives differences under 0.00001,
        // so the method clones the empty format and sets only the flags. Tracking 1.03f instead
        // calls the constructor with the flags and the language.
        if (MathHelper.abs(getTracking() - 1.0f) < 0.00001f && MathHelper.abs(getTrailingMargin() - 0) < 0.00001f) {
            stringFormat2 = (StringFormat2) StringFormat2.getEmptyFormat().deepClone();
            stringFormat2.setFormatFlags((int) getStringFormatFlags());
        } else {
            stringFormat2 = new StringFormat2((int) getStringFormatFlags(), getLanguage());
        }

        // Both alignments are narrowed from long to int and set on whichever path built the
        // format.
        stringFormat2.setAlignment((int) getStringAlignment());
        stringFormat2.setLineAlignment((int) getLineAlign());

        // Support digit language & digit substitution
        if ((getDigitLanguage() != 0) && (getDigitSubstitution() != 0)) {
            // Applied only when both values are non-zero, so a language without a substitution
            // mode, or a mode without a language, leaves the format's own setting in place.
            stringFormat2.setDigitSubstitution(getDigitLanguage(), (int) getDigitSubstitution());
        }

        // Support hotkey prefix
        stringFormat2.setHotkeyPrefix(getHotkeyPrefix());

        // Tab stops, together with the first-tab offset, are set only when format data with a
        // non-null tab-stop array exists.
        if ((getStringFormatData() != null) && (getStringFormatData().getTabStops() != null)) {
            stringFormat2.setTabStops(getFirstTabOffset(), getStringFormatData().getTabStops());
        }

        // Support Trimming
        stringFormat2.setTrimming(getTrimming());

        // Character ranges are copied only when the count is positive and the range array exists,
        // so a count of 0 skips this block entirely.
        if ((getRangeCount() > 0) && (getStringFormatData() != null) &&
                (getStringFormatData().getCharRanges() != null)) {
            // Allocates an array of exactly rangeCount LayoutRecordBase slots to receive the
            // copies.
            LayoutRecordBase[] charRanges =
                    (LayoutRecordBase[]) ArrayHelper2
                            .toArray(ArrayHelper2.newArray(ObjectCasts.typeOf(LayoutRecordBase.class), getRangeCount()));

            for (int i = 0; i < getRangeCount(); i++) {
                // Copies the range of the i-th stored entry into slot i through copyTo.
                getStringFormatData().getCharRanges()[i].getRange().copyTo(charRanges[i]);
            }

            stringFormat2.setCharacterRanges(charRanges);
        }

        return stringFormat2;
    }

    private boolean isDefaultFormat() {
        // Every float is compared with exact ==, so a value off by one bit fails. The format data
        // counts as empty when it is null, or when its range array and its tab-stop array are each
        // null or of length 0, because && binds tighter than || inside that group.
        return getDigitLanguage() == 0 &&
                getDigitSubstitution() == 0 &&
                getFirstTabOffset() == 0 &&
                getHotkeyPrefix() == 0 &&
                getLanguage() == 0 &&
                getLeadingMargin() == 0.1666667f &&
                getLineAlign() == 0 &&
                getRangeCount() == 0 &&
                getStringAlignment() == 0 &&
                (getStringFormatData() == null ||
                        (getStringFormatData().getCharRanges() == null ||
                                getStringFormatData().getCharRanges().length == 0) &&
                        (getStringFormatData().getTabStops() == null ||
                                getStringFormatData().getTabStops().length == 0)) &&
                getStringFormatFlags() == 0 &&
                getTabstopCount() == 0 &&
                getTracking() == 1.03f &&
                getTrailingMargin() == 0.1666667f &&
                getTrimming() == 1;
    }

    private boolean isEmptyFormat() {
        // Same shape as isDefaultFormat, but it requires leadingMargin 0, flags 0x00006004,
        // tracking 1.0f, trailingMargin 0 and trimming 0.
        return getDigitLanguage() == 0 &&
                getDigitSubstitution() == 0 &&
                getFirstTabOffset() == 0 &&
                getHotkeyPrefix() == 0 &&
                getLanguage() == 0 &&
                getLeadingMargin() == 0 &&
                getLineAlign() == 0 &&
                getRangeCount() == 0 &&
                getStringAlignment() == 0 &&
                (getStringFormatData() == null ||
                        (getStringFormatData().getCharRanges() == null ||
                                getStringFormatData().getCharRanges().length == 0) &&
                        (getStringFormatData().getTabStops() == null ||
                                getStringFormatData().getTabStops().length == 0)) &&
                getStringFormatFlags() == 0x00006004 &&
                getTabstopCount() == 0 &&
                getTracking() == 1.0f &&
                getTrailingMargin() == 0 &&
                getTrimming() == 0;
    }
}
