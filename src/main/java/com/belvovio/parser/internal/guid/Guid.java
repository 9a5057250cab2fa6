/*
 * Holds a 128-bit identifier as four numeric fields and renders it as brace-wrapped groups of hex
 * digits. equals compares all four fields. toString splits the last field into the fourth and
 * fifth printed groups.
 */
package com.belvovio.parser.internal.guid;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.LongHelper;
import com.belvovio.parser.internal.ported.framework.system.internal.core.ObjectUtils;
import com.belvovio.parser.internal.ported.framework.system.internal.core.ShortHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/**
 *  <summary>
 *      Globally Unique Identifier
 *  </summary>
 */
public class Guid extends TypedWrapper {
    /**
     * The four fields hold 128 bits in all: 32 in data1, 16 each in data2 and data3, and 64 in
     * data4, which supplies the last two printed groups.
     */
    private int data1;
    private short data2;
    private short data3;
    private long data4;

    /**
     * Sets the four parts in order; the no-argument constructor leaves every part at zero.
     */
    public Guid(int i, short s, short s2, long j) {
        this();
        setData1(i);
        setData2(s);
        setData3(s2);
        setData4(j);
    }

    public Guid() {
    }

    public final int getData1() {
        return this.data1;
    }

    public final void setData1(int i) {
        this.data1 = i;
    }

    public final short getData2() {
        return this.data2;
    }

    public final void setData2(short s) {
        this.data2 = s;
    }

    public final short getData3() {
        return this.data3;
    }

    public final void setData3(short s) {
        this.data3 = s;
    }

    public final long getData4() {
        return this.data4;
    }

    public final void setData4(long j) {
        this.data4 = j;
    }

    private boolean matches(Guid other) {
        return getData1() == other.getData1() && getData2() == other.getData2()
                && getData3() == other.getData3() && getData4() == other.getData4();
    }

    @Override // java.lang.Object
    public String toString() {
        // Takes the top 16 bits of data4 as a 16-bit group, printed as four hex digits.
        short subData1 = (short) ((getData4() >>> 48) & 65535);
        // Keeps the low 48 bits for the last group, so data4 0x0123456789ABCDEF prints as the
        // groups 0123 and 456789ABCDEF.
        long subData2 = getData4() & 281474976710655L;
        // The format strings X8, X4, X4, X4 and X12 set the digit widths 8-4-4-4-12 of the five
        // groups, 32 digits in all.
        return StringUtils.format("{{{0}-{1}-{2}-{3}-{4}}}", new Object[]{IntFormatter.format(getData1(), "X8"), ShortHelper.format(getData2(), "X4"), ShortHelper.format(getData3(), "X4"), ShortHelper.format(subData1, "X4"), LongHelper.format(subData2, "X12")});
    }

    public void copyInto(Guid guid) {
        Guid result = guid == null ? new Guid() : guid;
    }

    public Guid duplicate() {
        Guid result = new Guid();
        copyInto(result);
        return result;
    }

    @Override // java.lang.Object
    public Object clone() {
        return duplicate();
    }

    /**
     * Returns false for null and for objects that are not a Guid, and true for the same reference;
     * any other Guid is compared field by field through matches.
     */
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof Guid)) {
            return false;
        }
        return matches((Guid) obj);
    }

    /**
     * x must not be null, since the call is made on it; a null y yields false.
     */
    public static boolean areEqual(Guid x, Guid y) {
        return x.equals(y);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object obj) {
        copyInto((Guid) obj);
    }
}
