/*
 * Holds up to 255 float indent values and a 24-bit flag set, and decodes both from a binary
 * property. fromProperty reads a count byte, then 24 flag bits, then that many floats. It builds
 * the instance through the validating constructor and replaces the default flags with the decoded
 * ones. Equality looks only at the indent arrays, compared element by element within
 * Float.MIN_VALUE, so flags take no part in equals or hashCode.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.system.collections.BitArray;
import com.belvovio.parser.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class OutlineIndents implements com.belvovio.parser.internal.c.a.n.internal.unsigned.Equatable<OutlineIndents> {
    private BitArray flags;
    private float[] indents;

    public OutlineIndents(float[] rgIndents) {
        if(rgIndents == null)
            throw new ArgumentNullException("rgIndents");
        // The 255 cap keeps the length within the single unsigned count byte that fromProperty
        // reads.
        if(rgIndents.length > 255)
            throw new ArgumentOutOfRangeException("rgIndents", "rgIndents MUST NOT contain more than 255 items");
        setIndents(rgIndents);
        setFlags(new BitArray(24));
    }

    /**
     * The count argument is neither stored nor checked, because getCount is always taken from the
     * array length; this constructor also does not assign flags.
     */
    public OutlineIndents(byte count, float[] rgIndents) {
        setIndents(rgIndents);
    }

    public byte getCount() {
        // Lengths above 127 wrap negative in the byte cast, e.g. 200 becomes -56, and & 0xFF
        // recovers the real count.
        return (byte) getIndents().length;
    }

    public BitArray getFlags() {
        return flags;
    }

    private void setFlags(BitArray value) {
        flags = value;
    }

    public float[] getIndents() {
        return indents;
    }

    private void setIndents(float[] value) {
        indents = value;
    }

    public static OutlineIndents createDefault() {
        return new OutlineIndents(new float[] {
                0.5f,
                0,
                .75f,
                .75f
        });
    }

    @Override
    public boolean equals(Object obj) {
        if (AnnotationTypes.referenceEquals(null, obj))
            return false;
        if (AnnotationTypes.referenceEquals(this, obj))
            return true;
        // Objects whose runtime type differs compare unequal, which also keeps the cast below from
        // failing.
        if (!AnnotationTypes.getType(obj).isEqualTo(AnnotationTypes.getType(this)))
            return false;
        return equalsIndents((OutlineIndents) obj);
    }

    @Override
    public int hashCode() {
        // Uses only the number of indents, since equalsIndents tolerates tiny differences and
        // treats 0 and -0 alike; instances that are equal here always hash the same.
        return getIndents().length;
    }

    public boolean equalsIndents(OutlineIndents obj) {
        if (AnnotationTypes.referenceEquals(this, obj))
            return true;
        if (AnnotationTypes.referenceEquals(null, obj))
            return false;
        if (getIndents().length != obj.getIndents().length)
            return false;
        for (int i = 0; i < getIndents().length; i++) {
            // Any pair of elements differing by more than Float.MIN_VALUE makes the result false,
            // e.g. 0.5f against 0.5000001f.
            if (com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath.abs(getIndents()[i] - obj.getIndents()[i])
                    > Float.MIN_VALUE)
                return false;
        }
        return true;
    }

    public static OutlineIndents fromProperty(com.belvovio.parser.internal.c.a.n.internal.format.Property property) {
        if (property.getId().getValue() != 7186)
            throw new ArgumentException("Property of format RgOutlineIndentDistance is expected");
        NullHandler reader = new NullHandler(property.getData().getBytes());
        byte count = reader.readByte();
        BitArray flags = reader.readBits(24);
        // Masking turns the signed byte into 0..255, so a stored count byte of -1 (0xFF) yields
        // 255 floats.
        float[] indents = new float[count & 0x00FF];
        for (int i = 0; i < indents.length; i++) {
            indents[i] = reader.readFloat();
        }
        // The constructor installs a fresh 24-bit flag set, so setFlags must run after it to keep
        // the decoded bits.
        OutlineIndents result = new OutlineIndents(indents);
        result.setFlags(flags);
        return result;
    }
}
