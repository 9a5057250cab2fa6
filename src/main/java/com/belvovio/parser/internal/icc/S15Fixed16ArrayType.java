package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.icc.ProfileReader;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;

/**
 * Represents S15Fixed16ArrayType type It is an array of s15Fixed16Number s with the number of channels determined by
 * context.
 */
public class S15Fixed16ArrayType extends Tag {
    private byte[] s15Fixed16Number;
    /**
     * Holds nine zeros until read is called.
     */
    private float[] matrix = new float[9];

    /**
     * Reads data.
     *
     * @param reader The binary reader
     */
    @Override
    public void read(final ProfileReader reader) {
        this.signature = (int) reader.readUInt32();
        checkSignature();
        this.reserved = reader.readUInt32();

        // Reads exactly nine values, the size of a 3 × 3 matrix, and leaves any further entries
        // unread. TagFactory also builds this type for 'chad' tags.
        matrix = reader.readFixedFloats(9);
    }

    /**
     * Checks the tag signature
     */
    @Override
    protected void checkSignature() {
        if (this.signature != TagTypes.S15Fixed16ArrayType) {
            throw new DataException();
        }
    }

    /**
     * The values.
     */
    public final float[] getMatrix() {
        return matrix;
    }
}
