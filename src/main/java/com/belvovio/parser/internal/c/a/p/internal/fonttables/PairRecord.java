/*
 * Holds a key and a 16-bit value that can be read from or written to a binary stream, compared by
 * value and copied. duplicate builds a new record through copyTo, and both clone methods and
 * CloneTo use that same pair copy.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.util.CloneableObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryWriter;

public class PairRecord extends CloneableObject {
    public PairRecord() {
    }

    public PairRecord(int key, short value) {
        this.key = key;
        this.value = value;
    }

    public PairRecord(BinaryReader reader) {
        key = reader.readUInt32();
        value = reader.readInt16();
    }

    /**
     * Delegates to a.equals, so a must not be null, while b may be.
     */
    public static boolean areEqual(PairRecord a, PairRecord b) {
        return a.equals(b);
    }

    public void writeTo(BinaryWriter writer) {
        // Only the low 16 bits of key are written, so a key of 0x10005 is written as 5.
        writer.writeInt16(key & 0xffff);
        writer.writeInt16(value);
    }

    public void copyTo(PairRecord target) {
        target.key = key;
        target.value = value;
    }

    public PairRecord duplicate() {
        PairRecord copy = new PairRecord();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean valuesEqual(PairRecord other) {
        return other.key == key && other.value == value;
    }

    @Override
    public boolean equals(Object obj) {
        // Null is never equal. Another object is equal only when it is a PairRecord with the same
        // key and value.
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof PairRecord))
            return false;
        return valuesEqual((PairRecord) obj);
    }

    public int key;
    public short value;

    // CLONEABLE OBJECT METHOD
    @Override
    public Object Clone() {
        return duplicate();
    }

    // CLONEABLE OBJECT METHOD
    @Override
    public void CloneTo(Object obj) {
        copyTo((PairRecord) obj);
    }
}
