/*
 * Holds text layout settings that a caller configures and reads back: alignment, line alignment,
 * trimming, hotkey prefix, format flag bits, margins, tab stops and character ranges. The
 * enum-like settings are plain ints whose setters check a fixed range, and the flag word is tested
 * bit by bit against the StringFormatFlags constants. Most scalar getters and setters call
 * checkNotDisposed first, so they throw ArgumentException after dispose. isGenericDefault, the
 * range and tab stop methods and setMargins do not make that check. createDefault and
 * createGenericTypographic are preset factories, and deepClone copies both arrays so a clone
 * shares neither array with its source.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.DeepCloneable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.export.html.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.export.html.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.export.html.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.export.html.system.exceptions.NullReferenceException;
import com.belvovio.parser.internal.export.html.system.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.export.html.system.exceptions.OverflowException;

public final class StringFormat2 implements DeepCloneable, Disposable, Cloneable {

    /**
     * Character ranges stored by setRanges; this stays null until a non-empty array is given.
     */
    private CharacterRange[] aligned;
    private int alignment;
    private int lineAlignment;
    private int trimming;
    private int formatFlags;
    private int leadingMargin;
    private int trailingMargin;
    private int hotkeyPrefix;
    private float firstTabOffset;
    /**
     * Null means no tab stops, and getTabStops then reports a single stop at 0.
     */
    private float[] tabStops;
    /**
     * Set to true only by createGenericTypographic, and carried over by the copy constructor.
     */
    private boolean genericDefault = false;
    /**
     * Set by dispose and never cleared; checkNotDisposed reads it.
     */
    private boolean disposed = false;

    public StringFormat2() {
        this(0, 0);
    }

    public StringFormat2(int formatFlags) {
        this(formatFlags, 0);
    }

    /**
     * Every scalar setting starts at 0 except hotkeyPrefix, which starts at 1, and the flag word,
     * which is taken as given.
     */
    public StringFormat2(int formatFlags, int language) {
        this.alignment = 0;
        this.trailingMargin = 0;
        this.leadingMargin = 0;
        this.formatFlags = formatFlags;
        this.trimming = 0;
        this.lineAlignment = 0;
        this.hotkeyPrefix = 1;
    }

    /**
     * Reads the source through its getters, so a disposed source throws ArgumentException. Ranges
     * and tab stops are not copied, so the new object starts without either.
     */
    public StringFormat2(StringFormat2 format) {
        if (format == null) {
            throw new ArgumentNullException("format");
        }

        this.alignment = format.getAlignment();
        this.trailingMargin = format.getTrailingMargin();
        this.leadingMargin = format.getLeadingMargin();
        this.formatFlags = format.getFormatFlags();
        this.trimming = format.getTrimming();
        this.lineAlignment = format.getLineAlignment();
        this.hotkeyPrefix = format.getHotkeyPrefix();
        this.genericDefault = format.isGenericDefault();
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new ArgumentException("Already disposed");
        }
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    public int getAlignment() {
        checkNotDisposed();
        return alignment;
    }

    /**
     * The range check runs before the disposed check, so an out-of-range value on a disposed
     * object throws InvalidEnumArgumentException, not ArgumentException. The other range-checked
     * setters use the same order.
     */
    public void setAlignment(int value) {

        if (value < 0 || value > 2) {
            throw new InvalidEnumArgumentException("value");
        }

        checkNotDisposed();
        alignment = value;
    }

    public int getLineAlignment() {
        checkNotDisposed();
        return lineAlignment;
    }

    public void setLineAlignment(int value) {

        if (value < 0 || value > 2) {
            throw new InvalidEnumArgumentException("value");
        }

        checkNotDisposed();
        lineAlignment = value;
    }

    public int getFormatFlags() {
        checkNotDisposed();
        return formatFlags;
    }

    /**
     * Any bit pattern is accepted, including bits that match no StringFormatFlags constant.
     */
    public void setFormatFlags(int value) {
        checkNotDisposed();
        formatFlags = value;
    }

    public int getTrimming() {
        checkNotDisposed();
        return trimming;
    }

    public void setTrimming(int value) {

        if (value < 0 || value > 2) {
            throw new InvalidEnumArgumentException("value");
        }

        checkNotDisposed();
        trimming = value;
    }

    public int getHotkeyPrefix() {
        checkNotDisposed();
        return hotkeyPrefix;
    }

    /**
     * Accepts 0 to 5, a wider range than the 0 to 2 of the other checked setters.
     */
    public void setHotkeyPrefix(int value) {

        if (value < 0 || value > 5) {
            throw new InvalidEnumArgumentException("value");
        }

        checkNotDisposed();
        hotkeyPrefix = value;
    }

    public int getTrailingMargin() {
        checkNotDisposed();
        return trailingMargin;
    }

    public int getLeadingMargin() {
        checkNotDisposed();
        return leadingMargin;
    }

    public static StringFormat2 createDefault() {
        return new StringFormat2();
    }

    /**
     * Example: NO_CLIP 0x4000, LINE_LIMIT 0x2000 and FIT_BLACK_BOX 0x4 combine to 0x6004. The
     * hotkey prefix is then lowered from 1 to 0, and the object is marked as a generic default.
     */
    public static StringFormat2 createGenericTypographic() {
        StringFormat2 format = new StringFormat2(StringFormatFlags.NO_CLIP | StringFormatFlags.LINE_LIMIT | StringFormatFlags.FIT_BLACK_BOX);
        format.setHotkeyPrefix(0);
        format.genericDefault = true;
        return format;
    }

    /**
     * Each of these tests reads the flags through getFormatFlags, so it throws after dispose. With
     * flags 0x6004, isNoClip and isLineLimit are true and isNoWrap is false.
     */
    public boolean isNoWrap() {
        return (getFormatFlags() & StringFormatFlags.NO_WRAP) != 0;
    }

    public boolean isDirectionVertical() {
        return (getFormatFlags() & StringFormatFlags.DIRECTION_VERTICAL) != 0;
    }

    public boolean isMeasureTrailingSpaces() {
        return (getFormatFlags() & StringFormatFlags.MEASURE_TRAILING_SPACES) != 0;
    }

    public boolean isLineLimit() {
        return (getFormatFlags() & StringFormatFlags.LINE_LIMIT) != 0;
    }

    public boolean isNoClip() {
        return (getFormatFlags() & StringFormatFlags.NO_CLIP) != 0;
    }

    public boolean isDirectionRightToLeft() {
        return (getFormatFlags() & StringFormatFlags.DIRECTION_RIGHT_TO_LEFT) != 0;
    }

    /**
     * Returns the stored array itself, not a copy, so edits made through it change this object.
     */
    CharacterRange[] getRanges() {
        return aligned;
    }

    public boolean isGenericDefault() {
        return genericDefault;
    }

    /**
     * Null throws NullReferenceException and more than 32 entries throws OverflowException, so
     * exactly 32 is accepted. An empty array returns early and keeps any earlier ranges. Otherwise
     * a copy of the array is stored, so later edits to the caller's array don't reach this object,
     * though the CharacterRange elements are shared.
     */
    public void setRanges(CharacterRange[] value) {
        if (value == null) {
            throw new NullReferenceException("Value of 'range' cannot be null");
        }

        if (value.length > 32) {
            throw new OverflowException("Value of 'range.length' should be less than 32");
        }

        if (value.length == 0) {
            return;
        }

        aligned = value.clone();
    }

    /**
     * cloneObject makes a field-by-field copy that shares both arrays. Replacing them with copies
     * keeps edits on the clone from reaching the source, while the CharacterRange elements stay
     * the same objects.
     */
    @Override
    public Object deepClone() {
        StringFormat2 clone = (StringFormat2) cloneObject();

        if (aligned != null) {
            clone.aligned = aligned.clone();
        }

        if (tabStops != null) {
            clone.tabStops = tabStops.clone();
        }

        return clone;
    }

    @Override
    public String toString() {
        // EnumHelper names the flag value using the registration made in StringFormatFlags.
        return "[StringFormat, FormatFlags=" + EnumHelper.getName(StringFormatFlags.class, getFormatFlags()) + "]";
    }

    /**
     * An empty stops array leaves tabStops null, so getTabStops later reports offset 0 and a
     * single stop at 0 even though firstTabOffset keeps the given offset. A non-empty array is
     * copied element by element, so the caller's array is not shared.
     */
    private void assignTabStops(float offset, float[] stops) {
        tabStops = null;
        firstTabOffset = (float) (stops.length >= 0 ? offset : 0);
        if (stops.length <= 0) {
            tabStops = null;
        } else {
            tabStops = new float[stops.length];
            if (tabStops == null) {
                throw new OutOfMemoryException();
            }

            for (int index = 0; index < stops.length; ++index) {
                tabStops[index] = stops[index];
            }

        }
    }

    /**
     * Null stops are rejected before the offset is checked. An offset of 0 is accepted, and only a
     * negative one throws ArgumentException.
     */
    public void setTabStops(float offset, float[] stops) {
        if (stops == null) {
            throw new NullReferenceException("Value of 'tabStops' cannot be null");
        }
        if (offset < 0.0F) {
            throw new ArgumentException("Value of 'firstTabOffset' is invalid");
        } else {
            assignTabStops(offset, stops);
        }
    }

    /**
     * The first argument is the trailing margin and the second the leading one. Neither a disposed
     * check nor a range check is made.
     */
    public void setMargins(int trailing, int leading) {
        leadingMargin = leading;
        trailingMargin = trailing;
    }

    /**
     * The offset comes back through element 0 of the caller's array, so that array needs at least
     * one element. Example: after setTabStops(10, {20, 30}) it writes 10 and returns a new array
     * {20, 30}. With no stops it writes 0 and returns {0}.
     */
    public float[] getTabStops(float[] firstTabOffsetOut) {
        if (firstTabOffsetOut == null) {
            throw new ArgumentNullException("Value of \'firstTabOffset\' cannot be null");
        }

        if (tabStops == null) {
            firstTabOffsetOut[0] = 0.0F;
            return new float[]{0.0F};
        } else {
            firstTabOffsetOut[0] = firstTabOffset;
            float[] result = new float[tabStops.length];

            for (int index = 0; index < tabStops.length; ++index) {
                result[index] = tabStops[index];
            }

            return result;
        }
    }

    /**
     * The class implements Cloneable, so Object.clone should not throw here; the checked exception
     * is still wrapped in IllegalStateException.
     */
    protected Object cloneObject() {
        try {
            return (Object) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
