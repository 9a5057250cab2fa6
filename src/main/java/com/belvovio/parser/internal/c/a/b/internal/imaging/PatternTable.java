/*
 * Builds a typed value table tied to a BarPattern. Each constructor picks a type code, sets count
 * to the number of elements, and fills a native buffer from Marshal in the layout for that type.
 * The type codes match the ValueType constants, for example 3 for shorts and 5 for rationals.
 * Callers read the parts back through the getters, and getData hands the buffer to code in this
 * package.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.core.ScanType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.core.api.system.internal.interop.Marshal;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.qq;

public final class PatternTable implements Disposable
{
    /**
     * The BarPattern this table belongs to; setPattern can replace it after construction.
     */
    private BarPattern pattern;
    /**
     * Counts elements, not bytes: a rational pair or a four-int range counts as one element, while
     * the string and byte forms count bytes.
     */
    private int count;
    private int type;
    /**
     * Holds the single value only for the one-element byte, short and long constructors and the
     * deprecated int constructor; the other constructors leave it at 0.
     */
    private int value;
    private ScanType data;
    
    private PatternTable()
    {
    }

    public PatternTable(BarPattern pattern, byte value)
    {
        this.pattern = pattern;
        this.count = 1;
        this.type = 1;
        this.data = Marshal.allocate(1);
        // Masking keeps the byte unsigned, so (byte)-1 is stored here as 255, while the buffer
        // receives the raw byte.
        this.value = value & 0xFF;
        Marshal.writeByte(this.data, value);
    }

    public PatternTable(BarPattern pattern, byte[] value)
    {
        this.pattern = pattern;
        this.count = value.length;
        this.type = 1;
        // Sized at one byte per element, matching the byte count copied in next.
        this.data = Marshal.allocate(1 * this.count);
        Marshal.copyToNative(value, 0, this.data, this.count);
    }

    public PatternTable(BarPattern pattern, short value)
    {
        this.pattern = pattern;
        this.count = 1;
        this.type = 3;
        this.data = Marshal.allocate(2);
        this.value = value;
        Marshal.writeInt16(this.data, value);
    }

    public PatternTable(BarPattern pattern, short[] value)
    {
        this.pattern = pattern;
        this.count = value.length;
        this.type = 3;
        // Two bytes per short, so three shorts need a 6-byte buffer.
        this.data = Marshal.allocate(2 * this.count);
        Marshal.copyToNative(value, 0, this.data, this.count);
    }

    public PatternTable(BarPattern pattern, long value)
    {
        this.pattern = pattern;
        this.count = 1;
        this.type = 4;
        this.data = Marshal.allocate(4);
        // The cast keeps only the low 32 bits, so 0x100000002L is both stored and written as 2.
        this.value = (int)value;
        Marshal.writeInt32(this.data, (int)value);
    }

    public PatternTable(BarPattern pattern, long[] value)
    {
        this.pattern = pattern;
        this.count = value.length;
        this.type = 4;
        this.data = Marshal.allocate(4 * this.count);
        // Each long is narrowed to an int first, so the copy writes 4 bytes per element and
        // matches the buffer size.
        int[] array = new int[value.length];
        
        for (int i = 0; i < value.length; i++)
        {
            array[i] = (int)value[i];
        }
        
        Marshal.copyToNative(array, 0, this.data, this.count);
    }

    public PatternTable(BarPattern pattern, String value)
    {
        this.pattern = pattern;
        qq encoding = new qq();
        byte[] bytes = new byte[encoding.getByteCount(value)];
        encoding.getBytes(value, 0, value.length(), bytes, 0);
        // count is the length of the byte array sized by getByteCount, which may differ from
        // value.length().
        this.count = bytes.length;
        this.type = 2;
        this.data = Marshal.allocate(this.count);
        Marshal.copyToNative(bytes, 0, this.data, this.count);
    }

    public PatternTable(BarPattern pattern, byte value, boolean isUndefined)
    {
        this.pattern = pattern;
        this.count = 1;
        
        // The flag only selects type 7 instead of 1; the stored bytes are the same either way.
        if (isUndefined)
        {
            this.type = 7;
        }
        else
        {
            this.type = 1;
        }
        
        this.data = Marshal.allocate(1);
        Marshal.writeByte(this.data, value);
    }

    public PatternTable(BarPattern pattern, byte[] value, boolean isUndefined)
    {
        this.pattern = pattern;
        this.count = value.length;

        if (isUndefined)
        {
            this.type = 7;
        }
        else
        {
            this.type = 1;
        }

        this.data = Marshal.allocate(this.count);
        Marshal.copyToNative(value, 0, this.data, this.count);
    }

    public PatternTable(BarPattern pattern, int numerator, int denominator)
    {
        this.pattern = pattern;
        this.count = 1;
        this.type = 5;
        this.data = Marshal.allocate(8);
        // The numerator comes first, then the denominator, in one 8-byte slot.
        int[] array = new int[] { numerator, denominator };
        Marshal.copyToNative(array, 0, this.data, array.length);
    }

    public PatternTable(BarPattern pattern, int[] numerator, int[] denominator)
    {
        // Mismatched lengths are rejected before any field or buffer is set.
        if (numerator.length != denominator.length)
        {
            throw new ArgumentException2("Invalid parameter used.");
        }
        
        this.pattern = pattern;
        this.count = numerator.length;
        this.type = 5;
        this.data = Marshal.allocate(4 * this.count * 2);

        for (int i = 0; i < this.count; i++)
        {
            // Each pair takes 8 bytes: for i = 2 the numerator goes at offset 16 and the
            // denominator at offset 20.
            Marshal.writeInt32(this.data, i * 8, numerator[i]);
            Marshal.writeInt32(this.data, i * 8 + 4, denominator[i]);
        }
    }

    public PatternTable(BarPattern pattern, long numerator, long denominator)
    {
        this.pattern = pattern;
        this.count = 1;
        this.type = 6;
        this.data = Marshal.allocate(8);
        // Both longs are narrowed to 32 bits, so the layout equals the int rational form, but the
        // type is 6.
        int[] array = new int[] { (int)numerator, (int)denominator };
        Marshal.copyToNative(array, 0, this.data, array.length);
    }

    public PatternTable(BarPattern pattern, long[] numerator, long[] denominator)
    {
        if (numerator.length != denominator.length)
        {
            throw new ArgumentException2("Invalid parameter used.");
        }

        this.pattern = pattern;
        this.count = numerator.length;
        this.type = 6;
        this.data = Marshal.allocate(4 * this.count * 2);
        
        ScanType ptr = this.data;
        
        for (int i = 0; i < this.count; i++)
        {
            Marshal.writeInt32(ptr, i * 8, (int)numerator[i]);
            Marshal.writeInt32(ptr, i * 8 + 4, (int)denominator[i]);
        }
    }

    /**
     * Wraps an existing address instead of allocating, so count and type are taken as given and
     * must describe what is already stored there.
     */
    public PatternTable(BarPattern pattern, int num, int type, int ptr)
    {
        this.pattern = pattern;
        this.data = ScanType.fromLong(ptr);
        this.count = num;
        this.type = type;
    }

    public PatternTable(
        BarPattern pattern, 
        int redNumerator, int redDenominator,
        int greenNumerator, int greenDenominator)
    {
        this.pattern = pattern;
        this.count = 1;
        this.type = 8;
        this.data = Marshal.allocate(16);
        int[] array = new int[] { redNumerator, redDenominator, greenNumerator, greenDenominator };
        Marshal.copyToNative(array, 0, this.data, 4);
    }

    public PatternTable(
        BarPattern pattern, 
        int[] redNumerator, int[] redDenominator,
        int[] greenNumerator, int[] greenDenominator)
    {
        // All four arrays must share one length, because each index fills one 16-byte record.
        if (redNumerator.length != redDenominator.length || 
            greenNumerator.length != greenDenominator.length ||
            redNumerator.length != greenNumerator.length)
        {
            throw new ArgumentException2("Invalid parameter used.");
        }

        this.pattern = pattern;
        this.count = redNumerator.length;
        this.type = 8;
        this.data = Marshal.allocate(4 * this.count * 4);

        ScanType ptr = this.data;
        
        for (int i = 0; i < this.count; i++)
        {
            // Record i starts at i * 16: for i = 1 the four ints land at offsets 16, 20, 24 and
            // 28.
            Marshal.writeInt32(ptr, i * 16, redNumerator[i]);
            Marshal.writeInt32(ptr, i * 16 + 4, redDenominator[i]);
            Marshal.writeInt32(ptr, i * 16 + 8, greenNumerator[i]);
            Marshal.writeInt32(ptr, i * 16 + 12, greenDenominator[i]);
        }
    }

    /**
     * Sets only value and leaves data unassigned, so getData returns null for an instance built
     * this way.
     */
    @Deprecated
    public PatternTable(BarPattern pattern, int value)
    {
        this.pattern = pattern;
        this.count = 1;
        this.type = 1;
        this.value = value;
    }

    private void dispose(boolean disposing)
    {
    }

    public BarPattern getPattern()
    {
        return this.pattern;
    }

    public void setPattern(BarPattern value)
    {
        this.pattern = value;
    }

    @Deprecated
    public int getValue()
    {
        return this.value;
    }

    public int getCount()
    {
        return this.count;
    }

    public int getType()
    {
        return this.type;
    }

    /**
     * Returns the same code as getType.
     */
    public int getTypeId()
    {
        return this.type;
    }

    /**
     * Package-private: the raw buffer is reachable only from this package.
     */
    ScanType getData()
    {
        return this.data;
    }

    @Override
    public void dispose()
    {
        this.dispose(true);
    }
}
